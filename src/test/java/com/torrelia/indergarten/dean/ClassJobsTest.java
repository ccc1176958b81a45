/*
 * Robolectric tests that drive the dean's class screens against a stub school server. Each test
 * seeds or reads the server's JSON store, logs in, taps a home icon and picks a class in the class
 * picker. It then checks what the screen that opens shows, or what it wrote back to the store. The
 * static helpers chain together: home builds the home screen, icon taps a labelled icon and
 * returns the started screen, pick chooses a picker row, row waits for a list row while skipping
 * header views, and shows and field search the rendered text. Every test calls AppRun.server()
 * before opening any screen.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.activity.BabyBiaoXianActivity;
import com.torrelia.core.activity.BaseChacheImagePageActivity;
import com.torrelia.core.activity.HandbookClassListActivity;
import com.torrelia.core.activity.HandbookReadActivity;
import com.torrelia.core.activity.PhysicalQualityReadActivity;
import com.torrelia.core.activity.PhysicalQualityWriteActivity;
import com.torrelia.core.activity.PhotoAlbumReadActivity;
import com.torrelia.indergarten.core.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** The class screens from the home icons through the class picker: plans, schedule, handbook, performance, physical data, albums. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassJobsTest {

	/** The home tab's screen, as the tab screen starts it after the dean's login. */
	static Activity home() {
		// Builds the home screen from an intent whose context is the tab screen returned by
		// loginAsDean, instead of reaching it through the tab host.
		return AppRun.open(new Intent(AppRun.loginAsDean(), DeanBaseContentActivity.class));
	}

	/**
	 * Finds the label with that exact text, steps up to its parent and clicks the icon_image
	 * beside it, because the tap target is the image and not the label; returns the screen that
	 * click started, typed as cls.
	 */
	static <T extends Activity> T icon(Activity home, String name, Class<T> cls) {
		((View) AppRun.find(home.getWindow().getDecorView(), name).getParent()).findViewById(R.id.icon_image).performClick();
		return AppRun.next(home, cls);
	}

	/** Picks a class (row) in the class picker that a home icon opens, and opens the screen it starts. */
	static Activity pick(Activity home, String icon, int row) {
		return pick(icon(home, icon, HandbookClassListActivity.class), row);
	}

	/**
	 * Waits until the picker list has laid out more than row children, clicks that child with id
	 * 0, and returns whatever screen the click starts without checking its type.
	 */
	static Activity pick(HandbookClassListActivity classes, int row) {
		ListView lv = (ListView) classes.findViewById(R.id.handbook_student_listview);
		AppRun.waitFor(() -> lv.getChildCount() > row);
		lv.performItemClick(lv.getChildAt(row), row, 0);
		return AppRun.next(classes);
	}

	/**
	 * Row numbers count data rows only: the header count is added both to the wait and to
	 * getChildAt, so row 0 is the first item under any headers; getChildAt reaches only laid-out
	 * rows, so a row off screen never satisfies the wait.
	 */
	static View row(Activity a, int list, int row) {
		ListView lv = (ListView) a.findViewById(list);
		AppRun.waitFor(() -> lv.getChildCount() > row + lv.getHeaderViewsCount());
		return lv.getChildAt(row + lv.getHeaderViewsCount());
	}

	/**
	 * Substring test over the screen's collected text, which AppRun.texts ends with a newline
	 * after each text view, as the one-label row below reads as that label plus a newline.
	 */
	static boolean shows(Activity a, String text) {
		return AppRun.texts(a).contains(text);
	}

	/**
	 * Uses the same text search as icon, so the field is the view whose displayed text equals
	 * hint; the cast fails if that view is not an EditText.
	 */
	static EditText field(Activity a, String hint) {
		return (EditText) AppRun.find(a.getWindow().getDecorView(), hint);
	}

	@Test
	public void weekPlanOfChosenClass() {
		AppRun.server();
		Activity plan = pick(home(), "周计划", 0);
		// The plan text appears only after the screen's request returns, so the title is awaited
		// before the content is checked.
		AppRun.waitFor(() -> shows(plan, "第10周教学计划"));
		assertTrue(shows(plan, "学唱《春天在哪里》"));
	}

	@Test
	public void scheduleOfChosenClass() {
		AppRun.server();
		// Row 1 picks the second class; its schedule must show the 09:30 entry, must not contain
		// 晨检 and must not show the empty-data text.
		Activity schedule = pick(home(), "作息时间", 1);
		AppRun.waitFor(() -> shows(schedule, "09:30  美术"));
		assertFalse(shows(schedule, "晨检"));
		assertFalse(shows(schedule, "暂无数据"));
	}

	@Test
	public void handbookListsStudentsWithStars() {
		AppRun.server();
		Activity students = pick(home(), "家园联系册", 0);
		// The first row has a visible bar at 4.5 stars, while the second row's bar is INVISIBLE
		// rather than GONE, and tapping that row only toasts that the student has no comments.
		View ming = row(students, R.id.handbook_student_listview, 0), hong = row(students, R.id.handbook_student_listview, 1);
		assertEquals("小明\n", AppRun.texts(ming));
		RatingBar stars = (RatingBar) ming.findViewById(R.id.handbook_dean_studentlist_item_ratingbar_tea);
		assertEquals(4.5f, stars.getRating(), 0.01);
		assertEquals(View.VISIBLE, stars.getVisibility());
		assertEquals(View.INVISIBLE, hong.findViewById(R.id.handbook_dean_studentlist_item_ratingbar_tea).getVisibility());
		hong.performClick();
		assertEquals("该学生没有任何评语！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void handbookShowsCommentAndReplyWithPictures() {
		SchoolServer server = AppRun.server();
		JsonArray pics = new JsonArray();
		pics.add(server.url("files/r1.jpg"));
		pics.add(server.url("files/r2.jpg"));
		// Puts two image URLs on the first journal's reply in the store before the screen loads,
		// so the entry's picture grid gets two cells.
		server.store().getAsJsonArray("journals").get(0).getAsJsonObject().getAsJsonObject("reply").add("images", pics);
		Activity students = pick(home(), "家园联系册", 0);
		row(students, R.id.handbook_student_listview, 0).performClick();
		HandbookReadActivity read = AppRun.next(students, HandbookReadActivity.class);
		View entry = row(read, R.id.handbook_read_list, 0);
		String shown = AppRun.texts(entry);
		assertTrue(shown, shown.contains("本周小明积极发言，表现很棒！") && shown.contains("谢谢老师，我们在家也会鼓励他") && shown.contains("李老师"));
		assertEquals(View.INVISIBLE, entry.findViewById(R.id.handbook_read_item__write_tea).getVisibility());
		GridView grid = (GridView) entry.findViewById(R.id.handbook_read_item_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking grid position 1 with a null view must start the gallery with the whole URL list
		// under IMAGELIST and the tapped index 1 under INDEX.
		grid.performItemClick(null, 1, 1);
		BaseChacheImagePageActivity gallery = AppRun.next(read, BaseChacheImagePageActivity.class);
		assertEquals(pics.get(1).getAsString(), gallery.getIntent().getStringArrayListExtra("IMAGELIST").get(1));
		assertEquals(1, gallery.getIntent().getIntExtra("INDEX", -1));
	}

	@Test
	public void todaysPerformanceOfClass() {
		SchoolServer server = AppRun.server();
		JsonObject p = new JsonObject();
		p.addProperty("stu", 2);
		// The record is dated today in yyyy-MM-dd and gives all five scores the string 4; the test
		// expects it for stu 2 to show as 4 stars on list row 1.
		p.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		for (String k : new String[] { "mood", "sleep", "breakfest", "food", "dinner" })
			p.addProperty(k, "4");
		server.store().getAsJsonArray("perf").add(p);
		Activity home = home();
		// This screen is reached through R.id.main_biaoxian, not through a labelled icon, so the
		// picker is taken from AppRun.next and handed to pick.
		home.findViewById(R.id.main_biaoxian).performClick();
		Activity perf = pick(AppRun.next(home, HandbookClassListActivity.class), 0);
		assertTrue(perf instanceof BabyBiaoXianActivity);
		RatingBar hong = (RatingBar) row(perf, R.id.listView, 1).findViewById(R.id.biaoxian_item_ratingbar);
		AppRun.waitFor(() -> hong.getRating() == 4f);
		assertTrue(AppRun.texts(row(perf, R.id.listView, 0)).contains("小明"));
		// Row 0 has no record for today, so its bar is expected to stay at 0.
		assertEquals(0f, ((RatingBar) row(perf, R.id.listView, 0).findViewById(R.id.biaoxian_item_ratingbar)).getRating(), 0.01);
	}

	@Test
	public void physicalDataOfStudentAgainstStandard() {
		AppRun.server();
		Activity list = pick(home(), "身体素质", 0);
		View ming = row(list, R.id.physicalquality_listView, 0);
		// A row joins sex, age and entry state with two spaces; the second row reads 未录入.
		assertTrue(AppRun.texts(ming).contains("男  5  已录入"));
		assertTrue(AppRun.texts(row(list, R.id.physicalquality_listView, 1)).contains("未录入"));
		ming.performClick();
		PhysicalQualityReadActivity read = AppRun.next(list, PhysicalQualityReadActivity.class);
		AppRun.waitFor(() -> shows(read, "体重"));
		// Each item reads as name, value and standard range on consecutive lines: height 108
		// within 100-115, weight 18 within 15-21.
		assertTrue(AppRun.texts(read).contains("身高\n108\n100-115\n体重\n18\n15-21"));
	}

	@Test
	public void enterPhysicalData() {
		SchoolServer server = AppRun.server();
		Activity list = pick(home(), "身体素质", 0);
		// The second student has no data yet, so its write entry must be VISIBLE.
		View entry = row(list, R.id.physicalquality_listView, 1).findViewById(R.id.physical_student_write);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		PhysicalQualityWriteActivity write = AppRun.next(list, PhysicalQualityWriteActivity.class);
		View height = row(write, R.id.physical_write_list, 0);
		assertTrue(AppRun.texts(height).contains("身高"));
		((EditText) height.findViewById(R.id.physical_write_item_value)).setText("112");
		field(write, "年龄").setText("6");
		// The first submit leaves sex empty, to check the validation toast before the form is
		// completed.
		write.findViewById(R.id.physical_write_ok).performClick();
		assertEquals("性别不可以为空！", ShadowToast.getTextOfLatestToast());
		field(write, "性别").setText("女");
		// Opens the time selector, confirms it through its popup button, then submits again and
		// waits for the screen to finish.
		write.findViewById(R.id.physical_write_time_select).performClick();
		BlogJobsTest.popup(R.id.physical_write_btn).performClick();
		write.findViewById(R.id.physical_write_ok).performClick();
		AppRun.waitFor(write::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// Sex and age are saved on the student's store record, while each value goes to the body
		// table as stu, type, item and value: the 112 typed into row 0 arrives as item 3.
		JsonObject hong = server.store().getAsJsonArray("students").get(1).getAsJsonObject();
		assertEquals("女", hong.get("sex").getAsString());
		assertEquals("6", hong.get("age").getAsString());
		String body = server.store().getAsJsonArray("body").toString();
		assertTrue(body, body.contains("{\"stu\":2,\"type\":\"2\",\"item\":3,\"value\":\"112\"}"));
	}

	@Test
	public void classAlbumsAndTheirPhotos() {
		AppRun.server();
		Activity albums = pick(home(), "班级相册", 0);
		View spring = row(albums, R.id.photoalbum_list_listview, 0);
		// The album row shows title and photo count on consecutive lines; the row text doubles as
		// the failure message.
		assertTrue(AppRun.texts(spring), AppRun.texts(spring).contains("春游\n共3张"));
		spring.performClick();
		PhotoAlbumReadActivity photos = AppRun.next(albums, PhotoAlbumReadActivity.class);
		// Photos are grouped per day, the later day first: the first day row holds a two-photo
		// grid and the second row is the earlier day.
		View day = row(photos, R.id.photoalbum_read_listview, 0);
		assertTrue(AppRun.texts(day).contains("2024-05-06"));
		assertEquals(2, ((GridView) day.findViewById(R.id.photoalbum_read_item_grid)).getAdapter().getCount());
		assertTrue(AppRun.texts(row(photos, R.id.photoalbum_read_listview, 1)).contains("2024-05-01"));
	}
}
