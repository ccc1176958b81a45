/*
 * Covers the camera list and live view, the baby-location map with watch binding, teacher
 * management from the More screen, and push-notification setup at login, all against the stub
 * school server. The camera, map, location and push classes used here expose state that the tests
 * set and read directly: registered channels, a fixed phone location, map overlays, the info
 * window and the list of notification builders. Each test arranges the server store or these
 * classes first, then opens its screen from a home tab.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.temobi.vcp.protocal.McpClientProtocalData;
import com.temobi.vcp.sdk.data.CameraInfo;
import com.torrelia.core.activity.BaseCaramActivity;
import com.torrelia.core.activity.CaramDetailsActivity;
import com.torrelia.indergarten.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.torrelia.core.activity.BabyToyDetailsActivity;
import com.torrelia.core.activity.BaseLocationActivity;
import com.torrelia.core.activity.ManageTeacherListActivity;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import stubserver.SchoolServer;

/** Cameras from the home icon 在线视频, watching one; the baby's location and watch binding; push at logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraJobsTest {

	/**
	 * Opens the MY_SCHOOL tab, waits for the 在线视频 label, taps its icon and returns the camera list
	 * once a row is laid out.
	 */
	static BaseCaramActivity cameras() {
		Activity home = AppRun.tab("MY_SCHOOL");
		AppRun.waitFor(() -> AppRun.find(home.getWindow().getDecorView(), "在线视频") != null);
		((View) AppRun.find(home.getWindow().getDecorView(), "在线视频").getParent()).findViewById(R.id.icon_image).performClick();
		BaseCaramActivity list = AppRun.next(home, BaseCaramActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.id_caram_listView);
		AppRun.waitFor(() -> lv.getChildCount() > 0);
		return list;
	}

	/**
	 * Registers a channel under a device id in McpClientProtocalData, with the main and first sub
	 * stream both set to 1. A camera whose device lacks the channel the app asks for is reported
	 * as faulty, as shown with channel 7.
	 */
	static CameraInfo channel(String device, int id) {
		CameraInfo cam = new CameraInfo();
		cam.cameraId = id;
		cam.devicStreamInfo.nStreamMain = 1;
		cam.devicStreamInfo.nSubStream1 = 1;
		McpClientProtocalData.addCamera(device, cam);
		return cam;
	}

	static void tapRow(ListView lv, int row) {
		// Passes the attached child at that row as the clicked view, so the row must be on screen.
		lv.performItemClick(lv.getChildAt(row), row, 0);
	}

	@Test
	public void watchCameraAndSwitchQuality() {
		AppRun.server();
		channel("T0001", 1);
		BaseCaramActivity list = cameras();
		assertTrue(AppRun.texts(list).contains("大一班教室"));
		tapRow((ListView) list.findViewById(R.id.id_caram_listView), 0);
		CaramDetailsActivity video = AppRun.next(list, CaramDetailsActivity.class);
		SurfaceView sv = (SurfaceView) video.findViewById(R.id.id_caram_detail_sv);
		// Robolectric's fake holder never announces a surface, so every registered callback is
		// told it was created; the title reaches 视频直播 only after that.
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(sv.getHolder());
		TextView title = (TextView) video.findViewById(R.id.id_ctrl_title);
		AppRun.waitFor(() -> "视频直播".contentEquals(title.getText()));
		Button quality = (Button) video.findViewById(R.id.id_ctrl_video_quality);
		assertEquals("标清", quality.getText().toString());
		quality.performClick();
		ListView menu = (ListView) BlogJobsTest.popup(R.id.id_pop_list);
		assertEquals("高清", ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString());
		// Clearing the title makes the later wait show that the stream came back after the switch
		// to 高清.
		title.setText("");
		tapRow(menu, 0);
		assertEquals("高清", quality.getText().toString());
		AppRun.waitFor(() -> "视频直播".contentEquals(title.getText()));
	}

	@Test
	public void cameraClosedOrChannelMissing() {
		SchoolServer server = AppRun.server();
		JsonObject cam = server.store().getAsJsonArray("cameras").get(0).getAsJsonObject();
		// The first camera now points at device T0002, whose only channel is 7, so opening it
		// toasts that channel 1 is faulty.
		cam.addProperty("ydtermid", "T0002");
		channel("T0002", 7);
		BaseCaramActivity list = cameras();
		ListView lv = (ListView) list.findViewById(R.id.id_caram_listView);
		tapRow(lv, 0);
		CaramDetailsActivity video = AppRun.next(list, CaramDetailsActivity.class);
		assertEquals("通道号1异常！", ShadowToast.getTextOfLatestToast());
		video.finish();
		// With the camera gone from the server, tapping the row that is still listed is refused
		// with a toast and starts no screen.
		server.store().getAsJsonArray("cameras").remove(0);
		tapRow(lv, 0);
		AppRun.waitFor(() -> "该时段园方暂未开放视频！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void babyLocationAndBindWatch() {
		SchoolServer server = AppRun.server();
		// Fixes the phone's own position for the location client.
		LocationClient.setLocation(new BDLocation(39.91, 116.41, 10));
		BaseLocationActivity map = AppRun.grid(AppRun.tab("MY_CHILD"), "宝宝位置", BaseLocationActivity.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// One marker for the single watch, with an icon view labelled 园长的手表.
		AppRun.waitFor(() -> baidu.overlays.size() == 1);
		assertTrue(AppRun.find(baidu.overlays.get(0).getIcon().view, "园长的手表") != null);
		// the watch moves, and the map polls its position again after 10 s
		server.store().getAsJsonArray("watches").get(0).getAsJsonObject().addProperty("loc_wd", "39.95");
		// Advancing the main looper by 10 s runs the poll the map has posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The marker is replaced, not added: there is still one overlay, now at latitude 39.95.
		AppRun.waitFor(() -> baidu.overlays.size() == 1 && baidu.overlays.get(0).getPosition().latitude == 39.95);
		baidu.markerClickListener.onMarkerClick(baidu.overlays.get(0));
		AppRun.waitFor(() -> baidu.infoWindow != null);
		// Tapping the marker opens an info window whose text ends with the watch's report time.
		assertTrue(((TextView) baidu.infoWindow.bitmap.view).getText().toString().endsWith("2024-05-07 09:00"));
		map.findViewById(R.id.id_title_right_2_lin).performClick();
		AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.base_location_edit_name)).setText("小明的手表");
		add.findViewById(R.id.base_location_edit_submit).performClick();
		// With the second field still empty, the submit is refused with 请补全数据！.
		assertEquals("请补全数据！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.base_location_edit_guige)).setText("860000000000002");
		add.findViewById(R.id.base_location_edit_submit).performClick();
		// Once both fields are filled, the new watch and its name appear in the store.
		AppRun.waitFor(() -> server.store().getAsJsonArray("watches").toString().contains("860000000000002"));
		assertTrue(server.store().getAsJsonArray("watches").toString().contains("小明的手表"));
	}

	@Test
	public void noWatchOffersOneAndTakenWatchRefused() {
		SchoolServer server = AppRun.server();
		// Giving the stored watch to user 4 leaves the dean without one, so the map shows a dialog
		// with a buy button.
		server.store().getAsJsonArray("watches").get(0).getAsJsonObject().addProperty("user", 4);
		LocationClient.setLocation(new BDLocation(39.91, 116.41, 10));
		BaseLocationActivity map = AppRun.grid(AppRun.tab("MY_CHILD"), "宝宝位置", BaseLocationActivity.class);
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.location_buy) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.location_buy).performClick();
		// The buy button opens the item-details screen for MESSAGEID 5.
		assertEquals("5", AppRun.next(map, BabyToyDetailsActivity.class).getIntent().getStringExtra("MESSAGEID"));
		map.findViewById(R.id.id_title_right_2_lin).performClick();
		AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.base_location_edit_name)).setText("别人的手表");
		((EditText) add.findViewById(R.id.base_location_edit_guige)).setText("860000000000001");
		add.findViewById(R.id.base_location_edit_submit).performClick();
		// Binding a device id that another user already holds is refused with a toast.
		AppRun.waitFor(() -> "该设备已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void teacherManagementFromMore() {
		AppRun.server();
		Activity me = AppRun.tab("MY_BABY");
		me.findViewById(R.id.my_baby_more).performClick();
		MoreActivity more = AppRun.next(me, MoreActivity.class);
		ManageTeacherListActivity teachers = AppRun.grid(more, "教师管理", ManageTeacherListActivity.class);
		assertTrue(AppRun.texts(teachers).contains("教师管理"));
		ListView lv = (ListView) teachers.findViewById(R.id.manage_teacher_main_listview);
		// The stored teachers fill ten rows, and the first row builds a view.
		assertEquals(10, lv.getAdapter().getCount());
		assertTrue(lv.getAdapter().getView(0, null, lv) != null);
	}

	@Test
	public void pushNotificationBuilderAtLogin() {
		AppRun.server();
		// Clears the list, so only builders registered by this login are present.
		JPushInterface.builders.clear();
		AppRun.loginAsDean();
		// The builder at index 2 must name a layout whose title and text ids both resolve to
		// TextViews.
		CustomPushNotificationBuilder b = JPushInterface.builders.get(2);
		View row = View.inflate(RuntimeEnvironment.getApplication(), b.layout, null);
		assertTrue(row.findViewById(b.titleId) instanceof TextView);
		assertTrue(row.findViewById(b.textId) instanceof TextView);
	}
}
