/*
 * Robolectric tests that walk the toy shop and early-reading screens of the community tab the way
 * a user would. Each step opens the next activity through AppRun and checks both the texts shown
 * and the JSON store of the SchoolServer fetched at the start of the test. The static helpers
 * community, tapItem, type and toy are also used by ShopMoreJobsTest, so toy() is the shared way
 * onto a toy's details page. After the UI steps, the server store is read to confirm what the app
 * sent ("cart", "orders", "views").
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torrelia.core.activity.BabyConfirmOrderActivity;
import com.torrelia.core.activity.BabyPayActivity;
import com.torrelia.core.activity.BabyGoodsDetailsActivity;
import com.torrelia.core.activity.BabyPlaySoundActivity;
import com.torrelia.core.activity.BabyReadActivity;
import com.torrelia.core.activity.BabyReadBookActivity;
import com.torrelia.core.activity.BabyReadListActivity;
import com.torrelia.core.activity.BabySouptoysActivity;
import com.torrelia.core.activity.BabyToyAddressActivity;
import com.torrelia.core.activity.BabyToyDetailsActivity;
import com.torrelia.core.activity.BabyToyModifyAddressActivity;
import com.torrelia.indergarten.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** The toy shop and the early reading from the community tab: lists, details, cart, address, order, reviews, players. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopJobsTest {

	/**
	 * Opens the MY_CHILD tab, whose grid holds the 宝宝玩具 and 宝宝读物 entries the tests open.
	 */
	static Activity community() {
		return AppRun.tab("MY_CHILD");
	}

	/**
	 * Polls until the adapter has a row whose view contains the text, then clicks that row so the
	 * list's item click listener runs. Rows are built through getView(i, null, list) rather than
	 * read from the screen, so rows not currently laid out still match. The id handed to the
	 * listener is the position, not the adapter's item id.
	 */
	static void tapItem(AdapterView<?> list, String text) {
		// One-element arrays hold the matched position and row because the lambda can only capture
		// effectively final locals.
		int[] at = { -1 };
		View[] row = new View[1];
		AppRun.waitFor(() -> {
			// The adapter null check runs on every pass because the adapter may only be set after
			// the first poll. The first row containing the text wins, with row[0] left holding
			// that row's view. The expression (at[0] = i) >= 0 is always true once a match is
			// stored, so it both records i and ends the wait.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (AppRun.find(row[0] = list.getAdapter().getView(i, null, list), text) != null)
					return (at[0] = i) >= 0;
			return false;
		});
		list.performItemClick(row[0], at[0], at[0]);
	}

	/**
	 * Sets the text directly, with no key events; the id must name an EditText or the cast throws
	 * ClassCastException.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Opens the toy grid from the community tab and taps the item priced ￥ 59.00. It returns only
	 * once the details page shows the review 孩子很喜欢, so callers get a page whose server data has
	 * arrived.
	 */
	static BabyToyDetailsActivity toy() {
		BabySouptoysActivity toys = AppRun.grid(community(), "宝宝玩具", BabySouptoysActivity.class);
		tapItem((AdapterView<?>) toys.findViewById(R.id.activity_baby_toys_gridview), "￥ 59.00");
		BabyToyDetailsActivity toy = AppRun.next(toys, BabyToyDetailsActivity.class);
		AppRun.waitFor(() -> AppRun.texts(toy).contains("孩子很喜欢"));
		return toy;
	}

	/**
	 * Adds the toy to the cart, picks a saved address, changes that address from the confirm page,
	 * then goes on to pay. The confirm total of ￥ 118.00 is two units at ￥ 59.00.
	 */
	@Test
	public void buyAToy() {
		SchoolServer server = AppRun.server();
		BabyToyDetailsActivity toy = toy();
		assertTrue(AppRun.texts(toy).contains("益智积木\n￥ 59.00\n原价：￥ 79.00"));
		toy.findViewById(R.id.baby_goods_details_add).performClick();
		toy.findViewById(R.id.baby_toy_details_add_trolley).performClick();
		AppRun.waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After the add, the server's first cart entry holds sum 3.
		assertEquals(3, server.store().getAsJsonArray("cart").get(0).getAsJsonObject().get("sum").getAsInt());
		toy.findViewById(R.id.baby_toy_details_pay).performClick();
		BabyToyAddressActivity address = AppRun.next(toy, BabyToyAddressActivity.class);
		tapItem((ListView) address.findViewById(R.id.baby_toy_address_list), "13800000000");
		BabyConfirmOrderActivity confirm = AppRun.next(address, BabyConfirmOrderActivity.class);
		assertTrue(AppRun.texts(confirm).contains("收货人：王园长\n13800000000\n收货地址：阳光路1号阳光幼儿园"));
		assertTrue(AppRun.texts(confirm).contains("合计：￥ 118.00"));
		confirm.findViewById(R.id.baby_confirm_modify).performClick();
		BabyToyModifyAddressActivity modify = AppRun.next(confirm, BabyToyModifyAddressActivity.class);
		type(modify, R.id.baby_add_address_name, "李老师");
		modify.findViewById(R.id.baby_toy_address_ok).performClick();
		// Saving with only a name filled in reports the missing phone, so the phone is checked
		// before the region and street fields.
		assertEquals("收货电话不可以为空！", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.baby_add_address_tel, "13800000001");
		type(modify, R.id.baby_add_address_province, "北京市");
		type(modify, R.id.baby_add_address_city, "北京市");
		type(modify, R.id.baby_add_address_district, "东城区");
		type(modify, R.id.baby_add_address_details, "花园路2号");
		modify.findViewById(R.id.baby_toy_address_ok).performClick();
		assertTrue(modify.isFinishing());
		// The confirm page is reopened from its original intent and now shows the edited address,
		// so the new address is kept by the app or server rather than carried in that intent.
		Activity again = AppRun.open(confirm.getIntent());
		assertTrue(AppRun.texts(again).contains("收货人：李老师\n13800000001\n收货地址：北京市北京市东城区花园路2号"));
		again.findViewById(R.id.baby_confirm_pay).performClick();
		assertTrue(AppRun.texts(AppRun.next(again, BabyPayActivity.class)).contains("支付"));
		assertEquals(1, server.store().getAsJsonArray("orders").size());
	}

	/**
	 * Opens the toy details first; that same toy is later found in the recently viewed list. Then
	 * one song and one story are each opened through their list and details pages, and each is
	 * checked to land on its own player class.
	 */
	@Test
	public void readSongsAndStories() {
		SchoolServer server = AppRun.server();
		toy();
		BabyReadActivity read = AppRun.grid(community(), "宝宝读物", BabyReadActivity.class);
		AppRun.waitFor(() -> AppRun.texts(read).contains("小星星\n经典儿歌\n120次"));
		assertTrue(AppRun.texts(read).contains("好饿的毛毛虫\n小红帽\n小星星"));
		// Parallel arrays indexed by k give the list label and item title, the button that opens
		// that list, and the player activity expected for it.
		String[][] kinds = { { "儿歌", "小星星" }, { "故事", "小红帽" } };
		int[] buttons = { R.id.baby_read_sound, R.id.baby_read_ebook };
		Class<?>[] players = { BabyPlaySoundActivity.class, BabyReadBookActivity.class };
		for (int k = 0; k < 2; k++) {
			read.findViewById(buttons[k]).performClick();
			BabyReadListActivity list = AppRun.next(read, BabyReadListActivity.class);
			assertTrue(AppRun.texts(list).contains(kinds[k][0]));
			tapItem((ListView) list.findViewById(R.id.baby_read_recent_list), kinds[k][1]);
			Activity details = AppRun.next(list, BabyGoodsDetailsActivity.class);
			// Copied into a local because k changes in the loop, so the lambda cannot capture
			// kinds[k][1] directly.
			String name = kinds[k][1];
			AppRun.waitFor(() -> AppRun.texts(details).contains(name + "\n￥"));
			details.findViewById(R.id.baby_goods_open).performClick();
			// No class is passed to next here, so the exact player type is checked separately
			// against players[k].
			Activity player = AppRun.next(details);
			assertEquals(players[k], player.getClass());
		}
		// The views record is matched as a substring of its JSON text, which must contain
		// "product":2.
		assertTrue(server.store().get("views").toString().contains("\"product\":2"));
		read.findViewById(R.id.zuijinliulan_more).performClick();
		BabyReadListActivity recent = AppRun.next(read, BabyReadListActivity.class);
		tapItem((ListView) recent.findViewById(R.id.baby_read_recent_list), "益智积木");
		assertEquals(BabyToyDetailsActivity.class, AppRun.next(recent).getClass());
	}
}
