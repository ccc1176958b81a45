/*
 * A Robolectric shadow for TabActivity whose getTabHost calls through to the framework's own
 * method by way of Robolectric's reflector. Tests that list it among their shadows get the TabHost
 * from the inflated layout.
 */
package com.torrelia.indergarten.dean;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix for the tab screen: Robolectric's own TabActivity shadow hands out a detached TabHost,
 * so getTabHost() here runs Android's real method, which returns the TabHost of the layout.
 */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivityGroup {

	/**
	 * Set by Robolectric to the activity this shadow belongs to.
	 */
	@RealObject
	private TabActivity realActivity;

	@Implementation
	protected TabHost getTabHost() {
		// @Direct makes the reflector run the original TabActivity code on realActivity instead of
		// going back through this shadow, which would recurse.
		return reflector(TabActivityReflector.class, realActivity).getTabHost();
	}

	@ForType(TabActivity.class)
	interface TabActivityReflector {
		@Direct
		TabHost getTabHost();
	}
}
