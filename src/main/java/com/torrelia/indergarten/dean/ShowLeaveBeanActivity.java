/*
 * Leave screen for the dean role: it reuses ShowLeaveActivity, sets a fixed title and reports
 * RoleType.DEAN through getRope.
 */
package com.torrelia.indergarten.dean;

import android.os.Bundle;

import com.torrelia.core.activity.ShowLeaveActivity;
import com.torrelia.core.type.RoleType;

public class ShowLeaveBeanActivity extends ShowLeaveActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("请假");
		setTitleShow(true,false);
	}
	
	@Override
	public RoleType getRope() {
		return RoleType.DEAN;
	}
	
}
