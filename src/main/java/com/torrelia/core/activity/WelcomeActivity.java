/*
 * Shows the first-launch guide. The start button clears the first-launch flag and returns
 * RESULT_OK to the caller.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.view.View;

import com.torrelia.indergarten.core.R;

/**
 * 首次启动的引导页，看完后回到登录页，以后不再显示
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		findViewById(R.id.id_welcome_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the start button clears the flag; leaving any other way keeps it set.
				pre.setFirstLaunch(false);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
