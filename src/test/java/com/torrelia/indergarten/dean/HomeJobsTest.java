/*
 * Robolectric tests for the dean's home tab against the stub school server, plus the shadows that
 * let the tab screen host its embedded screens. The class-level @Config installs Tabs, RealTabHost
 * and RealTabSpec. HomeListsJobsTest uses the same list and reuses home, find, icon and
 * dialogText. home() logs in, advances the main looper three seconds, then waits until the home
 * tab stops loading. The @Before hook clears three static fields of MyApplication, so version and
 * ad state set by one test do not carry into the next.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.TabHost;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.activity.HuoDongQzoneActivity;
import com.torrelia.core.activity.MarvellousActivity;
import com.torrelia.core.activity.MarvellousListActivity;
import com.torrelia.core.activity.PhotoWebActivity;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.service.CheckVService;
import com.torrelia.dean.kindergarten.wxapi.WXEntryActivity;
import com.torrelia.indergarten.core.R;
import com.torrelia.indergarten.dean.service.UpgradeService;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SchoolServer;

/** The home tab: school page, sign-in points, ads, update prompt, featured items; host fixes for the tab screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HomeJobsTest.Tabs.class, HomeJobsTest.RealTabHost.class, HomeJobsTest.RealTabSpec.class })
public class HomeJobsTest {

	/** Host fix: Robolectric cannot launch a TabActivity's embedded screens; this runs them as children of the tab screen. */
	@Implements(LocalActivityManager.class)
	public static class Tabs {
		/**
		 * The shadowed manager; its private mParent is the tab screen, which every embedded screen
		 * must report as its parent.
		 */
		@RealObject
		private LocalActivityManager real;
		/**
		 * One controller per tab id, so a tab's screen is created once and reused on later
		 * switches.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
		/**
		 * The screen last returned by startActivity; only it follows the host through resume and
		 * pause.
		 */
		private ActivityController<? extends Activity> current;
		/**
		 * Mirrors whether the host is resumed; startActivity resumes a newly selected tab only
		 * while this is true.
		 */
		private boolean resumed;

		/**
		 * For a new id, builds the screen named by the intent's component and sets both the
		 * framework mParent field and the shadow's parent to the tab screen, so getParent() works;
		 * it then runs create, start and postCreate but not resume. For a known id the new intent
		 * is ignored. When the host is resumed and another tab is selected, the old one is paused
		 * before the new one resumes; reselecting the current tab changes nothing.
		 */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<? extends Activity> c = started.get(id);
			if (c == null) {
				c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				Activity parent = ReflectionHelpers.getField(real, "mParent");
				ReflectionHelpers.setField(c.get(), "mParent", parent);
				shadowOf(c.get()).setParent(parent);
				started.put(id, c.create().start().postCreate(null));
			}
			if (resumed && c != current) {
				if (current != null) {
					current.pause();
				}
				c.resume();
			}
			current = c;
			return c.get().getWindow();
		}

		/**
		 * Resumes only the current tab; the others stay paused.
		 */
		@Implementation
		protected void dispatchResume() {
			resumed = true;
			if (current != null) {
				current.resume();
			}
		}

		/**
		 * The finishing flag is ignored: the current tab is paused, never destroyed.
		 */
		@Implementation
		protected void dispatchPause(boolean finishing) {
			resumed = false;
			if (current != null) {
				current.pause();
			}
		}

		/**
		 * Null for an id that has not been started, which is why tests tap a tab before asking for
		 * its screen.
		 */
		@Implementation
		protected Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}
	}

	/** Host fix: Android's own TabHost, which shows the tab screens, in place of Robolectric's stand-in. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Like RealTabHost, an empty shadow class with no overridden methods, so TabSpec runs its own
	// Android code.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Logs in as the dean, lets the splash ad run out and waits for the home tab to load. */
	static DeanBaseContentActivity home() {
		// The home tab is the screen started under MY_SCHOOL, reached through the shadowed
		// manager.
		TabMainActivity tab = AppRun.loginAsDean();
		DeanBaseContentActivity home = (DeanBaseContentActivity) tab.getLocalActivityManager().getActivity("MY_SCHOOL");
		// Advances the paused main looper's clock by 3s, so delayed messages such as the splash
		// ad's timer run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AppRun.waitFor(() -> !home.isRuning);
		return home;
	}

	// Depth-first search for a visible TextView whose whole text equals text; a view that is not
	// VISIBLE hides its whole subtree. The first match in child order wins, and null means no
	// match, which makes icon fail with a NullPointerException.
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Taps the home icon with that name and opens the screen it starts. */
	static <T extends Activity> T icon(Activity home, String name, Class<T> cls) {
		((View) find(home.getWindow().getDecorView(), name).getParent()).findViewById(R.id.icon_image).performClick();
		return AppRun.next(home, cls);
	}

	// Title of the most recently shown dialog; it throws if no dialog exists or the dialog lacks
	// id_alter_title, so tests wait for that view first.
	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_alter_title)).getText().toString();
	}

	// These statics live on MyApplication and outlive a single test in the same process, so each
	// test starts without version info, with the dialog flag false and with no ad URL.
	@Before
	public void freshApp() {
		MyApplication.info = null;
		MyApplication.isShowVersionDialog = false;
		MyApplication.ADUrl = null;
	}

	@Test
	public void homePageShowsSchoolFeaturedIconsAndSignsIn() {
		SchoolServer server = AppRun.server();
		DeanBaseContentActivity home = home();
		String shown = AppRun.texts(home);
		// The prefix fixes the school name and then the icon labels in grid order.
		assertTrue(shown, shown.startsWith("阳光幼儿园\n班级空间\n学校通知\n在线视频\n学生出勤\n每周食谱\n通讯录\n班级相册\n家园联系册\n身体素质\n作息时间\n周计划\n请假"));
		assertTrue(shown, shown.contains("春季联欢会精彩瞬间"));
		assertEquals(2, home.mViewPager.getAdapter().getCount());
		assertTrue(home.findViewById(R.id.integration_adbar_icon).isShown());
		// The sign-in answer arrives as a dialog; waiting for its title view keeps the test from
		// reading an earlier dialog that has none.
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_alter_title) != null);
		assertEquals("签到成功，积分+5", dialogText());
		// The sign-in adds 5 points, so the stored first user must go from 500 to 505.
		assertEquals(505, server.store().getAsJsonArray("users").get(0).getAsJsonObject().get("points").getAsInt());
	}

	// Waits until the screen's WebView has loaded something and returns that last URL.
	static String page(Activity web) {
		WebView view = (WebView) web.findViewById(R.id.base_webview);
		AppRun.waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
		return shadowOf(view).getLastLoadedUrl();
	}

	@Test
	public void splashAndBannerAdsOpenTheAdPage() {
		AppRun.server();
		TabMainActivity tab = AppRun.loginAsDean();
		// The splash ad sits on the tab screen itself and is tapped before home() lets it time
		// out.
		View splash = tab.findViewById(R.id.firsh_ad_icon);
		assertEquals(View.VISIBLE, splash.getVisibility());
		splash.performClick();
		assertTrue(page(AppRun.next(tab, PhotoWebActivity.class)).contains("/getProductImageDescApp.action?"));
		DeanBaseContentActivity home = home();
		home.findViewById(R.id.integration_adbar_icon).performClick();
		assertTrue(page(AppRun.next(home, PhotoWebActivity.class)).contains("/getProductImageDescApp.action?"));
	}

	@Test
	public void withoutAdTheTabSaysThereIsNoEvent() {
		// An empty ad object leaves nothing to show, so both ad views are GONE and the tab's ad
		// handler only toasts.
		AppRun.server().store().add("ad", new JsonObject());
		DeanBaseContentActivity home = home();
		TabMainActivity tab = (TabMainActivity) home.getParent();
		assertEquals(View.GONE, tab.findViewById(R.id.firsh_ad_icon).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.integration_adbar_icon).getVisibility());
		tab.onAdClick();
		assertEquals("暂无活动！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updatePromptShowsWhenANewerVersionIsFound() {
		SchoolServer server = AppRun.server();
		// A server version of 9.9 is expected to count as newer, so the check service started by
		// the login reports an update.
		server.store().getAsJsonObject("version").addProperty("version", "9.9");
		TabMainActivity tab = AppRun.loginAsDean();
		// Robolectric records started services without running them, so the test runs
		// CheckVService itself with the login's intent, then waits for it to set
		// MyApplication.info.
		Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CheckVService.class.getName(), check.getComponent().getClassName());
		Robolectric.buildService(CheckVService.class, check).create().startCommand(0, 1);
		AppRun.waitFor(() -> MyApplication.info != null);
		DeanBaseContentActivity home = (DeanBaseContentActivity) tab.getLocalActivityManager().getActivity("MY_SCHOOL");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AppRun.waitFor(() -> home.entity != null);
		// The prompt's title view carries the release notes; cancelling must leave
		// isShowVersionDialog set and the store with exactly one pointlog entry.
		assertEquals("1. 修复已知问题", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.id_alter_cancel).performClick();
		assertTrue(MyApplication.isShowVersionDialog);
		assertEquals(1, server.store().getAsJsonArray("pointlog").size());
	}

	/** Shares a featured or event page to a WeChat friend, once its thumbnail is loaded; the answer comes back through WXEntryActivity. */
	static void shareToWeChat(SchoolServer server, Activity web) {
		// The private bitmap field is read by reflection; WXEntryActivity is opened with the
		// intent the share started, and the wait ends once stored user 1 has a shares entry.
		AppRun.waitFor(() -> ReflectionHelpers.getField(web, "bitmap") != null);
		web.findViewById(R.id.id_title_right_2_lin).performClick();
		BlogJobsTest.popup(R.id.weixin_pay_textview).performClick();
		AppRun.open(AppRun.started(web, WXEntryActivity.class));
		AppRun.waitFor(() -> BlogMediaJobsTest.user(server, 1).has("shares"));
	}

	@Test
	public void featuredListAndItemOpenTheirPages() {
		SchoolServer server = AppRun.server();
		DeanBaseContentActivity home = home();
		// Both the list's first item and the home teaser image must load the same page/mv1 URL.
		home.findViewById(R.id.jingcaituijian_more).performClick();
		MarvellousListActivity list = AppRun.next(home, MarvellousListActivity.class);
		AppRun.waitFor(() -> list.mListView.getChildCount() > 0);
		assertTrue(AppRun.texts(list).contains("春季联欢会精彩瞬间"));
		list.mListView.getChildAt(0).performClick();
		String url = server.url("page/mv1");
		MarvellousActivity featured = AppRun.next(list, MarvellousActivity.class);
		assertEquals(url, page(featured));
		shareToWeChat(server, featured);
		home.findViewById(R.id.jingcaituijian_image).performClick();
		assertEquals(url, page(AppRun.next(home, MarvellousActivity.class)));
	}

	@Test
	public void eventPageOpensFromTheCommunityTabAndShares() {
		SchoolServer server = AppRun.server();
		// The event list is in the MY_CHILD tab's grid, not on the home tab.
		HuoDongQzoneActivity events = AppRun.grid(AppRun.tab(TabMainActivity.MY_CHILD), "活动专区", HuoDongQzoneActivity.class);
		AppRun.waitFor(() -> events.mListView.getChildCount() > 0);
		assertTrue(AppRun.texts(events).contains("亲子运动会"));
		events.mListView.getChildAt(0).performClick();
		MarvellousActivity event = AppRun.next(events, MarvellousActivity.class);
		assertEquals(server.url("page/act1"), page(event));
		shareToWeChat(server, event);
	}

	@Test
	public void featuredTeaserWithoutItemSaysNoContent() {
		// An empty marvellous array leaves no featured item, so tapping the teaser only toasts.
		AppRun.server().store().add("marvellous", new JsonArray());
		DeanBaseContentActivity home = home();
		home.findViewById(R.id.jingcaituijian_content).performClick();
		assertEquals("暂无内容！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upgradeFromAboutWhileTheHomeTabIsOpen() {
		SchoolServer server = AppRun.server();
		DeanBaseContentActivity home = home();
		// The version is raised only after the home tab has loaded, so the manual check in About
		// finds it; external storage is reported as mounted before the download is confirmed.
		server.store().getAsJsonObject("version").addProperty("version", "2.0");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TabMainActivity tab = (TabMainActivity) home.getParent();
		tab.findViewById(R.id.id_tab_menu_inschool).performClick();
		// MY_BABY is started by the tab tap through Tabs.startActivity, so getActivity finds it
		// only after that click.
		Activity me = tab.getLocalActivityManager().getActivity("MY_BABY");
		me.findViewById(R.id.my_baby_about).performClick();
		Activity about = AppRun.next(me);
		about.findViewById(R.id.id_version_app_check).performClick();
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_alter_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.id_alter_ok).performClick();
		AppRun.runService(UpgradeService.class);
		// the home tab takes the download's progress and completion broadcasts too
		AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "UPCOMPLETE".equals(i.getAction())));
		// Runs pending main-looper work, so the receivers handle those broadcasts before the test
		// ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
