/*
 * Only overrides RoleType() to return DEAN; everything else comes from ShowPills.
 */
package com.torrelia.indergarten.dean;

import com.torrelia.core.activity.ShowPills;
import com.torrelia.core.type.RoleType;

/**
 * Medicine screen shown with the dean role.
 */
public class ShowPillsBeanActivity extends ShowPills {

	@Override
	public RoleType RoleType() {
		return RoleType.DEAN;
	}
}
