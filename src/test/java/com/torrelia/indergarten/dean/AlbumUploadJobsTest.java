/*
 * Checks that an album's photos go up in the background while the user edits and that paying turns
 * the draft into a server album listed in my works. makeAndPay chains the AlbumJobsTest helpers
 * and runs UploadQueueService and WebTaskService by hand from the intents the app started, since
 * Robolectric only records service starts. The @After hook stops the upload thread so it cannot
 * work on the next test's album.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrelia.core.activity.MyDesignActivity;
import com.torrelia.core.activity.PayResultActivity;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.BitmapEntity;
import com.torrelia.core.entity.PhotoModleEntity;
import com.torrelia.core.service.UploadQueueService;
import com.torrelia.core.service.WebTaskService;
import com.torrelia.dean.kindergarten.wxapi.WXPayEntryActivity;
import com.torrelia.indergarten.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SchoolServer;

/** The photo album's background upload: the pages' photos while editing, then the paid album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumUploadJobsTest {

	/** Makes an album with a photo on its photo page while the upload service runs, and pays it by WeChat (the server has it paid). */
	static Activity makeAndPay(SchoolServer server) throws Exception {
		Activity edit = AlbumJobsTest.editor();
		// By now the app has asked for the upload service; runService waits for that intent and
		// runs it, and it runs before the photo is picked so its thread sees the photo arrive.
		AppRun.runService(UploadQueueService.class);
		AlbumJobsTest.pickPhoto(edit);
		// the photo goes up while the user still edits
		AppRun.waitFor(() -> new Select().from(BitmapEntity.class).where("messageid is not null and messageid<>'null'").executeSingle() != null);
		assertEquals(1, server.store().getAsJsonArray("photos").size());
		Activity order = AlbumJobsTest.orderScreen(edit);
		AlbumJobsTest.address(order);
		WXAPIFactory.setPayAnswer(BaseResp.ErrCode.ERR_OK);
		try {
			order.findViewById(R.id.make_photo_num_ok).performClick();
			BlogJobsTest.popup(R.id.weixin_pay_textview).performClick();
			Intent answer = AppRun.started(order, WXPayEntryActivity.class);
			// The order is marked paid before the answer is opened, so the app's first check
			// already finds it paid and the result screen starts.
			server.markOrderPaid(AlbumJobsTest.lastOrder(server).get("ordercode").getAsString());
			Activity result = AppRun.next(AppRun.open(answer), PayResultActivity.class);
			// The web task service started after payment runs here; the test then waits on its
			// results in the store and the local database.
			AppRun.runService(WebTaskService.class);
			return result;
		} finally {
			WXAPIFactory.setPayAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
		}
	}

	/** Ends the upload thread as leaving the editor does, lest it work on the next test's album. */
	@After
	public void uploadStopped() {
		// Sending islive false is how the upload thread is told to end, the same message leaving
		// the editor sends.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.upload.params").putExtra("islive", false));
		AppRun.waitFor(() -> !MyApplication.uploadServiceRuning);
		// its worker sleeps before it ends, then steps back the current album's upload index: let it end here
		AppRun.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof UploadQueueService.Uploadthread));
	}

	@Test
	public void paidAlbumUploadsItsPhotosAndShowsInMyWorks() throws Exception {
		SchoolServer server = AppRun.server();
		Activity result = makeAndPay(server);
		// the app drops its draft once the server has made the album
		AppRun.waitFor(() -> new Select().from(PhotoModleEntity.class).executeSingle() == null);
		// The store was reset by server(), so the first album is the one this test made.
		JsonObject album = server.store().getAsJsonArray("useralbums").get(0).getAsJsonObject();
		JsonArray photos = album.getAsJsonArray("photos");
		assertEquals(1, photos.size());
		// The server album is tied to the paid order through the same order code.
		assertEquals(AlbumJobsTest.lastOrder(server).get("ordercode").getAsString(), album.get("ordercode").getAsString());
		// The result screen's button opens my works, where the finished album must show under its
		// kept default name.
		result.findViewById(R.id.pay_show_e).performClick();
		ListView list = AlbumJobsTest.works(AppRun.next(result, MyDesignActivity.class), 1);
		String row = AppRun.texts(list.getAdapter().getView(1, null, list));
		assertTrue(row, row.contains("已完成") && row.contains("王园长的纪念册"));
	}
}
