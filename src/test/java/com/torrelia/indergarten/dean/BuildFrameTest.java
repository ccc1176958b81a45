/*
 * Checks that the library modules' R constants hold the same values as the app's generated R and
 * that those ids resolve to real resources. It also checks that PropertiesUtil reads the role code
 * and the server address from the bundled settings.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.torrelia.core.utils.PropertiesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first commit's library R classes match the generated R, and the settings are read. */
@RunWith(RobolectricTestRunner.class)
public class BuildFrameTest {

	@Test
	public void libraryIdsMatchGeneratedResourcesAndResolve() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals(com.torrelia.dean.kindergarten.R.drawable.ic_launcher, com.torrelia.hyphotoview.R.drawable.ic_launcher);
		assertEquals(com.torrelia.dean.kindergarten.R.string.app_name, com.torrelia.hypulldownmenu.R.string.app_name);
		assertEquals(com.torrelia.dean.kindergarten.R.anim.pull_in, com.torrelia.hypulldownmenu.R.anim.pull_in);
		assertEquals(com.torrelia.dean.kindergarten.R.style.pulldown_out_in, com.torrelia.hypulldownmenu.R.style.pulldown_out_in);
		assertEquals(com.torrelia.dean.kindergarten.R.drawable.navigation_bg, com.torrelia.hypulldownmenu.R.drawable.navigation_bg);
		// Equal constants alone do not prove the resource exists, so a drawable, a string and an
		// animation are also loaded through the Context.
		assertNotNull(c.getDrawable(com.torrelia.hyphotoview.R.drawable.ic_launcher));
		assertEquals(c.getString(com.torrelia.dean.kindergarten.R.string.app_name), c.getString(com.torrelia.hypulldownmenu.R.string.app_name));
		assertNotNull(AnimationUtils.loadAnimation(c, com.torrelia.hypulldownmenu.R.anim.pull_out));
	}

	@Test
	public void settingsComeFromConfigureProperties() {
		// The expected values are the test build's settings, which point the app at the local stub
		// server.
		PropertiesUtil pro = PropertiesUtil.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("00000", pro.getRolecode());
		assertEquals("http://127.0.0.1:18765/yxt/app", pro.getAppServer());
	}
}
