/*
 * Walks the reading part of the dean app under Robolectric on a fixed 360x640dp xhdpi screen,
 * starting from the child tab's grid. Static helpers open the reading home, read the latest popup,
 * pick an entry from the title-bar menu and open a goods details page for a named list row. The
 * media tests swap in a ShadowMediaPlayer info provider to fix the duration or make loading fail.
 * The lyric check records the view's drawText calls on a stub Canvas. The e-book test drives the
 * reader's lifecycle by hand through an ActivityController.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.core.activity.BabyBookMarkActivity;
import com.torrelia.core.activity.BabyGoodsDetailsActivity;
import com.torrelia.core.activity.BabyMonthlyActivity;
import com.torrelia.core.activity.BabyPicBookActivity;
import com.torrelia.core.activity.BabyPlaySoundActivity;
import com.torrelia.core.activity.BabyReadActivity;
import com.torrelia.core.activity.BabyReadBookActivity;
import com.torrelia.core.activity.BabyReadListActivity;
import com.torrelia.core.activity.BabyRecentReadActivity;
import com.torrelia.core.activity.BabySearchActivity;
import com.torrelia.core.activity.BabyToyDetailsActivity;
import com.torrelia.core.service.PlaySoundService;
import com.torrelia.core.view.LrcView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SchoolServer;

/** Early reading: search, recent reads, monthly, picture book, song with lyrics, e-book with bookmarks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadingJobsTest {

	/**
	 * Goes through the MY_CHILD tab's grid to the cell with the reading title and expects a
	 * BabyReadActivity to start.
	 */
	static BabyReadActivity readHome() {
		return AppRun.grid(AppRun.tab("MY_CHILD"), "宝宝读物", BabyReadActivity.class);
	}

	/**
	 * The title-bar menus are popup windows, not dialogs, so this reads the content of the last
	 * popup the application shadow recorded.
	 */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Taps the title bar's right button to open the menu popup, taps the given entry and returns
	 * the activity it starts.
	 */
	static <T extends Activity> T meMenu(Activity read, int button, Class<T> cls) {
		read.findViewById(R.id.id_title_right_2_lin).performClick();
		popup().findViewById(button).performClick();
		return AppRun.next(read, cls);
	}

	/** The goods details of a row in a kind's list from the reading home. */
	static Activity details(BabyReadActivity read, int kind, String name) {
		read.findViewById(kind).performClick();
		BabyReadListActivity list = AppRun.next(read, BabyReadListActivity.class);
		ShopJobsTest.tapItem((ListView) list.findViewById(R.id.baby_read_recent_list), name);
		Activity details = AppRun.next(list, BabyGoodsDetailsActivity.class);
		// Waits for the name followed by a price line, which shows the details request has
		// returned.
		AppRun.waitFor(() -> AppRun.texts(details).contains(name + "\n￥"));
		return details;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void searchByHotWordAndKind() {
		AppRun.server();
		BabyReadActivity read = readHome();
		read.findViewById(R.id.baby_search).findViewById(R.id.search_edit).performClick();
		BabySearchActivity search = AppRun.next(read, BabySearchActivity.class);
		View box = search.findViewById(R.id.baby_search);
		// An empty search box is refused with a toast.
		box.findViewById(R.id.search_icon).performClick();
		assertEquals("搜索内容不可以为空！", toast());
		View tags = search.findViewById(R.id.searchview);
		// The hot words load asynchronously and must appear in this order under the tags view.
		AppRun.waitFor(() -> AppRun.texts(tags).contains("小星星\n绘本\n积木"));
		AppRun.find(tags, "小星星").performClick();
		ListView lv = search.getListView();
		AppRun.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertTrue(AppRun.texts(lv.getAdapter().getView(0, null, lv)).contains("小星星\n经典儿歌"));
		// Switching kind reruns the search in that kind; no e-book matches, so a toast appears and
		// the list empties.
		search.findViewById(R.id.baby_search_e_book).performClick();
		AppRun.waitFor(() -> "没有搜索到结果！".equals(toast()));
		assertEquals(0, lv.getAdapter().getCount());
		search.findViewById(R.id.baby_search_sound_book).performClick();
		ShopJobsTest.tapItem(lv, "小星星");
		Activity details = AppRun.next(search, BabyGoodsDetailsActivity.class);
		AppRun.waitFor(() -> AppRun.texts(details).contains("小星星\n￥ 0"));
		((EditText) box.findViewById(R.id.search_edit)).setText("积木");
		// each empty answer toasts; the next tab waits for it, as a late answer would replace the list
		int toasts = ShadowToast.shownToastCount();
		box.findViewById(R.id.search_icon).performClick();
		AppRun.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
		search.findViewById(R.id.baby_search_e_book).performClick();
		// toasts + 2 counts the e-book tab's own empty answer on top of the icon search's one.
		AppRun.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2 && lv.getAdapter().getCount() == 0);
		// Only the toy kind has a match, and its row opens the toy details screen instead of the
		// goods one.
		search.findViewById(R.id.baby_search_toy).performClick();
		ShopJobsTest.tapItem(lv, "益智积木");
		AppRun.next(search, BabyToyDetailsActivity.class);
	}

	@Test
	public void recentReadsAndMonthlyFromMeMenu() {
		AppRun.server();
		BabyReadActivity read = readHome();
		// Opening an e-book's details is what puts it on the recent list below.
		details(read, R.id.baby_read_ebook, "小红帽");
		BabyRecentReadActivity recent = meMenu(read, R.id.baby_recent_read_btn, BabyRecentReadActivity.class);
		ListView lv = (ListView) recent.findViewById(R.id.baby_read_recent_list);
		ShopJobsTest.tapItem(lv, "小红帽");
		// Only the one visited book is listed.
		assertEquals(1, lv.getAdapter().getCount());
		Activity again = AppRun.next(recent, BabyGoodsDetailsActivity.class);
		AppRun.waitFor(() -> AppRun.texts(again).contains("小红帽\n￥ 2.00"));
		// The menu is opened again on the reading home, which is still the launching screen.
		BabyMonthlyActivity monthly = meMenu(read, R.id.baby_monthly_btn, BabyMonthlyActivity.class);
		AppRun.waitFor(() -> AppRun.texts(monthly).contains("月度会员"));
	}

	@Test
	public void pictureBookPlaysEachPageAudio() {
		SchoolServer server = AppRun.server();
		List<DataSource> asked = new ArrayList<>();
		// Records every data source the player is given and gives each a 5000 ms duration, so the
		// seek bar's max can be checked.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			asked.add(ds);
			return new ShadowMediaPlayer.MediaInfo(5000, 0);
		});
		Application app = RuntimeEnvironment.getApplication();
		PlaySoundService service = Robolectric.setupService(PlaySoundService.class);
		// Routes the bind to a service instance the test holds, so its status can be read
		// directly.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaySoundService.class), service.onBind(null));
		Activity details = details(readHome(), R.id.baby_read_animation, "好饿的毛毛虫");
		details.findViewById(R.id.baby_goods_open).performClick();
		BabyPicBookActivity book = AppRun.next(details, BabyPicBookActivity.class);
		SeekBar bar = (SeekBar) book.findViewById(R.id.baby_picbook_seekbar);
		// Loading ends paused, with the seek bar sized to the 5000 ms duration.
		AppRun.waitFor(() -> service.getStatus() == PlaySoundService.STATUS_PAUSE && bar.getMax() == 5000);
		// Product 2 in the store is the picture book opened above: the first source asked for is
		// its own audio, the latest is page 0's mp3.
		JsonObject p = server.store().getAsJsonArray("products").get(2).getAsJsonObject();
		assertEquals(DataSource.toDataSource(p.get("audio").getAsString()), asked.get(0));
		assertEquals(DataSource.toDataSource(mp3(p, 0)), asked.get(asked.size() - 1));
		book.findViewById(R.id.baby_picbook_playandpause).performClick();
		assertEquals(PlaySoundService.STATUS_PLAYING, service.getStatus());
		((ViewPager) book.findViewById(R.id.baby_picbook_viewPager)).setCurrentItem(1);
		// Turning to page 1 loads that page's mp3 and leaves the player paused.
		AppRun.waitFor(() -> asked.contains(DataSource.toDataSource(mp3(p, 1))) && service.getStatus() == PlaySoundService.STATUS_PAUSE);
	}

	/**
	 * The mp3 string of one page in the product's picturebooks array.
	 */
	static String mp3(JsonObject product, int page) {
		return product.getAsJsonArray("picturebooks").get(page).getAsJsonObject().get("mp3").getAsString();
	}

	/** The lyric rows the view draws, the highlighted one marked with '*'. */
	static String lyrics(LrcView lrc) {
		StringBuilder out = new StringBuilder();
		// The anonymous Canvas overrides only drawText, so only text rows are recorded, in the
		// order the view draws them.
		lrc.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Rows painted in this one color get a '*' prefix; any other color gives a plain
				// row.
				out.append(paint.getColor() == 0xff8ee448 ? "*" : "").append(text).append('\n');
			}
		});
		return out.toString();
	}

	@Test
	public void songPlaysWithLyrics() {
		AppRun.server();
		// Every source reports 16000 ms, which the end-time label must show as 00:16.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(16000, 0));
		Activity details = details(readHome(), R.id.baby_read_sound, "小星星");
		details.findViewById(R.id.baby_goods_open).performClick();
		BabyPlaySoundActivity player = AppRun.next(details, BabyPlaySoundActivity.class);
		LrcView lrc = (LrcView) player.findViewById(R.id.lrcView);
		// Before play, the first lyric line is the highlighted one.
		AppRun.waitFor(() -> lyrics(lrc).startsWith("*一闪一闪亮晶晶\n满天都是小星星\n"));
		player.findViewById(R.id.baby_play_sound_play_btn).performClick();
		AppRun.waitFor(() -> "00:16".contentEquals(((TextView) player.findViewById(R.id.baby_play_end_time)).getText()));
		((SeekBar) player.findViewById(R.id.baby_play_sound_seekbar)).setProgress(9000);
		// After seeking to 9000 ms the highlight must sit on the third line, with the rows around
		// it in order.
		assertEquals("一闪一闪亮晶晶\n满天都是小星星\n*挂在天上放光明\n好像许多小眼睛\n", lyrics(lrc));

		// audio that can't be loaded: the loading dialog goes, the user is told, and leaving releases the player
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		details.findViewById(R.id.baby_goods_open).performClick();
		// The failing start is built by hand from the intent AppRun.started returns for the
		// details screen, so the test holds its controller and can destroy it.
		ActivityController<BabyPlaySoundActivity> failed = Robolectric.buildActivity(BabyPlaySoundActivity.class, AppRun.started(details, BabyPlaySoundActivity.class)).setup();
		AppRun.waitFor(() -> "音频资源不存在！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The private mediaPlayer field is read by reflection before destroy, so its shadow state
		// can be checked afterwards.
		MediaPlayer media = ReflectionHelpers.getField(failed.get(), "mediaPlayer");
		failed.destroy();
		// END is the state the player reaches once released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
	}

	@Test
	public void readBookAndBookmarks() {
		AppRun.server();
		Activity details = details(readHome(), R.id.baby_read_ebook, "小红帽");
		details.findViewById(R.id.baby_goods_open).performClick();
		Intent[] open = new Intent[1];
		// Polls for the reader intent the details screen starts; the one-element array carries it
		// out of the lambda.
		AppRun.waitFor(() -> (open[0] = shadowOf(details).getNextStartedActivity()) != null);
		// The reader runs under a controller so it can be paused, stopped and restarted around the
		// bookmark list.
		ActivityController<BabyReadBookActivity> reader = Robolectric.buildActivity(BabyReadBookActivity.class, open[0]).setup();
		BabyReadBookActivity book = reader.get();
		TextView text = (TextView) book.findViewById(R.id.baby_read_book_content);
		assertTrue(text.getText().toString().startsWith("从前有个可爱的小姑娘"));
		// Scrolls three line heights down before adding the bookmark.
		text.scrollTo(0, 3 * text.getLineHeight());
		book.findViewById(R.id.id_title_right_2_lin).performClick();
		popup().findViewById(R.id.baby_bookmark_add).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.baby_read_bookmark_ok).performClick();
		// An empty name is refused and the dialog stays for another try.
		assertEquals("请输入书签名称！", toast());
		((EditText) add.findViewById(R.id.baby_bookmark_edittext)).setText("奶奶");
		add.findViewById(R.id.baby_read_bookmark_ok).performClick();
		assertEquals("添加成功", toast());
		// Scrolls back to the top so that restoring the mark shows as a change.
		text.scrollTo(0, 0);
		book.findViewById(R.id.id_title_right_2_lin).performClick();
		popup().findViewById(R.id.baby_bookmark_see).performClick();
		BabyBookMarkActivity marks = AppRun.next(book, BabyBookMarkActivity.class);
		// Puts the reader in the background, as starting the bookmark list would on a device.
		reader.pause().stop();
		ListView lv = (ListView) marks.findViewById(R.id.listView);
		assertTrue(AppRun.texts(lv.getAdapter().getView(0, null, lv)).startsWith("奶奶\n"));
		// Tapping a mark closes the list.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertTrue(marks.isFinishing());
		reader.restart().resume();
		// The reader comes back scrolled two line heights down, after the three-line scroll the
		// mark was added at.
		assertEquals(2 * text.getLineHeight(), text.getScrollY());
		// The long-press listener is called directly and deletes the only mark.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		assertEquals("书签已删除", toast());
		assertEquals(0, lv.getAdapter().getCount());
	}
}
