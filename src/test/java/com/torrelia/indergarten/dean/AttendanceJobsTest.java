/*
 * Opens the attendance statistics from the home icon and checks its student page and teacher page
 * against SchoolServer's data, with a fixed screen size so the lists lay out real rows. page tells
 * the two pager children apart by whether one holds the teacher count views. rows flattens a
 * list's laid-out children into text. picker taps a count and reads the popup's list. pullUp sends
 * a synthetic upward drag that loads the next page of check-ins.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.SchoolServer;

/** The dean's attendance statistics from the home icon 学生出勤: the student page and the teacher page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttendanceJobsTest {

	static AttendanceStatisticsActivity open() {
		return ClassJobsTest.icon(ClassJobsTest.home(), "学生出勤", AttendanceStatisticsActivity.class);
	}

	/** The teacher page (with the counts) or the student page. */
	static View page(Activity a, boolean teacher) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.viewPager);
		// The loop has no bound: if no child matches, getChildAt returns null and the next
		// findViewById throws.
		for (int i = 0;; i++)
			if ((pager.getChildAt(i).findViewById(R.id.attendance_statistics_tea_lin1) != null) == teacher)
				return pager.getChildAt(i);
	}

	static String rows(ListView lv) {
		StringBuilder s = new StringBuilder();
		// Only children laid out now are read, not every adapter item, which is why callers wait
		// for a child count first.
		for (int i = 0; i < lv.getChildCount(); i++)
			s.append(AppRun.texts(lv.getChildAt(i)).replace('\n', ' ')).append('|');
		return s.toString();
	}

	/** The names the picker under a count lists once tapped. */
	static String picker(Activity a, int lin) {
		a.findViewById(lin).performClick();
		// The popup's content view is the name list itself.
		ListView names = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		AppRun.waitFor(() -> names.getChildCount() > 0);
		return rows(names);
	}

	static void pullUp(PullToRefreshView v) {
		long t = SystemClock.uptimeMillis();
		// A press at y 1000, moves at 900, 700, 500, 300 and 100, then a release at 100 make an
		// upward drag of 900 pixels, all with the same timestamps.
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1000, 0));
		for (int y = 900; y >= 100; y -= 200)
			v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 100, 0));
	}

	@Test
	public void studentPagePerClassAndTotal() {
		AppRun.server();
		AttendanceStatisticsActivity a = open();
		ListView st = (ListView) page(a, false).findViewById(R.id.listView);
		AppRun.waitFor(() -> st.getChildCount() >= 3);
		// Each row's texts are joined by spaces and end with a bar; the last row is the total.
		assertEquals("大一班 1 1 0 0 |中一班 0 0 1 0 |合计(3) 1 1 1 0 |", rows(st));
	}

	@Test
	public void teacherPageWithCountsPickersAndPaging() {
		SchoolServer server = AppRun.server();
		// Eleven check-ins for user 3 are added at 08:12 through 08:22; with the rows already in
		// the store the list holds 12, so the first load shows 10 and pulling up adds the last 2.
		for (int i = 2; i <= 12; i++) {
			JsonObject x = new JsonObject();
			x.addProperty("messageid", i);
			x.addProperty("user", 3);
			x.addProperty("date", "2024-05-06 08:" + (10 + i));
			x.addProperty("text", "张老师 打卡" + i);
			x.addProperty("type", "1");
			server.store().getAsJsonArray("tattend").add(x);
		}
		AttendanceStatisticsActivity a = open();
		// This button switches to the teacher page, whose counts come from the server.
		a.findViewById(R.id.attentance_right).performClick();
		TextView reach = (TextView) a.findViewById(R.id.attendance_statistics_tea_reached_num);
		TextView noReach = (TextView) a.findViewById(R.id.attendance_statistics_tea_noreached_num);
		AppRun.waitFor(() -> "1".contentEquals(noReach.getText()));
		assertEquals("1", reach.getText().toString());
		assertTrue(picker(a, R.id.attendance_statistics_tea_lin1).startsWith("李老师"));
		assertTrue(picker(a, R.id.attendance_statistics_tea_lin2).startsWith("张老师"));
		View page = page(a, true);
		ListView te = (ListView) page.findViewById(R.id.listView);
		AppRun.waitFor(() -> te.getAdapter().getCount() == 10);
		// The first row is the check-in added last, the one with the latest time.
		assertTrue(AppRun.texts(te.getChildAt(0)).contains("张老师 打卡12"));
		te.setSelection(9);
		// Pulling up loads more only at the end of the list, so the test first scrolls until it
		// can't scroll down any further.
		AppRun.waitFor(() -> !te.canScrollVertically(1));
		pullUp((PullToRefreshView) page.findViewById(R.id.PullToRefreshView));
		AppRun.waitFor(() -> te.getAdapter().getCount() == 12);
		// the row with a check-in picture: its text stays readable above the picture
		te.setSelection(11);
		View[] pictured = new View[1];
		// The row is matched by its full text, spaces included.
		AppRun.waitFor(() -> (pictured[0] = AppRun.find(te, "李老师 07:50 打卡      2024-05-07 07:50")) != null);
		// A width above zero shows the pictured row was laid out with its text.
		assertTrue(pictured[0].getWidth() > 0);
	}
}
