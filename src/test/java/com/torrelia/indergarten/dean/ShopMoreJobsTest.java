/*
 * Robolectric tests of the toy shop's cart, the bought-goods lists, review writing and the
 * new-address form. They reach those screens through ShopJobsTest's toy, tapItem and type helpers
 * and ReadingJobsTest's readHome and meMenu. Each test fetches the SchoolServer from
 * AppRun.server() before opening the app, then checks the server's JSON store ("cart",
 * "pcomments") and the latest ShadowToast text after the UI actions. The cart test also reads
 * MyApplication.entityObject, the app-wide object the cart fills before it moves to the address
 * page.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.torrelia.core.activity.BabyBuyDetailsActivity;
import com.torrelia.core.activity.BabyConfirmOrderActivity;
import com.torrelia.core.activity.BabyHaveBuyActivity;
import com.torrelia.core.activity.BabyMyGoodsActivity;
import com.torrelia.core.activity.BabySearchActivity;
import com.torrelia.core.activity.BabySouptoysActivity;
import com.torrelia.core.activity.BabyToyAddressActivity;
import com.torrelia.core.activity.BabyToyDetailsActivity;
import com.torrelia.core.activity.BabyToyTrolleyActivity;
import com.torrelia.core.activity.BabyWriteCommentsActivity;
import com.torrelia.core.application.MyApplication;
import com.torrelia.indergarten.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** The toy shop beyond buying: the cart, my goods and their order, reviews, and a new address from the region picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopMoreJobsTest {

	/**
	 * Reads a button's label; the id must name a Button or a subclass, otherwise the cast throws.
	 */
	static String text(Activity a, int id) {
		return ((Button) a.findViewById(id)).getText().toString();
	}

	/**
	 * The cart opens with a single row, 益智积木, and checking out with nothing selected only shows a
	 * toast. The quantity ends at 2 (buyNum "2", total 118.00 = 2 × 59.00). After +, + and −, that
	 * means the row started at 1: 1 + 2 − 1 = 2.
	 */
	@Test
	public void cartSelectQuantityDeleteAndCheckout() {
		SchoolServer server = AppRun.server();
		BabySouptoysActivity toys = AppRun.grid(AppRun.tab("MY_CHILD"), "宝宝玩具", BabySouptoysActivity.class);
		toys.findViewById(R.id.id_title_right_2_lin).performClick();
		BabyToyTrolleyActivity cart = AppRun.next(toys, BabyToyTrolleyActivity.class);
		ListView lv = (ListView) cart.findViewById(R.id.baby_trolley_listview);
		// Waits on the child count rather than on the adapter, so the row view exists before the
		// test clicks inside it.
		AppRun.waitFor(() -> lv.getChildCount() == 1);
		View row = lv.getChildAt(0);
		assertTrue(AppRun.texts(row).contains("益智积木\n￥ 59.00\n￥ 79.00"));
		cart.findViewById(R.id.baby_trolley_account).performClick();
		assertEquals("您还没有选择任何商品哦！", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.trolley_item_select).performClick();
		row.findViewById(R.id.trolley_item_add).performClick();
		row.findViewById(R.id.trolley_item_add).performClick();
		row.findViewById(R.id.trolley_item_del).performClick();
		assertEquals("合计 118.00元", text(cart, R.id.baby_trolley_total_price));
		// The count in 结算(1) is selected rows, not units: one row is selected and its quantity is
		// 2.
		assertEquals("结算(1)", text(cart, R.id.baby_trolley_account));
		cart.findViewById(R.id.baby_trolley_account).performClick();
		AppRun.next(cart, BabyToyAddressActivity.class);
		// The chosen quantity reaches the address page through MyApplication.entityObject, as the
		// string "2".
		assertEquals("2", MyApplication.entityObject.getList().get(0).getBuyNum());
		row.findViewById(R.id.trolley_item_delete).performClick();
		// The delete reaches the server: the toast shows, the list empties, and the store's cart
		// then has no entries.
		AppRun.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && lv.getChildCount() == 0);
		assertEquals(0, server.store().getAsJsonArray("cart").size());
		assertEquals("合计 0.00元", text(cart, R.id.baby_trolley_total_price));
	}

	/**
	 * Opens my goods from the read home's me menu, switches the list to toys, and opens the bought
	 * toy's order details.
	 */
	@Test
	public void myGoodsShowBoughtToyAndItsOrder() {
		AppRun.server();
		BabyMyGoodsActivity goods = ReadingJobsTest.meMenu(ReadingJobsTest.readHome(), R.id.baby_have_buy_btn, BabyMyGoodsActivity.class);
		ListView lv = (ListView) goods.findViewById(R.id.baby_my_goods_list);
		// Same wait as in reviewBoughtToyShowsInItsComments, for the same reason, before switching
		// to the toy list.
		AppRun.waitFor(() -> lv.getAdapter() != null);
		goods.findViewById(R.id.baby_my_goods_toy).performClick();
		// tapItem polls, so it also waits until the toy rows have replaced the first list's rows.
		ShopJobsTest.tapItem(lv, "益智积木");
		// Row 0 is rebuilt from the adapter to read its price, its count x1 and its 宝贝评论 action.
		assertTrue(AppRun.texts(lv.getAdapter().getView(0, null, lv)).contains("￥ 59.00\nx1\n宝贝评论"));
		BabyBuyDetailsActivity order = AppRun.next(goods, BabyBuyDetailsActivity.class);
		// Waits on the order number because the order details are filled in after the page opens.
		AppRun.waitFor(() -> AppRun.texts(order).contains("订单号：202405010000001"));
		String shown = AppRun.texts(order);
		assertTrue(shown.contains("价格：59.00元\n名称：益智积木"));
		assertTrue(shown.contains("收货人：王园长"));
		assertTrue(shown.contains("顺丰快递\nSF1000001"));
	}

	/**
	 * Writes a review for the bought toy and checks the form's validation order: the rating is
	 * checked before the text. The review is then stored on the server, and the row turns into
	 * 已评论, which refuses a second review. Finally the review shows on the toy's details page.
	 */
	@Test
	public void reviewBoughtToyShowsInItsComments() {
		SchoolServer server = AppRun.server();
		Activity read = ReadingJobsTest.readHome();
		// The search page opens from a click on the edit field inside the read home's search bar,
		// and meMenu then continues from that page.
		read.findViewById(R.id.baby_search).findViewById(R.id.search_edit).performClick();
		BabyHaveBuyActivity bought = ReadingJobsTest.meMenu(AppRun.next(read, BabySearchActivity.class), R.id.baby_have_buy_btn, BabyHaveBuyActivity.class);
		ListView lv = (ListView) bought.findViewById(R.id.baby_my_goods_list);
		// the read tab's own load first, else its late reply replaces the toys
		AppRun.waitFor(() -> lv.getAdapter() != null);
		bought.findViewById(R.id.baby_my_goods_toy).performClick();
		AppRun.waitFor(() -> lv.getChildCount() == 1);
		AppRun.find(lv.getChildAt(0), "宝贝评论").performClick();
		BabyWriteCommentsActivity write = AppRun.next(bought, BabyWriteCommentsActivity.class);
		write.findViewById(R.id.baby_write_comments_ok).performClick();
		assertEquals("亲，您还没有评价分数！", ShadowToast.getTextOfLatestToast());
		((RatingBar) write.findViewById(R.id.baby_write_comments_starts)).setRating(4);
		write.findViewById(R.id.baby_write_comments_ok).performClick();
		assertEquals("亲，您还没有写评语！", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.baby_write_comments_input)).setText("积木很结实");
		write.findViewById(R.id.baby_write_comments_ok).performClick();
		AppRun.waitFor(write::isFinishing);
		JsonObject c = server.store().getAsJsonArray("pcomments").get(1).getAsJsonObject();
		// The rating of 4 comes back as 4.0 because a RatingBar rating is a float. The new review
		// is read at index 1 of pcomments.
		assertEquals("积木很结实 4.0", c.get("text").getAsString() + " " + c.get("rating").getAsString());
		// Hands bought a RESULT_OK result, with write.getIntent() naming the request it answers.
		// This makes the list refresh and label the row 已评论.
		shadowOf(bought).receiveResult(write.getIntent(), Activity.RESULT_OK, null);
		AppRun.waitFor(() -> lv.getChildCount() == 1 && AppRun.find(lv.getChildAt(0), "已评论") != null);
		AppRun.find(lv.getChildAt(0), "已评论").performClick();
		assertEquals("您已经评论过了，不可以再次评论！", ShadowToast.getTextOfLatestToast());
		// The toy page only returns after its earlier review has loaded, and it must then also
		// list the new one.
		BabyToyDetailsActivity toy = ShopJobsTest.toy();
		assertTrue(AppRun.texts(toy).contains("积木很结实"));
	}

	/** Taps a region field and picks the named entry of the list it drops down. */
	static void pick(Activity a, int field, String name) {
		// The click opens a popup whose content view must be a ListView. Each entry is built from
		// the adapter so that entries not on screen can still be found. The matched view itself is
		// clicked, not the list item, so the picker must react to clicks on that view.
		a.findViewById(field).performClick();
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View f = AppRun.find(lv.getAdapter().getView(i, null, lv), name);
			if (f != null) {
				f.performClick();
				return;
			}
		}
		// If no entry has that name, the test fails with the name as the message.
		throw new AssertionError(name);
	}

	/**
	 * Tapping the city before a province only asks for the province, and saving without a district
	 * reports the district as empty. Unlike the typed address in buyAToy, which shows 北京市北京市东城区,
	 * the picked address shows 北京市 only once.
	 */
	@Test
	public void newAddressFromRegionPicker() {
		AppRun.server();
		BabyToyDetailsActivity toy = ShopJobsTest.toy();
		toy.findViewById(R.id.baby_toy_details_pay).performClick();
		BabyToyAddressActivity address = AppRun.next(toy, BabyToyAddressActivity.class);
		ListView saved = (ListView) address.findViewById(R.id.baby_toy_address_list);
		AppRun.waitFor(() -> saved.getAdapter() != null);
		address.findViewById(R.id.baby_toy_address_new_address).performClick();
		ShopJobsTest.type(address, R.id.baby_add_address_name, "李老师");
		ShopJobsTest.type(address, R.id.baby_add_address_tel, "13800000001");
		address.findViewById(R.id.baby_add_address_city).performClick();
		assertEquals("可以告诉我选择什么省份吗？", ShadowToast.getTextOfLatestToast());
		pick(address, R.id.baby_add_address_province, "北京市");
		pick(address, R.id.baby_add_address_city, "北京市");
		ShopJobsTest.type(address, R.id.baby_add_address_details, "中关村1号");
		address.findViewById(R.id.baby_toy_address_ok).performClick();
		assertEquals("区县不可以为空！", ShadowToast.getTextOfLatestToast());
		pick(address, R.id.baby_add_address_district, "海淀区");
		address.findViewById(R.id.baby_toy_address_ok).performClick();
		BabyConfirmOrderActivity confirm = AppRun.next(address, BabyConfirmOrderActivity.class);
		assertTrue(AppRun.texts(confirm).contains("收货人：李老师\n13800000001\n收货地址：北京市海淀区中关村1号"));
	}
}
