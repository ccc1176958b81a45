/*
 * Covers the dean's home-tab lists: school notices with their reading and writing screens, the
 * message board and chat, the phone book with search, the weekly recipe, and leave and medicine
 * requests. Each test opens its screen from the home screen through HomeJobsTest helpers, running
 * with HomeJobsTest's tab shadows. It checks the text dump on screen and the rows in the stub
 * server's store. The helpers wait for a list to fill, click the nearest clickable ancestor of a
 * text, read and accept a confirm dialog, tick a tree item by name and read a table's last stored
 * row.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.activity.BaseSeeTextActivity;
import com.torrelia.core.activity.CommentsChatActivity;
import com.torrelia.core.activity.CommentsListActivity;
import com.torrelia.core.activity.NotifacationSelectActivity;
import com.torrelia.core.activity.RecipeActivity;
import com.torrelia.core.activity.TelBookActivity;
import com.torrelia.indergarten.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** The home tab's lists: school notices, the message board, phone book, recipe, leave and medicine requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HomeJobsTest.Tabs.class, HomeJobsTest.RealTabHost.class, HomeJobsTest.RealTabSpec.class })
public class HomeListsJobsTest {

	// Waits until the list has an adapter and at least the given number of laid-out children, then
	// returns it.
	static ListView list(Activity a, int id, int rows) {
		ListView l = (ListView) a.findViewById(id);
		AppRun.waitFor(() -> l.getAdapter() != null && l.getChildCount() >= rows);
		return l;
	}

	static void click(Activity a, String text) {
		View v = HomeJobsTest.find(a.getWindow().getDecorView(), text);
		// Climbs from the view showing the text to the nearest ancestor that has a click listener,
		// and clicks that one.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static String confirm() {
		// Reads the dialog's text before pressing OK.
		String asked = HomeJobsTest.dialogText();
		ShadowDialog.getLatestDialog().findViewById(R.id.id_alter_ok).performClick();
		return asked;
	}

	@Test
	public void schoolNoticesListReadAndWrite() {
		SchoolServer server = AppRun.server();
		DeanBaseContentActivity home = HomeJobsTest.home();
		SchoolNoticeActivity notices = HomeJobsTest.icon(home, "学校通知", SchoolNoticeActivity.class);
		ListView l = list(notices, R.id.refreshView_listView, 1);
		// Receivers are joined by 、 and shown above the text, with the sender below it.
		assertTrue(AppRun.texts(notices).contains("接收者：李老师、张老师、小明妈妈、小红爸爸、小刚奶奶\n五一放假通知：5月1日至5日放假，6日正常入园。\n发送者：王园长"));
		l.getChildAt(0).performClick();
		String read = AppRun.texts(AppRun.next(notices, BaseSeeTextActivity.class));
		// The reading screen ends with the unread receivers and their count: four of the five.
		assertTrue(read, read.endsWith("王园长\n2024-04-28 09:00\n五一放假通知：5月1日至5日放假，6日正常入园。\n张老师、小明妈妈、小红爸爸、小刚奶奶 4人未读\n"));

		notices.findViewById(R.id.id_title_right_2_lin).performClick();
		SchoolNoticeWriteActivity write = AppRun.next(notices, SchoolNoticeWriteActivity.class);
		((EditText) write.findViewById(R.id.id_blog_write_content)).setText("明天开家长会");
		write.findViewById(R.id.id_blog_write_ok_btn).performClick();
		// With no receivers picked, sending is refused.
		assertEquals("请选择要通知的对象", ShadowToast.getTextOfLatestToast());
		// the picker opens once the school's people are loaded (every start is also listed "for result", so look for it by name);
		// all parents are picked first, then unpicked for two others
		for (String[] names : new String[][] { { "家长" }, { "家长", "张老师", "中一班" } }) {
			Intent[] picker = new Intent[1];
			AppRun.waitFor(() -> {
				// Taps the select button again until a picker start shows up, draining every
				// started intent on each try.
				write.findViewById(R.id.id_notice_select_people).performClick();
				for (Intent i; (i = shadowOf(write).getNextStartedActivity()) != null;)
					if (i.getComponent().getClassName().equals(NotifacationSelectActivity.class.getName()))
						picker[0] = i;
				return picker[0] != null;
			});
			NotifacationSelectActivity select = (NotifacationSelectActivity) AppRun.open(picker[0]);
			// mark() taps each name once, so in the second round 家长 is tapped again to unpick it
			// before 张老师 and 中一班.
			for (String name : names)
				mark(select, name);
			select.findViewById(R.id.notifacation_ok).performClick();
			// The picker's result is handed back to the writer by hand with RESULT_OK.
			shadowOf(write).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
		}
		assertEquals("张老师,中一班", ((android.widget.TextView) write.findViewById(R.id.id_notice_people)).getText().toString());
		write.findViewById(R.id.id_blog_write_ok_btn).performClick();
		AppRun.waitFor(write::isFinishing);
		JsonObject sent = last(server, "notices");
		assertEquals("明天开家长会", sent.get("text").getAsString());
		// The two picks are stored as user ids 3 and 7.
		assertEquals("[3,7]", sent.get("to").toString());
		// Resuming the notice list reloads it; the new notice shows 张老师 and 小刚奶奶 as receivers.
		new Instrumentation().callActivityOnResume(notices);
		AppRun.waitFor(() -> AppRun.texts(notices).contains("接收者：张老师、小刚奶奶\n明天开家长会"));
	}

	@Test
	public void messageBoardChatSendAndDelete() {
		SchoolServer server = AppRun.server();
		DeanBaseContentActivity home = HomeJobsTest.home();
		// The round image on the home screen opens the message board.
		home.findViewById(R.id.main_roundImage).performClick();
		CommentsListActivity board = AppRun.next(home, CommentsListActivity.class);
		ListView l = list(board, R.id.comments_list_listview, 1);
		String rows = AppRun.texts(board);
		assertTrue(rows, rows.contains("小明妈妈\n1\n您好，下周会发通知，请留意"));
		l.getChildAt(0).performClick();
		CommentsChatActivity chat = AppRun.next(board, CommentsChatActivity.class);
		list(chat, R.id.comments_chatlist_listview, 2);
		chat.findViewById(R.id.comments_chatlist_send).performClick();
		// Empty text is refused with a toast before sending.
		assertEquals("发送内容不可以为空！", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.comments_chatlist_edit)).setText("好的，谢谢");
		chat.findViewById(R.id.comments_chatlist_send).performClick();
		AppRun.waitFor(() -> AppRun.texts(chat).contains("好的，谢谢"));
		JsonObject sent = last(server, "messages");
		// The reply is stored from user 1, the dean, to user 4.
		assertEquals("[4]", sent.get("to").toString());
		assertEquals(1, sent.get("user").getAsInt());

		// A long press on the board row asks whether to delete the whole conversation. Confirming
		// empties the board and stores [1] in the first message's del list.
		l.getChildAt(0).performLongClick();
		assertEquals("是否删除该对话？", confirm());
		AppRun.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, l.getAdapter().getCount());
		assertEquals("[1]", server.store().getAsJsonArray("messages").get(0).getAsJsonObject().get("del").toString());
	}

	@Test
	public void phoneBookRecipeLeaveAndMedicine() {
		SchoolServer server = AppRun.server();
		DeanBaseContentActivity home = HomeJobsTest.home();
		TelBookActivity book = HomeJobsTest.icon(home, "通讯录", TelBookActivity.class);
		list(book, R.id.tel_listview, 3);
		// Opening the 教师 group lists the teachers with their numbers.
		click(book, "教师");
		AppRun.waitFor(() -> AppRun.texts(book).contains("教师\n李老师\n13800000001\n张老师\n"));
		book.findViewById(R.id.search_icon).performClick();
		assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
		((EditText) book.findViewById(R.id.search_edit)).setText("小明");
		book.findViewById(R.id.search_icon).performClick();
		// A search for 小明 leaves only the 家长 group under the search header; opening it lists 小明妈妈.
		AppRun.waitFor(() -> AppRun.texts(book).endsWith("搜索\n家长\n"));
		click(book, "家长");
		AppRun.waitFor(() -> AppRun.texts(book).endsWith("家长\n小明妈妈\n13800000003\n"));
		RecipeActivity recipe = HomeJobsTest.icon(home, "每周食谱", RecipeActivity.class);
		list(recipe, R.id.listView, 2);
		assertTrue(AppRun.texts(recipe).contains("星期一\n早餐  牛奶、鸡蛋、小馒头\n午餐  米饭、番茄炒蛋、青菜\n星期二\n"));
		// The 请假 icon is on page 1 of the home pager.
		home.mViewPager.setCurrentItem(1);
		ShowLeaveBeanActivity leave = HomeJobsTest.icon(home, "请假", ShowLeaveBeanActivity.class);
		ListView l = list(leave, R.id.show_leave_listview, 1);
		assertTrue(AppRun.texts(leave).contains("小明  大一班\n2024-05-08\n2024-05-07 20:00\n发烧，请假一天"));
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(0), 0, 0);
		assertEquals("是否要删除该信息？", confirm());
		AppRun.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The confirmed delete empties the stored leaves.
		assertEquals(0, server.store().getAsJsonArray("leaves").size());
		// The home screen runs inside TabMainActivity. Switching tab makes MY_BABY's activity
		// reachable through the LocalActivityManager.
		TabMainActivity tab = (TabMainActivity) home.getParent();
		tab.findViewById(R.id.id_tab_menu_inschool).performClick();
		Activity me = tab.getLocalActivityManager().getActivity("MY_BABY");
		me.findViewById(R.id.my_baby_more).performClick();
		MoreActivity more = AppRun.next(me, MoreActivity.class);
		GridView grid = (GridView) more.findViewById(R.id.gridView);
		// Grid item 7 on the More screen opens the medicine list.
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		ShowPillsBeanActivity pills = AppRun.next(more, ShowPillsBeanActivity.class);
		ListView pl = list(pills, R.id.pill_listview, 1);
		assertTrue(AppRun.texts(pills).contains("小红  大一班\n2024-05-07 08:00\n2024-05-07 12:00\n感冒药 半包"));
		// the last entry is gone: a pull to refresh empties the list
		server.store().getAsJsonArray("medicines").remove(0);
		// Calls the refresh handler directly with no view; the reload then returns no entries.
		pills.onHeaderRefresh(null);
		AppRun.waitFor(() -> pl.getAdapter().getCount() == 0);
	}

	static void mark(Activity a, String name) {
		((View) HomeJobsTest.find(a.getWindow().getDecorView(), name).getParent()).findViewById(R.id.treelist_click).performClick();
	}

	static JsonObject last(SchoolServer server, String table) {
		JsonArray t = server.store().getAsJsonArray(table);
		return t.get(t.size() - 1).getAsJsonObject();
	}
}
