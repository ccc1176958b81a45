/*
 * Covers the blog's media paths on top of BlogJobsTest's helpers: liking from a feed row, emoji
 * input, camera photos, recorded video and voice clips, saving a gallery picture, and a collage
 * share that earns points. server() readies the device first (mounted storage, MIME guessing by
 * file extension, the fake photo provider) and then starts the stub server. publish() taps publish
 * and runs every UploadService the editor started, and uploadDone() waits after each test until
 * the application's upload flag clears. Hardware is stood in for by firing SurfaceHolder
 * callbacks, writing recorder output files directly, and registering clip lengths with
 * ShadowMediaPlayer so playback ends on the paused looper's clock.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrelia.core.activity.BasePlayActivity;
import com.torrelia.core.activity.BlogContentActivity;
import com.torrelia.core.activity.BlogWriteActivity;
import com.torrelia.core.activity.RecordVideoActivity;
import com.torrelia.core.activity.RecordVoiceActivity;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.service.UploadService;
import com.torrelia.core.utils.MediaUtils;
import com.torrelia.indergarten.core.R;
import com.torrelia.dean.kindergarten.wxapi.WXEntryActivity;
import com.torrelia.core.activity.BaseShareActivity;
import com.torrelia.core.activity.BlogDetailsActivity;

import libcore.content.type.MimeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SchoolServer;

/** The class blog's media: row like, emoji, camera, video and voice clips, gallery save and WeChat share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlogMediaJobsTest {

	static void idle(long ms) {
		// Advances the paused main looper's clock by ms, running every message and timer that
		// falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The feed's title menu entry, and the screen it opens. */
	static <T extends Activity> T menu(BlogContentActivity feed, int item, Class<T> cls) {
		BlogJobsTest.title(feed);
		((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, item, item);
		return AppRun.next(feed, cls);
	}

	/** Publishes the editor's blog and runs the upload service it starts. */
	static void publish(BlogWriteActivity write) {
		write.findViewById(R.id.id_blog_write_ok_btn).performClick();
		AppRun.waitFor(write::isFinishing);
		Intent upload;
		// Started services are drained from the shadow queue, and only UploadService is built and
		// run, with create and then startCommand using start id 1. Robolectric does not run
		// started services by itself.
		while ((upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (upload.getComponent().getClassName().equals(UploadService.class.getName()))
				Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
	}

	/** The phone: its SD card mounted, its MediaStore (which keeps no inserted copies), java.net's MIME types from Android's own table. */
	static SchoolServer server() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The MIME type is guessed from the text after the last dot: clip.mp4 gives mp4. A name
		// without a dot yields the whole name, since lastIndexOf returns -1 and -1 + 1 is 0.
		URLConnection.setFileNameMap(n -> MimeMap.getDefault().guessMimeTypeFromExtension(n.substring(n.lastIndexOf('.') + 1)));
		// Same provider as BlogJobsTest. Its path is whatever was set last.
		Robolectric.setupContentProvider(BlogJobsTest.Photos.class, "media");
		return AppRun.server();
	}

	/** Lets a publish's upload finish here, not in the next test with this one's service. */
	@After
	public void uploadDone() {
		// Waits until MyApplication.isUpload turns false before the next test begins.
		AppRun.waitFor(() -> !MyApplication.isUpload);
	}

	/** The device makes the surface of a screen's SurfaceView. */
	static void surface(Activity a, int id) {
		SurfaceView sv = (SurfaceView) a.findViewById(id);
		// Calls surfaceCreated on every callback registered with the fake holder, as a device does
		// once the surface exists.
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(sv.getHolder());
	}

	/** Holds the record button for ms, the recorder writing its file meanwhile as a device's does. */
	static void hold(View button, long ms, String file) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Down and up share one down time. After 300 ms the output file gets 2048 zero bytes, then
		// both wall time and looper time advance by ms. The last 900 ms of looper time lets the
		// release handling run.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(300);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[2048]);
		}
		Thread.sleep(ms);
		idle(ms);
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(900);
	}

	static void playable(String path, int ms) {
		// Registers the path with a length of ms and no preparation delay, so a MediaPlayer
		// pointed at it can prepare and reach its end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	@Test
	public void likeFromRowShowsAndIsHeld() {
		SchoolServer server = server();
		BlogContentActivity feed = BlogJobsTest.feed();
		TextView zan = (TextView) BlogJobsTest.row(feed, "今天我们去春游啦！").findViewById(R.id.id_zan_num);
		// The row shows the like count: 1 before and 2 after the tap, with user 1 appended after
		// 4.
		assertEquals("1", zan.getText().toString());
		zan.performClick();
		AppRun.waitFor(() -> "2".contentEquals(zan.getText()));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[4,1]", BlogJobsTest.blog(server, 1).get("zan").toString());

		// liked meanwhile elsewhere: the server's refusal is shown and nothing is counted twice
		BlogJobsTest.blog(server, 2).add("zan", JsonParser.parseString("[1]"));
		// The row still shows blog 2 as unliked, so the tap sends a like, the server refuses it,
		// and zan stays [1].
		BlogJobsTest.row(feed, "手工课作品展示").findViewById(R.id.id_zan_num).performClick();
		AppRun.waitFor(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[1]", BlogJobsTest.blog(server, 2).get("zan").toString());
	}

	@Test
	public void emojiInBlogIsPublishedAsToken() {
		SchoolServer server = server();
		BlogContentActivity feed = BlogJobsTest.feed();
		BlogWriteActivity write = menu(feed, 0, BlogWriteActivity.class);
		EditText text = (EditText) write.findViewById(R.id.id_blog_write_content);
		text.setText("春游");
		// The caret sits at offset 2, after both characters, so the emoji is inserted there.
		text.setSelection(2);
		long t = SystemClock.uptimeMillis();
		// A single ACTION_UP on the text field opens the emoji grid popup.
		text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		GridView emoji = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Entry 1 inserts its token text covered by one ImageSpan starting at offset 2. The plain
		// token is what gets published.
		emoji.performItemClick(null, 1, 1);
		assertEquals("春游[大笑]", text.getText().toString());
		ImageSpan[] spans = text.getText().getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, text.getText().getSpanStart(spans[0]));
		publish(write);
		assertEquals("春游[大笑]", BlogJobsTest.blog(server, 4).get("text").getAsString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraPhotoIsAddedAndUploaded() throws Exception {
		SchoolServer server = server();
		BlogContentActivity feed = BlogJobsTest.feed();
		BlogWriteActivity write = menu(feed, 0, BlogWriteActivity.class);
		((EditText) write.findViewById(R.id.id_blog_write_content)).setText("拍的照片");
		GridView thumbs = (GridView) write.findViewById(R.id.id_blog_thumb_noscrollgv);
		thumbs.performItemClick(thumbs.getChildAt(0), 0, 0);
		BlogJobsTest.popup(R.id.id_blog_take_carmae).performClick();
		// The capture intent names the output file in EXTRA_OUTPUT, and the test writes a 60×40
		// JPEG there.
		Intent camera = shadowOf(write).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera app writes the shot where the app asked and answers OK without data
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
		// As in the album test, onResume is called by reflection so the editor loads the new shot.
		ReflectionHelpers.callInstanceMethod(write, "onResume");
		AppRun.waitFor(() -> thumbs.getAdapter().getCount() == 2 && !(Boolean) ReflectionHelpers.getField(write, "isAdding"));
		publish(write);
		JsonObject b = BlogJobsTest.blog(server, 4);
		AppRun.waitFor(() -> b.getAsJsonArray("images").size() == 1);
		assertEquals("拍的照片", b.get("text").getAsString());
	}

	@Test
	public void recordVideoPlayItAndPublish() throws Exception {
		SchoolServer server = server();
		BlogContentActivity feed = BlogJobsTest.feed();
		RecordVideoActivity rec = menu(feed, 1, RecordVideoActivity.class);
		// The surface has to be created before recording starts.
		surface(rec, R.id.id_record_video_sv);
		String file = MediaUtils.getVideoDefaultPath();
		// A one-second hold is refused as too short and leaves ok disabled. Retry followed by a
		// 3200 ms hold gives a clip that is accepted.
		hold(rec.findViewById(R.id.id_record_btn), 1000, file);
		assertEquals("录制时间太短!", ShadowToast.getTextOfLatestToast());
		assertTrue(!rec.findViewById(R.id.id_record_control_ok).isEnabled());
		rec.findViewById(R.id.id_record_control_retry).performClick();
		hold(rec.findViewById(R.id.id_record_btn), 3200, file);
		rec.findViewById(R.id.id_record_control_ok).performClick();
		BlogWriteActivity write = AppRun.next(rec, BlogWriteActivity.class);

		GridView thumbs = (GridView) write.findViewById(R.id.id_blog_thumb_noscrollgv);
		// With a 4000 ms length registered, play runs, and after 4100 ms of looper time it has
		// passed the end, so the player screen finishes.
		playable(file, 4000);
		thumbs.getChildAt(0).findViewById(R.id.id_play_icon_ibtn).performClick();
		BasePlayActivity play = AppRun.next(write, BasePlayActivity.class);
		surface(play, R.id.play_sv);
		idle(10);
		assertTrue(play.findViewById(R.id.voice_play_btn).isEnabled());
		idle(4100);
		assertTrue(play.isFinishing());

		((EditText) write.findViewById(R.id.id_blog_write_content)).setText("小视频");
		publish(write);
		JsonObject b = BlogJobsTest.blog(server, 4);
		AppRun.waitFor(() -> b.getAsJsonArray("images").size() == 1);
		// The uploaded file keeps its .mp4 extension.
		assertTrue(b.toString(), b.getAsJsonArray("images").get(0).getAsString().endsWith(".mp4"));
	}

	@Test
	public void recordVoicePlayItAndPublish() throws Exception {
		SchoolServer server = server();
		BlogContentActivity feed = BlogJobsTest.feed();
		RecordVoiceActivity rec = menu(feed, 2, RecordVoiceActivity.class);
		String file = MediaUtils.getVoiceDefaultPath();
		// Voice recording needs no surface. A 3200 ms hold brings up the play and ok controls.
		hold(rec.findViewById(R.id.id_rec_voice_btn), 3200, file);
		assertEquals(View.VISIBLE, rec.findViewById(R.id.voice_control_rl).getVisibility());
		playable(file, 3000);
		rec.findViewById(R.id.id_play_btn).performClick();
		// isPlay is read by reflection and compared as text, which works whether the field is
		// boolean or Boolean.
		assertEquals("true", "" + ReflectionHelpers.getField(rec, "isPlay"));
		rec.findViewById(R.id.id_record_control_ok).performClick();
		BlogWriteActivity write = AppRun.next(rec, BlogWriteActivity.class);
		((EditText) write.findViewById(R.id.id_blog_write_content)).setText("宝宝唱歌");
		publish(write);
		JsonObject b = BlogJobsTest.blog(server, 4);
		AppRun.waitFor(() -> b.getAsJsonArray("images").size() == 1);
		// Voice clips upload with a .3gp extension.
		assertTrue(b.toString(), b.getAsJsonArray("images").get(0).getAsString().endsWith(".3gp"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gallerySavesShownPicture() {
		server();
		BlogContentActivity feed = BlogJobsTest.feed();
		BlogJobsTest.row(feed, "今天我们去春游啦！").findViewById(R.id.id_bolg_image2).performClick();
		Activity gallery = AppRun.open(shadowOf(feed).getNextStartedActivity());
		// The save is tapped only once the gallery's image view has left the visible state.
		AppRun.waitFor(() -> gallery.findViewById(R.id.image).getVisibility() != View.VISIBLE);
		gallery.findViewById(R.id.save_bitmap).performClick();
		assertEquals("图片已保存到(手机相册/yxt)", ShadowToast.getTextOfLatestToast());
		// The saved file lands under external storage in com.torrelia/picture/yxt.
		File dir = new File(Environment.getExternalStorageDirectory(), "com.torrelia/picture/yxt");
		assertTrue(dir.list().length > 0);
	}

	@Test
	public void shareCollageToWeChatEarnsPoints() {
		SchoolServer server = server();
		PackageInfo wechat = new PackageInfo();
		// Installing a package with this name makes the share target present to the app.
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		BlogContentActivity feed = BlogJobsTest.feed();
		BlogJobsTest.row(feed, "今天我们去春游啦！").findViewById(R.id.id_blog_bg_rl).performClick();
		BlogDetailsActivity details = AppRun.next(feed, BlogDetailsActivity.class);
		AppRun.waitFor(() -> AppRun.texts(details).contains("谢谢家长支持"));
		details.findViewById(R.id.id_share).performClick();
		BaseShareActivity share = AppRun.next(details, BaseShareActivity.class);
		GridView[] pics = new GridView[1];
		// Waits until the share dialog's picture grid exists and shows both of the blog's
		// pictures.
		AppRun.waitFor(() -> (pics[0] = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_pic_gridview)) != null && pics[0].getChildCount() == 2);
		// Ok with nothing chosen only toasts. Choosing both pictures and pressing ok closes the
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.id_alter_ok).performClick();
		assertEquals("请选择图片!", ShadowToast.getTextOfLatestToast());
		pics[0].getChildAt(0).performClick();
		pics[0].getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.id_alter_ok).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		share.findViewById(R.id.share_bg_next).performClick();
		BlogJobsTest.title(share);
		AppRun.next(share, WXEntryActivity.class);
		// Both the share count and user 1's points are written by the server asynchronously, so
		// each is polled.
		AppRun.waitFor(() -> server.store().toString().contains("\"shares\":1"));
		AppRun.waitFor(() -> user(server, 1).get("points").getAsInt() == 510);
	}

	static JsonObject user(SchoolServer server, int id) {
		// Same linear search as BlogJobsTest.blog, over users; it returns null for an unknown id.
		for (JsonElement u : server.store().getAsJsonArray("users"))
			if (u.getAsJsonObject().get("messageid").getAsInt() == id)
				return u.getAsJsonObject();
		return null;
	}
}
