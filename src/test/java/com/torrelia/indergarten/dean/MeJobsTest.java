/*
 * Robolectric tests for the dean's "me" tab: head-picture upload, school switch, logout, password
 * change, the more menu, feedback, version check, points, ranking and membership purchase. Each
 * test takes the stub server first, then opens the tab through meTab, and walks from screen to
 * screen with tap, which clicks a view and returns the activity that click started. Server-side
 * effects are read from the store's JSON: the dean is the first entry of "users", and orders come
 * through AlbumJobsTest.lastOrder. Requests answer asynchronously, so toasts caused by the server
 * are awaited with waitToast, while locally refused input is asserted at once.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.stub.AlipayStandIn;
import com.google.gson.JsonObject;
import com.torrelia.core.activity.BaseAboutActivity;
import com.torrelia.core.activity.FeedBackActivity;
import com.torrelia.core.activity.IntegralListActivity;
import com.torrelia.core.activity.MemberActivity;
import com.torrelia.core.activity.ModifyPwdActivity;
import com.torrelia.core.utils.PreferenceUtil;
import com.torrelia.dean.kindergarten.wxapi.WXPayEntryActivity;
import com.torrelia.indergarten.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** The me tab: profile, head picture, school switch, logout, password, feedback, about, more, points and membership. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	/** The third tab's screen, opened from the intent the tab screen gives its host. */
	static MyBabyDeanActivity meTab() {
		// MY_BABY picks the third tab. AppRun.tab returns the screen built from that tab's intent.
		return (MyBabyDeanActivity) AppRun.tab(TabMainActivity.MY_BABY);
	}

	/**
	 * Returns the activity started from `from` by the click, so calls can be chained down a menu
	 * path.
	 */
	static Activity tap(Activity from, int id) {
		from.findViewById(id).performClick();
		return AppRun.next(from);
	}

	/**
	 * Polls until the newest toast reads the text. This is needed where the toast follows a server
	 * answer.
	 */
	static void waitToast(String text) {
		AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The dean's own record on the server. Tests compare its icon and pwd fields before and after
	 * an action.
	 */
	static JsonObject dean(SchoolServer server) {
		return server.store().getAsJsonArray("users").get(0).getAsJsonObject();
	}

	@Test
	public void headPictureIsCroppedAndUploaded() {
		SchoolServer server = AppRun.server();
		MyBabyDeanActivity me = meTab();
		// the phone's IMEI, which the upload sends
		shadowOf(me.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		String before = dean(server).get("icon").getAsString();
		// The order matters. The head tap opens a popup, the photo row asks for a pick, and only
		// once the pick result is fed back does the app ask for a crop.
		me.findViewById(R.id.id_person_head).performClick();
		BlogJobsTest.popup(R.id.id_blog_take_photo).performClick();
		Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Gives the pick back a content uri. The app answers with a crop request, which is checked
		// next.
		shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop returns a 60 by 60 bitmap under "data". The app uploads it, and the server then
		// holds a new icon path under /files/up/.
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
		waitToast("头像修改成功");
		assertNotEquals(before, dean(server).get("icon").getAsString());
		assertTrue(server.store().toString(), dean(server).get("icon").getAsString().contains("/files/up/"));
	}

	@Test
	public void switchSchoolLogsIntoTheOtherSchool() {
		AppRun.server();
		MyBabyDeanActivity me = meTab();
		// Cleared first, so the assertion below proves the switch itself stopped push.
		JPushInterface.stopped = false;
		me.findViewById(R.id.id_switch).performClick();
		ListView schools = AppRun.dialogList();
		// Only one school is offered, and choosing it leaves the saved user with business id "2".
		assertEquals(1, schools.getCount());
		schools.performItemClick(schools.getChildAt(0), 0, 0);
		AppRun.next(me, TabMainActivity.class);
		assertTrue(JPushInterface.stopped);
		assertEquals("2", PreferenceUtil.getInstance(me).getUser().getBusinessid());
	}

	@Test
	public void logoutStopsPushAndOpensLogin() {
		AppRun.server();
		MyBabyDeanActivity me = meTab();
		JPushInterface.stopped = false;
		// Logout asks for confirmation first. Only the ok button stops push, opens login, finishes
		// this screen and empties the saved user id.
		me.findViewById(R.id.id_person_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.id_alter_ok).performClick();
		assertTrue(JPushInterface.stopped);
		AppRun.next(me, LoginActivity.class);
		assertTrue(me.isFinishing());
		assertTrue(TextUtils.isEmpty(PreferenceUtil.getInstance(me).getUser().getUserid()));
	}

	/**
	 * Overwrites all three fields and submits in one step, so every call is an independent
	 * attempt.
	 */
	static void fill(Activity a, String oldPwd, String newPwd, String again) {
		((EditText) a.findViewById(R.id.id_modifypwd_oldpwd)).setText(oldPwd);
		((EditText) a.findViewById(R.id.id_modifypwd_newpwd)).setText(newPwd);
		((EditText) a.findViewById(R.id.id_modifypwd_newpwd_ok)).setText(again);
		a.findViewById(R.id.id_modifypwd_ok).performClick();
	}

	@Test
	public void changePasswordRefusesMistakesThenSavesTheNewOne() {
		SchoolServer server = AppRun.server();
		Activity pwd = tap(meTab(), R.id.id_person_pwd_arrow);
		assertTrue(pwd instanceof ModifyPwdActivity);
		String stored = dean(server).get("pwd").getAsString();
		// Two different new passwords are refused locally with the resource message, before any
		// request is made.
		fill(pwd, AppRun.DEAN_PASSWORD, "abcdef", "abcdeg");
		assertEquals(pwd.getString(R.string.modify_pwd_err_twice), ShadowToast.getTextOfLatestToast());
		// A wrong old password is refused by the server, and the stored password is unchanged.
		fill(pwd, "654321", "abcdef", "abcdef");
		waitToast("原密码错误");
		assertEquals(stored, dean(server).get("pwd").getAsString());
		fill(pwd, AppRun.DEAN_PASSWORD, "abcdef", "abcdef");
		waitToast("修改密码成功");
		assertTrue(pwd.isFinishing());
		// The stored password must now equal this fixed value. Lower-casing makes the case the
		// server kept irrelevant.
		assertEquals("e80b5017098950fc58aad83c8c14978e", dean(server).get("pwd").getAsString().toLowerCase());
	}

	@Test
	public void moreMenuListsItsEntriesAndOpensProfile() {
		AppRun.server();
		MyBabyDeanActivity me = meTab();
		// The ranking entry is not on this tab; the last test opens it from the community tab
		// instead.
		assertFalse(AppRun.texts(me).contains("排行榜"));
		Activity more = tap(me, R.id.my_baby_more);
		assertTrue(more instanceof MoreActivity);
		assertEquals(12, ((AdapterView<?>) more.findViewById(R.id.gridView)).getAdapter().getCount());
		Activity person = AppRun.grid(more, "个人资料", PersonActivity.class);
		assertTrue(AppRun.texts(person).contains("王园长"));
	}

	@Test
	public void feedbackIsSentAndHistoryShown() {
		SchoolServer server = AppRun.server();
		Activity more = tap(meTab(), R.id.my_baby_more);
		Activity feedback = AppRun.grid(more, "意见反馈", FeedBackActivity.class);
		ListView history = feedback.findViewById(R.id.id_blog_write_faceback_listview);
		// The history loads asynchronously, so the adapter is awaited. After the header is tapped,
		// the first row must show an earlier feedback from the store.
		AppRun.waitFor(() -> history.getAdapter() != null);
		feedback.findViewById(R.id.faceback_header_).performClick();
		String rows = AppRun.texts(history.getAdapter().getView(0, null, history));
		assertTrue(rows, rows.contains("希望增加考勤导出功能"));
		// Empty content is refused at once, without a request.
		feedback.findViewById(R.id.id_blog_write_ok_btn).performClick();
		assertEquals("请输入意见反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.id_blog_write_content)).setText("请增加接送提醒");
		feedback.findViewById(R.id.id_blog_write_ok_btn).performClick();
		waitToast("意见反馈成功");
		assertTrue(server.store().get("feedback").toString().contains("请增加接送提醒"));
	}

	@Test
	public void aboutChecksTheVersion() {
		SchoolServer server = AppRun.server();
		Activity about = tap(meTab(), R.id.my_baby_about);
		assertTrue(about instanceof BaseAboutActivity);
		about.findViewById(R.id.id_version_app_check).performClick();
		waitToast("当前已是最新版本");
		// Raising the store version above the app's makes the second check offer an update. The
		// dialog title carries the new version.
		server.store().getAsJsonObject("version").addProperty("version", "2.0");
		about.findViewById(R.id.id_version_app_check).performClick();
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本2.0", ((TextView) dialog.findViewById(R.id.id_alter_title)).getText().toString());
		dialog.findViewById(R.id.id_alter_ok).performClick();
		// The card is not mounted yet, so the offer only toasts and stays open. The same ok button
		// is then tapped again after mounting.
		assertEquals("请插入sdcard后尝试下载！", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dialog.findViewById(R.id.id_alter_ok).performClick();
		Intent upgrade;
		// Skips any other recorded service starts until it reaches the upgrade service, whose url
		// must point at the store's apk file.
		while (!(upgrade = shadowOf(about).getNextStartedService()).getComponent().getClassName().endsWith("UpgradeService")) {
		}
		assertTrue(upgrade.getStringExtra("url").endsWith("/files/dean.apk"));
	}

	@Test
	public void pointsListAndRules() {
		AppRun.server();
		Activity points = tap(meTab(), R.id.my_baby_jifen);
		assertTrue(points instanceof BabyMyIntegralActivity);
		// The points total loads asynchronously. The dated entry is checked once it shows 500.
		AppRun.waitFor(() -> "500".equals(((TextView) points.findViewById(R.id.text_3)).getText().toString()));
		assertTrue(AppRun.texts(points), AppRun.texts(points).contains("2024-05-06"));
		Activity rules = tap(points, R.id.text_4);
		assertTrue(rules instanceof IntegrationRuleActivity);
		// The rules screen shows a web view whose last loaded url ends with the rules page path.
		assertTrue(shadowOf((android.webkit.WebView) rules.findViewById(R.id.base_myintegral_webview)).getLastLoadedUrl().endsWith("/page/rule"));
	}

	@Test
	public void schoolRankingFromTheCommunityTab() {
		AppRun.server();
		Activity rank = AppRun.grid(AppRun.tab(TabMainActivity.MY_CHILD), "排行榜", IntegralListActivity.class);
		ListView list = rank.findViewById(R.id.baby_integeral_list);
		AppRun.waitFor(() -> list.getAdapter().getCount() > 0);
		assertTrue(AppRun.texts(list.getAdapter().getView(0, null, list)).contains("李老师"));
		// This button switches to the other ranking, whose first row belongs to a different
		// person.
		rank.findViewById(R.id.integral_rank_par).performClick();
		AppRun.waitFor(() -> AppRun.texts(list.getAdapter().getView(0, null, list)).contains("小明妈妈"));
	}

	/** Opens the membership screen from the profile and buys the first offer, choosing the pay row. */
	static MemberActivity buyMonth(int payRow) {
		// The offers load asynchronously; exactly two are expected, with the yearly one second.
		// The first offer's pay button opens the pay dialog for the one-month service.
		Activity member = tap(meTab(), R.id.id_person_client_manager_22);
		ListView offers = member.findViewById(R.id.my_member_listview);
		AppRun.waitFor(() -> offers.getAdapter().getCount() == 2);
		assertTrue(AppRun.texts(offers.getAdapter().getView(1, null, offers)).contains("年度会员"));
		offers.getAdapter().getView(0, null, offers).findViewById(R.id.member_item_pay).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("1个月包月服务", ((TextView) pay.findViewById(R.id.id_alter_title)).getText().toString());
		// payRow chooses the payment method before ok is tapped. The two purchase tests differ
		// only in this row.
		pay.findViewById(payRow).performClick();
		pay.findViewById(R.id.id_alter_ok).performClick();
		return (MemberActivity) member;
	}

	@Test
	public void membershipByAlipayStaysUnpaid() {
		SchoolServer server = AppRun.server();
		// The payment fails, but the server still holds an unpaid monthly order for 15.0, and the
		// order string handed to AlipayStandIn contains that order's code.
		buyMonth(R.id.baby_confir_order_weixin_zhifubao);
		waitToast("支付失败");
		JsonObject order = AlbumJobsTest.lastOrder(server);
		assertEquals("月度会员", order.get("subject").getAsString());
		assertEquals("15.0", order.get("total_fe").getAsString());
		assertFalse(order.get("paid").getAsBoolean());
		assertTrue(AlipayStandIn.lastOrder.contains(order.get("ordercode").getAsString()));
	}

	@Test
	public void membershipByWeChatStaysUnpaid() {
		SchoolServer server = AppRun.server();
		MemberActivity member = buyMonth(R.id.baby_confir_order_weixin_lin);
		// This row hands over to WXPayEntryActivity, which finishes itself. The order is left
		// unpaid with paytype "2", and no success toast appears.
		Activity wx = AppRun.next(member, WXPayEntryActivity.class);
		assertTrue(wx.isFinishing());
		JsonObject order = AlbumJobsTest.lastOrder(server);
		assertEquals("2", order.get("paytype").getAsString());
		assertFalse(order.get("paid").getAsBoolean());
		assertNotEquals("支付成功！", ShadowToast.getTextOfLatestToast());
	}
}
