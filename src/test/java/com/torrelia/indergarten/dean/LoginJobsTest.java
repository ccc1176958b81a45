/*
 * Drives the dean app under Robolectric against a stub school server, fetched from AppRun.server()
 * before every test, by opening activities, clicking views and waiting on toasts, dialogs, started
 * services or broadcasts. The update tests raise the served version so the splash offers a
 * download, then run UpgradeService by hand and compare the saved file with the bytes at the
 * served URL. The login tests cover the school-choice dialog, push alias and tags, input refusals,
 * the saved-account path and the password reset. The last test checks that a second back press
 * clears the cache table, finishes the tabs and kills the process.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torrelia.core.activity.ForgetPwdActivity;
import com.torrelia.core.activity.WelcomeActivity;
import com.torrelia.core.db.DatabaseHelper;
import com.torrelia.core.entity.DbCacheEntity;
import com.torrelia.core.service.DbCacheService;
import com.torrelia.core.service.UserService;
import com.torrelia.core.utils.PreferenceUtil;
import com.torrelia.indergarten.core.R;
import com.torrelia.indergarten.dean.service.UpgradeService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** Start, version update, welcome, log in (school choice, push, auto-login), forgotten password and leaving. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * Stub server whose store() JSON the tests edit to change what the app is served; it is
	 * fetched again before every test.
	 */
	private SchoolServer server;
	private Application app;

	@Before
	public void fresh() {
		server = AppRun.server();
		app = RuntimeEnvironment.getApplication();
		// the app keeps its preferences in static fields that outlive a test
		PreferenceUtil.getInstance(app).setFirstLaunch(false);
	}

	/**
	 * setText runs the field's text watchers, and the tests rely on that for the login button's
	 * enabled state.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Opens a new login screen, fills both fields and taps log in without waiting for the answer;
	 * callers get the screen back to wait for what it starts next.
	 */
	private Activity login(String phone, String password) {
		Activity login = AppRun.open(new Intent(app, LoginActivity.class));
		type(login, R.id.id_login_username, phone);
		type(login, R.id.id_login_userpwd, password);
		login.findViewById(R.id.id_login).performClick();
		return login;
	}

	/**
	 * Polls until the latest toast equals the text; this is for toasts that follow a server round
	 * trip, while local checks read the toast right after the click.
	 */
	private static void waitToast(String text) {
		AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		// Version 9.9 is taken as newer than the installed app, so the splash shows the update
		// offer, whose title view holds the release notes.
		server.store().getAsJsonObject("version").addProperty("version", "9.9");
		String url = server.store().getAsJsonObject("version").get("url").getAsString();
		// A mounted card lets the ok button start the download; the next test uses MEDIA_REMOVED
		// for the other branch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity splash = AppRun.launch();
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("1. 修复已知问题", ((TextView) offer.findViewById(R.id.id_alter_title)).getText().toString());
		offer.findViewById(R.id.id_alter_ok).performClick();
		// Accepting the offer still moves on to the login screen, and the download goes to a
		// separate service.
		assertTrue(AppRun.next(splash) instanceof LoginActivity);

		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), download.getComponent().getClassName());
		assertEquals(url, download.getStringExtra("url"));
		// Robolectric only records the started service, so the test builds it from the recorded
		// intent and starts it itself with start id 1.
		Robolectric.buildService(UpgradeService.class, download).create().startCommand(0, 1);
		// The one-element array carries the matching broadcast out of the lambda; the loop keeps
		// the last UPCOMPLETE intent it finds.
		Intent[] done = new Intent[1];
		AppRun.waitFor(() -> {
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				if ("UPCOMPLETE".equals(i.getAction())) {
					done[0] = i;
				}
			}
			return done[0] != null;
		});
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "UPDATE".equals(i.getAction())));
		// The completion broadcast carries the folder and the file name of the saved apk.
		File apk = new File(done[0].getStringExtra("updateDir"), done[0].getStringExtra("apkname"));
		byte[] served;
		// The same URL is fetched from the stub server to compare byte for byte with the written
		// file.
		try (InputStream in = new URL(url).openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void updateDeclinedOrWithoutCardStartsNoDownload() {
		server.store().getAsJsonObject("version").addProperty("version", "9.9");
		// Without a card the ok button only toasts and keeps the dialog up; cancel then lets the
		// splash go on to login.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity splash = AppRun.launch();
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.id_alter_ok).performClick();
		assertEquals("请插入sdcard后尝试下载！", ShadowToast.getTextOfLatestToast());
		assertTrue(offer.isShowing());
		offer.findViewById(R.id.id_alter_cancel).performClick();
		assertTrue(AppRun.next(splash) instanceof LoginActivity);
		// Drains every recorded service start; none may be the upgrade service.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			assertFalse(i.toString(), i.getComponent().getClassName().equals(UpgradeService.class.getName()));
		}
	}

	@Test
	public void welcomeOnlyOnFirstLaunch() {
		// Undoes the false set in fresh(), so login opens the welcome screen first.
		PreferenceUtil.getInstance(app).setFirstLaunch(true);
		Activity login = AppRun.open(new Intent(app, LoginActivity.class));
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
		Activity welcome = AppRun.open(started);
		// The start button finishes only the welcome screen, so login stays open beneath it.
		welcome.findViewById(R.id.id_welcome_start).performClick();
		assertTrue(welcome.isFinishing());
		assertFalse(login.isFinishing());

		// Opening login again must start nothing, so the first-launch flag no longer holds after
		// the welcome screen.
		Activity again = AppRun.open(new Intent(app, LoginActivity.class));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void loginChoosesSchoolRegistersPushAndOpensTabs() {
		// alias and tags are static fields that outlive a test, so they are cleared before
		// checking what login sets.
		JPushInterface.alias = null;
		JPushInterface.tags.clear();
		Activity login = login(AppRun.DEAN_PHONE, AppRun.DEAN_PASSWORD);
		// The dean has two schools, so a choice dialog appears; position 1 picks the second one.
		ListView schools = AppRun.dialogList();
		assertEquals(2, schools.getCount());
		schools.performItemClick(schools.getChildAt(1), 1, 0);
		TabMainActivity tab = AppRun.next(login, TabMainActivity.class);
		assertEquals(AppRun.DEAN_PHONE, JPushInterface.alias);
		assertTrue(JPushInterface.tags.contains("wwwyouxintcom"));
		// the school whose name the home tab's header shows
		assertEquals("彩虹幼儿园", new UserService(tab).queryLoaclUserinfo(AppRun.DEAN_PHONE).schoolname);
	}

	@Test
	public void loginRefusals() {
		Activity login = AppRun.open(new Intent(app, LoginActivity.class));
		type(login, R.id.id_login_username, AppRun.DEAN_PHONE);
		// The button stays disabled until both fields have text.
		assertFalse(login.findViewById(R.id.id_login).isEnabled());
		type(login, R.id.id_login_userpwd, "654321");
		assertTrue(login.findViewById(R.id.id_login).isEnabled());
		login.findViewById(R.id.id_login).performClick();
		// The wrong password is refused by the server, so its toast comes later and must be waited
		// on.
		waitToast("密码错误，请重新输入");
		// A five-digit phone fails the format check at once: its toast is read right after the
		// click.
		type(login, R.id.id_login_username, "12345");
		login.findViewById(R.id.id_login).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// Neither refusal may start another screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void nextStartLogsInBySavedAccount() {
		// Logging in once saves the account; a new splash then goes through login, which fills in
		// the phone and moves on to the tabs by itself.
		AppRun.loginAsDean();
		Activity splash = AppRun.launch();
		Activity login = AppRun.next(splash, LoginActivity.class);
		assertEquals(AppRun.DEAN_PHONE, ((EditText) login.findViewById(R.id.id_login_username)).getText().toString());
		AppRun.next(login, TabMainActivity.class);
	}

	@Test
	public void forgottenPasswordIsResetThenLogsIn() {
		Activity login = AppRun.open(new Intent(app, LoginActivity.class));
		login.findViewById(R.id.id_login_forget_pwd).performClick();
		Activity forget = AppRun.next(login);
		assertTrue(forget instanceof ForgetPwdActivity);
		type(forget, R.id.id_forgetpwd_phone, AppRun.DEAN_PHONE);
		type(forget, R.id.id_forgetpwd_name, "王园长");
		forget.findViewById(R.id.id_forgetpwd_ok).performClick();
		AppRun.waitFor(forget::isFinishing);
		// The toast says the password became the phone's last six digits, which is why the next
		// login uses 000000.
		assertEquals("密码已重置为手机号后六位，请登录后修改", ShadowToast.getTextOfLatestToast());
		Activity again = login(AppRun.DEAN_PHONE, "000000");
		ListView schools = AppRun.dialogList();
		// Position 0 picks the first school this time.
		schools.performItemClick(schools.getChildAt(0), 0, 0);
		AppRun.next(again, TabMainActivity.class);
	}

	@Test
	public void forgottenPasswordRefusals() {
		// The screen is opened directly with a roleType extra rather than through the login
		// screen.
		Intent intent = new Intent(app, ForgetPwdActivity.class).putExtra("roleType", "00000");
		Activity forget = AppRun.open(intent);
		type(forget, R.id.id_forgetpwd_phone, AppRun.DEAN_PHONE);
		assertFalse(forget.findViewById(R.id.id_forgetpwd_ok).isEnabled());
		// A name that does not match the account is refused after a server answer, and the screen
		// stays open.
		type(forget, R.id.id_forgetpwd_name, "张三");
		forget.findViewById(R.id.id_forgetpwd_ok).performClick();
		waitToast("姓名不正确");
		assertFalse(forget.isFinishing());
		// A seven-digit phone fails the format check at once, with no wait.
		type(forget, R.id.id_forgetpwd_phone, "1380000");
		forget.findViewById(R.id.id_forgetpwd_ok).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondBackWithinTwoSecondsClearsCacheAndExits() {
		TabMainActivity tab = AppRun.loginAsDean();
		DbCacheService cache = new DbCacheService(tab);
		// A row that the second back press must clear.
		DbCacheEntity row = new DbCacheEntity();
		row.params = "x";
		row.json = "{}";
		cache.insert(row);
		// a row that select no longer serves (num 10) is updated, not doubled
		DbCacheEntity used = new DbCacheEntity();
		used.params = "y";
		used.json = "{}";
		cache.insert(used);
		for (int i = 0; i < 10; i++)
			cache.select(used, true);
		cache.insert(used);
		// Counts rows whose params are 'y' straight from the DBcache table through a new helper on
		// the package-named database.
		assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(tab, tab.getPackageName()).getReadableDatabase(), "DBcache", "params='y'"));
		// The same ACTION_DOWN event is sent twice: the first only warns and keeps the cache, the
		// second within two seconds clears it, finishes the tabs and kills the process.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tab.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertEquals("{}", cache.select(row, false));
		tab.dispatchKeyEvent(back);
		// Once cleared, select returns an empty string instead of the stored json.
		assertEquals("", cache.select(row, false));
		assertTrue(tab.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
