/*
 * Drives the class-blog screens under Robolectric against the stub school server, checking both
 * what each screen shows and what the server's JSON store holds afterwards. Every test logs in as
 * the dean and gets a loaded feed from feed(). It then acts through views, popup windows and
 * dialogs that the helpers below locate: the wrapped row adapter, a row found by its text, the
 * latest popup's views and a stored blog found by messageid. drag() sends touch events that pull
 * the refresh view, and title() taps the title bar's right button after a pause so that
 * back-to-back taps are all taken. Photos answers media queries for the photo-writing test.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import org.robolectric.util.ReflectionHelpers;
import com.torrelia.core.activity.AlbumBrowseActivity;
import com.torrelia.core.activity.BlogWriteActivity;
import com.torrelia.core.activity.ImageGridActivity;
import com.torrelia.core.service.UploadService;
import com.torrelia.core.utils.PreferenceUtil;
import com.torrelia.core.utils.Utils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import org.robolectric.Robolectric;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrelia.core.activity.BlogContentActivity;
import com.torrelia.core.activity.BlogDetailsActivity;
import com.torrelia.core.activity.CommentWriteActivity;
import com.torrelia.core.entity.Blog;
import com.torrelia.core.adapter.ListItemBlogAdapter;
import com.torrelia.indergarten.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** The class blog: feed, filters, details, comments, writing, media and sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlogJobsTest {

	/**
	 * Logs in, taps the home icon beside the label 班级空间 and returns the feed only after its list
	 * reports a count above one and the rank text 积分 is shown, so every test starts from a loaded
	 * first page.
	 */
	static BlogContentActivity feed() {
		AppRun.loginAsDean();
		Activity home = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), DeanBaseContentActivity.class));
		// The tap goes to the icon image in the label's parent, not to the label view itself.
		View icon = AppRun.find(home.getWindow().getDecorView(), "班级空间");
		((View) icon.getParent()).findViewById(R.id.icon_image).performClick();
		BlogContentActivity feed = AppRun.next(home, BlogContentActivity.class);
		ListView list = (ListView) feed.findViewById(R.id.listView);
		AppRun.waitFor(() -> list.getAdapter().getCount() > 1 && AppRun.texts(feed).contains("积分"));
		return feed;
	}

	static ListItemBlogAdapter rows(Activity feed) {
		// The list's own adapter is a HeaderViewListAdapter; counts and items come from the
		// wrapped ListItemBlogAdapter, so header and footer views are not counted.
		return (ListItemBlogAdapter) ((HeaderViewListAdapter) ((ListView) feed.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
	}

	static String first(Activity feed) {
		// The topmost blog's text, which the tests use to read both sort order and filter results.
		return rows(feed).getDataItem(0).text;
	}

	/** Taps a choice in the drop-down that the given bar opens, once the feed has loaded its choices (as a user reopens an empty one). */
	static void choose(Activity feed, int bar, int position) {
		// A one-element array, so the lambda can hand the popup's list to the click after the
		// wait.
		ListView[] list = new ListView[1];
		AppRun.waitFor(() -> {
			// Each attempt reopens the drop-down, because its choices come from data the feed
			// loads. A popup that has too few choices is dismissed before the next attempt, so the
			// latest popup window is always the one just opened.
			feed.findViewById(bar).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			list[0] = (ListView) pop.getContentView();
			if (list[0].getAdapter().getCount() > position)
				return true;
			pop.dismiss();
			return false;
		});
		// getView builds the choice's view and its click listener performs the selection;
		// positions count from 0, so position 1 on the class bar picks the second class.
		list[0].getAdapter().getView(position, null, list[0]).performClick();
	}

	/** Drags the list by dy pixels (positive pulls down). */
	static void drag(Activity feed, int dy) {
		View pull = feed.findViewById(R.id.PullToRefreshView);
		// One timestamp serves as both down time and event time for every event of the gesture.
		long t = SystemClock.uptimeMillis();
		// Four events at x = 100 starting from y = 600: down, half the distance, the full
		// distance, then up. For dy = 600 the y values are 600, 900, 1200, 1200; for dy = -600
		// they are 600, 300, 0, 0, which is an upward pull.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy / 2 }, { MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } })
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, 600 + e[1], 0));
	}

	@Test
	public void feedFiltersFlipsOrderShowsRankAndPages() {
		SchoolServer server = AppRun.server();
		BlogContentActivity feed = feed();
		String shown = AppRun.texts(feed);
		// The rank header shows the teacher's name and score on separate lines of the text dump.
		assertTrue(shown, shown.contains("李老师\n300 积分"));
		assertEquals("手工课作品展示", first(feed));
		// The second class narrows the feed to a single blog.
		choose(feed, R.id.basecontent_blog_spinner_class_text_lin, 1);
		AppRun.waitFor(() -> rows(feed).getCount() == 1);
		assertEquals("今天我们去春游啦！", first(feed));
		choose(feed, R.id.basecontent_blog_spinner_tea_text_lin, 2);
		AppRun.waitFor(() -> first(feed).equals("手工课作品展示"));
		assertEquals(1, rows(feed).getCount());
		// Choice 0 on the teacher bar removes that filter, so both blogs return.
		choose(feed, R.id.basecontent_blog_spinner_tea_text_lin, 0);
		AppRun.waitFor(() -> rows(feed).getCount() == 2);
		// The time bar is a toggle rather than a drop-down: one tap reverses the order and a
		// second tap restores it.
		feed.findViewById(R.id.basecontent_blog_spinner_time_text_lin).performClick();
		AppRun.waitFor(() -> first(feed).equals("今天我们去春游啦！"));
		feed.findViewById(R.id.basecontent_blog_spinner_time_text_lin).performClick();
		AppRun.waitFor(() -> first(feed).equals("手工课作品展示"));

		// Ten more class-1 blogs with messageids 11 to 20, dated 06-11 to 06-20, so 第10篇 is the
		// newest; together with the two earlier blogs there are twelve.
		for (int i = 1; i <= 10; i++)
			server.store().getAsJsonArray("blogs").add(JsonParser.parseString(
					"{messageid:" + (10 + i) + ",kind:1,school:1,cls:1,user:2,date:'2024-06-" + (10 + i) + " 08:00',text:'第" + i + "篇',images:[]}"));
		drag(feed, 600);
		// A refresh returns one page of ten rows, even though twelve blogs exist.
		AppRun.waitFor(() -> rows(feed).getCount() == 10);
		assertEquals("第10篇", first(feed));
		// Paging on reaches all twelve, with 今天我们去春游啦！ last at index 11.
		footer(feed, 12);
		assertEquals("今天我们去春游啦！", rows(feed).getDataItem(11).text);
		// a new filter pages on from its own list
		choose(feed, R.id.basecontent_blog_spinner_class_text_lin, 1);
		// The class filter starts again from its own first page of ten.
		AppRun.waitFor(() -> rows(feed).getCount() == 10);
		footer(feed, 11);
		// The next page adds only one row, so this filter's list holds eleven: the ten new blogs
		// and 今天我们去春游啦！.
		assertEquals("今天我们去春游啦！", rows(feed).getDataItem(10).text);
	}

	/** Scrolls to the end of the feed and pulls its footer until it holds the given number of rows. */
	static void footer(Activity feed, int count) {
		ListView list = (ListView) feed.findViewById(R.id.listView);
		// Jumps to the last row and waits until the list can no longer scroll down, so that the
		// upward drag lands at the end as a footer pull.
		list.setSelection(list.getCount() - 1);
		AppRun.waitFor(() -> !list.canScrollVertically(1));
		// Up to three pulls are made. A pull that loads nothing within the wait is logged and
		// retried instead of failing at once, and the final assert decides the result.
		for (int i = 0; i < 3 && rows(feed).getCount() != count; i++) {
			drag(feed, -600);
			try {
				AppRun.waitFor(() -> rows(feed).getCount() == count);
			} catch (AssertionError e) {
				System.out.println("footer pull not taken: " + rows(feed).getCount() + " rows, can scroll " + list.canScrollVertically(1));
			}
		}
		assertEquals(count, rows(feed).getCount());
	}

	/** The feed row of the blog with this text. */
	static View row(Activity feed, String text) {
		ListView list = (ListView) feed.findViewById(R.id.listView);
		// Only attached children are searched, so the row must currently be laid out. Rows are
		// matched by the Blog tagged on their background view, and children without that view,
		// such as headers, are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			View bg = list.getChildAt(i).findViewById(R.id.id_blog_bg_rl);
			if (bg != null && ((Blog) bg.getTag()).text.equals(text))
				return list.getChildAt(i);
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps the title bar's right button (its listener drops taps under 500 ms apart). */
	static void title(Activity a) {
		try {
			// Sleeps in real time for longer than the 500 ms window, so title() calls made in a
			// row are each taken.
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		TextView right = (TextView) a.findViewById(R.id.id_title_right_2);
		// Fails early if the button is hidden or has an empty label.
		assertTrue(right.isShown() && right.getText().length() > 0);
		a.findViewById(R.id.id_title_right_2_lin).performClick();
	}

	static View popup(int id) {
		// Reads from the most recently shown popup window, so it must come after the tap that
		// opens the wanted popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	static JsonObject blog(SchoolServer server, int id) {
		// Linear search by messageid. Returns null when no blog matches, which the delete test
		// relies on.
		for (JsonElement b : server.store().getAsJsonArray("blogs"))
			if (b.getAsJsonObject().get("messageid").getAsInt() == id)
				return b.getAsJsonObject();
		return null;
	}

	static String comments(SchoolServer server) {
		// The whole comments table as compact JSON text, for substring and regex checks.
		return server.store().getAsJsonArray("comments").toString();
	}

	@Test
	public void detailsLikeReplyCommentReportDelete() {
		SchoolServer server = AppRun.server();
		BlogContentActivity feed = feed();
		// Tapping the row's background view opens the details screen.
		row(feed, "今天我们去春游啦！").findViewById(R.id.id_blog_bg_rl).performClick();
		BlogDetailsActivity details = AppRun.next(feed, BlogDetailsActivity.class);
		AppRun.waitFor(() -> AppRun.texts(details).contains("谢谢家长支持"));
		String shown = AppRun.texts(details);
		assertTrue(shown, shown.contains("孩子们玩得真开心") && shown.contains("小明妈妈等1人觉得很赞"));

		assertEquals("赞", ((TextView) details.findViewById(R.id.id_zan_num)).getText().toString());
		// The dean's like appends user 1 after user 4 in the stored zan array, and the like line
		// grows to two names.
		details.findViewById(R.id.id_zan_num).performClick();
		AppRun.waitFor(() -> AppRun.texts(details).contains("小明妈妈,王园长等2人觉得很赞"));
		assertEquals("[4,1]", blog(server, 1).get("zan").toString());

		ListView list = (ListView) details.findViewById(R.id.listView);
		list.getChildAt(1).findViewById(R.id.comment_replay).performClick();
		// The reply bar is the first child of the popup's content; its child 1 is the edit box and
		// its child 2 the send button.
		ViewGroup bar = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
		((EditText) bar.getChildAt(1)).setText("欢迎再来");
		((Button) bar.getChildAt(2)).performClick();
		AppRun.waitFor(() -> AppRun.texts(details).contains("欢迎再来"));
		assertTrue(comments(server), comments(server).contains("\"user\":1,\"text\":\"欢迎再来\",\"date\""));
		// The regex ties the reply to parent comment 1 and addressee 4 within one JSON object,
		// because [^}]* cannot cross into the next object.
		assertTrue(comments(server), comments(server).matches(".*欢迎再来[^}]*\"pid\":1,\"to\":4.*"));

		details.findViewById(R.id.id_comment).performClick();
		CommentWriteActivity write = AppRun.next(details, CommentWriteActivity.class);
		// The first tap, with empty content, only raises a toast; the second tap, after text is
		// set, sends the comment and closes the screen.
		title(write);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.id_blog_write_contents)).setText("园长点赞");
		title(write);
				AppRun.waitFor(write::isFinishing);
		assertTrue(comments(server), comments(server).contains("园长点赞"));

		// On the details screen the title button opens a menu popup that holds both the report
		// button and the delete button.
		title(details);
		popup(R.id.blog_jubao_button).performClick();
		AppRun.waitFor(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
		// A report stores the reporting user and the blog id in feedback.
		assertTrue(server.store().getAsJsonArray("feedback").toString().contains("\"user\":1,\"blog\":1"));

		// A long press on a comment opens a confirm dialog. Cancelling it keeps the comment, so
		// only the blog delete below removes data.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.id_alter_cancel).performClick();
		title(details);
		popup(R.id.blog_delete_button).performClick();
		// Confirming removes blog 1 and closes the details screen.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_alter_ok).performClick();
		AppRun.waitFor(details::isFinishing);
		assertEquals(null, blog(server, 1));
		// The trailing comma in "blog":1, keeps ids such as 10 or 11 from matching.
		assertTrue(comments(server), !comments(server).contains("\"blog\":1,"));
	}

	/** The device's photo library as MediaStore answers it: one picture in the album 相机. */
	public static class Photos extends ContentProvider {
		/**
		 * File path given as the single image's data; the test sets it before it registers the
		 * provider.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// The cursor takes whatever projection the caller passes, and the row supplies three
			// values, so a query must ask for exactly three columns or MatrixCursor.addRow throws.
			MatrixCursor c = new MatrixCursor(cols);
			// Thumbnail queries get no rows; every other query gets the one picture in bucket 相机.
			if (!uri.getPath().contains("thumbnails"))
				c.addRow(new Object[] { "1", "相机", path });
			return c;
		}

		@Override
		public boolean onCreate() {
			// There is nothing to set up; returning true reports that the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// Writes are not supported: insert returns no uri, and delete and update report zero
			// rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void writeBlogWithAlbumPhotoPublishesAndUploads() throws Exception {
		SchoolServer server = AppRun.server();
		// A real 40×30 JPEG on external storage, so the picked file can be decoded and uploaded.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/IMG_1.jpg");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Photos.path = photo.getPath();
		// Registers Photos under the authority media, the authority MediaStore content uris use,
		// so the app's album queries reach it.
		Robolectric.setupContentProvider(Photos.class, "media");
		BlogContentActivity feed = feed();
		title(feed);
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// On the feed, the title button opens a grid menu; item 0 opens the blog writer.
		menu.performItemClick(null, 0, 0);
		BlogWriteActivity write = AppRun.next(feed, BlogWriteActivity.class);
		write.findViewById(R.id.id_blog_write_ok_btn).performClick();
		// Empty content is refused with a toast before anything is sent.
		assertEquals("请输入博客内容！", ShadowToast.getTextOfLatestToast());

		((EditText) write.findViewById(R.id.id_blog_write_content)).setText("春天来了");
		GridView thumbs = (GridView) write.findViewById(R.id.id_blog_thumb_noscrollgv);
		// The thumb grid's only cell opens a popup; its take-photo button leads to the album
		// browser here.
		thumbs.performItemClick(thumbs.getChildAt(0), 0, 0);
		popup(R.id.id_blog_take_photo).performClick();
		Activity albums = AppRun.next(write, AlbumBrowseActivity.class);
		GridView buckets = (GridView) albums.findViewById(R.id.gridview);
		// The only bucket comes from the single row in Photos.
		buckets.performItemClick(buckets.getChildAt(0), 0, 0);
		Activity grid = AppRun.next(albums, ImageGridActivity.class);
		GridView images = (GridView) grid.findViewById(R.id.gridview);
		images.getAdapter().getView(0, null, images).findViewById(R.id.image_grid_item_img).performClick();
		// The grid's title button confirms the pick and finishes the grid screen.
		title(grid);
		assertTrue(grid.isFinishing());
		// The writer's lifecycle is not driven by the grid finishing, so onResume is called
		// directly. The wait then needs two cells (the picked photo plus one more) and the private
		// isAdding flag cleared before the writer can publish.
		ReflectionHelpers.callInstanceMethod(write, "onResume");
		AppRun.waitFor(() -> thumbs.getAdapter().getCount() == 2 && !(Boolean) ReflectionHelpers.getField(write, "isAdding"));

		write.findViewById(R.id.id_blog_write_ok_btn).performClick();
		AppRun.waitFor(write::isFinishing);
		// Publishing only starts the upload service; running it sends the photo to the new blog.
		AppRun.runService(UploadService.class);
		// Blog 4 is the new one: the store held three blogs before, as the count check below
		// confirms.
		JsonObject b = blog(server, 4);
		AppRun.waitFor(() -> b.getAsJsonArray("images").size() == 1);
		assertEquals("春天来了", b.get("text").getAsString());
		assertEquals(1, server.store().getAsJsonArray("blogs").size() - 3);
		// Delivering result code 1 for the writer's intent makes the feed reload, which puts the
		// new blog first.
		shadowOf(feed).receiveResult(new Intent(feed, BlogWriteActivity.class), 1, null);
		AppRun.waitFor(() -> first(feed).equals("春天来了"));

		// a second upload started while the first runs: each keeps to its own blog
		PreferenceUtil pre = PreferenceUtil.getInstance(feed);
		// Two upload requests, each carrying the user id, the phone's IMEI, type 1 and its own
		// messageid: two copies of the photo for blog 4 and one for blog 1.
		for (String id : new String[] { "4", "1" }) {
			LinkedHashMap<String, String> map = new LinkedHashMap<>();
			map.put("userid", pre.getUser().getUserid());
			map.put("imei", pre.getPhoneImei());
			map.put("type", "1");
			map.put("messageid", id);
			Utils.startUploadService(feed, "uploadImageApp.action", map, new ArrayList<>(Collections.nCopies(id.equals("4") ? 2 : 1, photo.getPath())), 0);
		}
		List<Intent> sent = new ArrayList<>();
		// Drains every started service and keeps only the upload starts, in order.
		for (Intent i; (i = shadowOf(feed.getApplication()).getNextStartedService()) != null;)
			if (i.getComponent().getClassName().equals(UploadService.class.getName()))
				sent.add(i);
		// One service instance receives both starts, ids 2 and 3, back to back, so the second
		// arrives while the first is still in progress.
		Robolectric.buildService(UploadService.class, sent.get(0)).create().startCommand(0, 2).withIntent(sent.get(1)).startCommand(0, 3);
		// Blog 4 goes from one image to three with its two copies. Blog 1 must also end at three,
		// which means it gains only its own single image.
		AppRun.waitFor(() -> b.getAsJsonArray("images").size() == 3 && blog(server, 1).getAsJsonArray("images").size() == 3);
	}

	@Test
	public void writePrivateBlogToChosenParent() {
		SchoolServer server = AppRun.server();
		BlogContentActivity feed = feed();
		title(feed);
		((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
		BlogWriteActivity write = AppRun.next(feed, BlogWriteActivity.class);
		((EditText) write.findViewById(R.id.id_blog_write_content)).setText("给小明妈妈的话");
		// The private publish button asks for recipients first and starts the people picker.
		write.findViewById(R.id.id_blog_private_write_ok_btn).performClick();
		Intent pick = shadowOf(write).getNextStartedActivity();
		Activity people = AppRun.open(pick);
		ListView book = (ListView) people.findViewById(R.id.listView);
		// Every contact is unchecked first, so that OK shows the empty-choice toast.
		for (int i = 0; i < book.getChildCount(); i++)
			((CompoundButton) book.getChildAt(i).findViewById(R.id.id_contact_checked)).setChecked(false);
		people.findViewById(R.id.id_search_ok).performClick();
		assertEquals("请选择要通知的家长", ShadowToast.getTextOfLatestToast());
		View mum = (View) AppRun.find(book, "小明妈妈").getParent();
		((CompoundButton) mum.findViewById(R.id.id_contact_checked)).setChecked(true);
		((EditText) people.findViewById(R.id.id_search_name)).setText("小红");
		people.findViewById(R.id.id_search_ok).performClick();
		assertTrue(people.isFinishing());
		// The picker's result is handed back to the writer by hand under the same intent, and that
		// publishes the blog.
		shadowOf(write).receiveResult(pick, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
		AppRun.waitFor(write::isFinishing);
		JsonObject b = blog(server, 4);
		assertEquals("给小明妈妈的话", b.get("text").getAsString());
		assertEquals("[4]", b.get("to").toString());
	}

	@Test
	public void galleryOpensAtTappedRowPicture() {
		AppRun.server();
		BlogContentActivity feed = feed();
		// The row's second picture opens the gallery at INDEX 1.
		row(feed, "今天我们去春游啦！").findViewById(R.id.id_bolg_image2).performClick();
		Intent open = shadowOf(feed).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("INDEX", -1));
		Activity gallery = AppRun.open(open);
		// viewGroup holds two children, one for each of the blog's two pictures.
		assertEquals(2, ((ViewGroup) gallery.findViewById(R.id.viewGroup)).getChildCount());
		// swiping on: the page now shown stays in the pager
		ViewPager pager = gallery.findViewById(R.id.viewPager);
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		// The pager's pages come from imageList, and the page at index current % 2 must be the one
		// attached after the move, e.g. index 0 once the pager reaches item 2.
		List<View> pages = ReflectionHelpers.getField(gallery, "imageList");
		assertEquals(pager, pages.get(pager.getCurrentItem() % 2).getParent());
	}
}
