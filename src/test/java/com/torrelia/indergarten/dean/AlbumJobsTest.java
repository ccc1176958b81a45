/*
 * Drives the growth album from the community tab against SchoolServer under Robolectric, and every
 * test calls AppRun.server() first so it starts from a reset store with no albums. Its static
 * helpers are chained by later tests and by AlbumUploadJobsTest. editor() builds a new album from
 * the single template and waits on page 1/3. pickPhoto() moves to page 3/3 and broadcasts a
 * written JPEG as the picked photo. orderScreen() submits and waits for the pay screen, and
 * submitAlbum() joins the three, waiting until the photo's BitmapEntity row has a path. The order
 * tests then read back what the app saved through lastOrder() and the payment classes' recorded
 * requests.
 */
package com.torrelia.indergarten.dean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.stub.AlipayStandIn;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrelia.core.activity.BasePhotoWebActivity;
import com.torrelia.core.activity.GrowthDiaryMakePayActivity;
import com.torrelia.core.activity.MakePhotoEditActivity;
import com.torrelia.core.activity.MakePhotoSelectActivity;
import com.torrelia.core.activity.MyDesignActivity;
import com.torrelia.core.activity.PhotoDingDanAcitivity;
import com.torrelia.core.activity.PayResultActivity;
import com.torrelia.core.activity.PhotoWebActivity;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.BitmapEntity;
import com.torrelia.core.entity.MakePhotoEntity;
import com.torrelia.core.photoselector.ImageItem;
import com.torrelia.core.utils.PreferenceUtil;
import com.torrelia.dean.kindergarten.wxapi.WXPayEntryActivity;
import com.torrelia.indergarten.core.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** The photo album product: the growth entry, my works, templates, pages, the finished album's page and order. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

	/** Logs in and opens the community tab with the given intro flag. */
	static Activity community(boolean showIntro) {
		// AppRun.tab logs in afresh on every call, and the flag is written after the tab opens but
		// before any grid tap; the first test sets it true and expects the intro web page, the
		// others set it false and expect my works directly.
		Activity community = AppRun.tab(TabMainActivity.MY_CHILD);
		PreferenceUtil.getInstance(community).setisPhotoShow(showIntro);
		return community;
	}

	/** My works, once it shows the given number of albums. */
	static ListView works(Activity works, int rows) {
		ListView list = works.findViewById(R.id.make_photo_listview);
		// The adapter counts two more rows than there are albums, so rows 0 waits for a count of 2
		// and rows 1 for 3; the first album sits at position 1, which is why callers read
		// getView(1, ...).
		AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
		return list;
	}

	@Test
	public void growthEntryShowsTheIntroOnceThenMyWorks() {
		AppRun.server();
		Activity community = community(true);
		Activity intro = AppRun.grid(community, "成长纪念册", PhotoWebActivity.class);
		WebView web = intro.findViewById(R.id.base_webview);
		// The web page's URL is loaded after the screen is set up, so the test polls until the
		// WebView shadow records one before checking its query parts.
		AppRun.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/getProductImageDescApp.action?"));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("productid=9"));
		intro.findViewById(R.id.ok).performClick();
		assertTrue(AppRun.next(intro) instanceof MyDesignActivity);
		// The second tap of the entry must reach MyDesignActivity; next with a class drops any
		// other screen the tab starts before it.
		AppRun.grid(community, "成长纪念册", MyDesignActivity.class);
	}

	@Test
	public void makeAnAlbumFromATemplateAndKeepTheDraft() {
		AppRun.server();
		Activity works = AppRun.grid(community(false), "成长纪念册", MyDesignActivity.class);
		works(works, 0);
		works.findViewById(R.id.make_photo_create_mode).performClick();
		Activity select = AppRun.next(works);
		assertTrue(select instanceof MakePhotoSelectActivity);
		GridView templates = select.findViewById(R.id.growth_diary_make_stencil_gridview);
		AppRun.waitFor(() -> templates.getAdapter().getCount() == 1);
		// With no template picked, Next only shows a toast and starts no screen, so the toast text
		// is the whole check.
		select.findViewById(R.id.make_photo_next).performClick();
		assertEquals("请选择至少一个模版！", ShadowToast.getTextOfLatestToast());
		// getView builds a fresh row for position 0 with the adapter's listeners on it, so
		// clicking its image picks the template without touching the grid's own children.
		templates.getAdapter().getView(0, null, templates).findViewById(R.id.growth_diary_make_stencil_gridview_img).performClick();
		EditText name = select.findViewById(R.id.growth_diary_make_stencil_edit);
		assertEquals("王园长的纪念册", name.getText().toString());
		// Picking fills the name field with a default; clearing it reaches the empty-name check
		// before a real name is entered.
		name.setText("");
		select.findViewById(R.id.make_photo_next).performClick();
		assertEquals("请输入相册名称！", ShadowToast.getTextOfLatestToast());
		name.setText("小班的纪念册");
		select.findViewById(R.id.make_photo_next).performClick();
		Activity edit = AppRun.next(select);
		assertTrue(edit instanceof MakePhotoEditActivity);
		// The editor's page counter reads 1/3 only after the template's three pages have loaded.
		AppRun.waitFor(() -> "1/3".equals(((TextView) edit.findViewById(R.id.first_page_num)).getText().toString()));
		// With a page still unfilled, the submit button writes how many pages remain into the
		// index text instead of starting the order screen.
		edit.findViewById(R.id.id_title_right_2_lin).performClick();
		assertEquals("还有1页未完成！", ((TextView) edit.findViewById(R.id.growth_diary_make_photo_index)).getText().toString());
		// Leaving through the title's back button keeps the album as a draft, so my works then
		// shows exactly one row marked unfinished.
		edit.findViewById(R.id.id_title_left).performClick();
		Activity back = AppRun.next(edit);
		ListView list = works(back, 1);
		String draft = AppRun.texts(list.getAdapter().getView(1, null, list));
		assertTrue(draft, draft.contains("小班的纪念册") && draft.contains("未完成"));
	}

	@Test
	public void finishedAlbumOpensItsPageSharesAndShowsItsOrder() {
		SchoolServer server = AppRun.server();
		// The store is reset by server(), so these seeds are the only order and album: a paid
		// order A100 and a finished album pointing to it through ordercode.
		server.store().getAsJsonArray("orders").add(JsonParser.parseString("{ordercode:'A100',user:1,type:'1',messageid:9,message_sum:'1',total_fe:'99.00',"
				+ "subject:'小班的纪念册',paid:true,name:'王园长',address:'阳光路1号',tel:'13800000000'}"));
		JsonArray albums = new JsonArray();
		// The album's image and page URL are served by SchoolServer, so both the web page and the
		// share picture load from it.
		albums.add(JsonParser.parseString("{messageid:1,user:1,name:'小班的纪念册',date:'2024-06-01',ordercode:'A100',image:'" + server.url("files/p1.png")
				+ "',url:'" + server.url("page/album1") + "'}"));
		server.store().add("useralbums", albums);
		Activity works = AppRun.grid(community(false), "成长纪念册", MyDesignActivity.class);
		ListView list = works(works, 1);
		View done = list.getAdapter().getView(1, null, list);
		assertTrue(AppRun.texts(done).contains("已完成"));
		done.performClick();
		Activity page = AppRun.next(works);
		assertTrue(page instanceof BasePhotoWebActivity);
		assertEquals(server.url("page/album1"), shadowOf((WebView) page.findViewById(R.id.base_webview)).getLastLoadedUrl());
		// until the share picture has loaded, a tap only toasts; the title bar drops a tap within 500 ms of the one before
		long[] tapped = { 0 };
		AppRun.waitFor(() -> {
			// Taps are spaced over 600 ms apart to stay past the 500 ms guard; the one-element
			// array carries the last tap time out of the lambda, which can capture only
			// effectively final locals.
			if (System.currentTimeMillis() - tapped[0] > 600) {
				tapped[0] = System.currentTimeMillis();
				page.findViewById(R.id.id_title_right_2_lin).performClick();
			}
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		BlogJobsTest.popup(R.id.weixin_pay_textview).performClick();
		// WXAPIFactory.lastReq holds the last request the app sent to WeChat; a friend-chat scene
		// and the album name as title are expected.
		SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
		assertEquals("小班的纪念册", share.message.title);
		// The order button lives on the same finished row view that opened the page, so the row is
		// reused rather than rebuilt.
		done.findViewById(R.id.make_photo_dingdan).performClick();
		Activity order = AppRun.next(works, PhotoDingDanAcitivity.class);
		// The order details arrive from the server after the screen opens, hence the wait for the
		// order code before checking the address.
		AppRun.waitFor(() -> AppRun.texts(order).contains("A100"));
		assertTrue(AppRun.texts(order), AppRun.texts(order).contains("阳光路1号"));
	}

	/** Makes an album from the template with a photo on its photo page and submits it, giving the order screen. */
	static Activity submitAlbum() throws Exception {
		Activity edit = editor();
		pickPhoto(edit);
		// The picked photo is stored in the background; the test waits for a BitmapEntity row with
		// a path so the album is submitted only after the photo is saved.
		AppRun.waitFor(() -> new Select().from(BitmapEntity.class).where("bitmappath is not null").executeSingle() != null);
		return orderScreen(edit);
	}

	/** The album's order screen, once its first order code is in (the answer brings the user's points); a later one would replace the paid order's code. */
	static Activity orderScreen(Activity edit) {
		edit.findViewById(R.id.id_title_right_2_lin).performClick();
		Activity order = AppRun.next(edit, GrowthDiaryMakePayActivity.class);
		// The points text starts with 可用 only once the order answer has come back, so returning
		// earlier would let a test act on a half-loaded screen.
		AppRun.waitFor(() -> ((TextView) order.findViewById(R.id.integration_money_show)).getText().toString().startsWith("可用"));
		return order;
	}

	/** From my works, a new album on the template: its editor, on the first page. */
	static Activity editor() {
		Activity works = AppRun.grid(community(false), "成长纪念册", MyDesignActivity.class);
		// Waiting for zero albums means editor() expects a freshly reset store; with a leftover
		// draft this wait would time out.
		works(works, 0);
		works.findViewById(R.id.make_photo_create_mode).performClick();
		Activity select = AppRun.next(works);
		GridView templates = select.findViewById(R.id.growth_diary_make_stencil_gridview);
		AppRun.waitFor(() -> templates.getAdapter().getCount() == 1);
		templates.getAdapter().getView(0, null, templates).findViewById(R.id.growth_diary_make_stencil_gridview_img).performClick();
		// Unlike the first album test, the default name is kept, which AlbumUploadJobsTest later
		// finds in my works.
		select.findViewById(R.id.make_photo_next).performClick();
		Activity edit = AppRun.next(select);
		TextView page = edit.findViewById(R.id.first_page_num);
		AppRun.waitFor(() -> "1/3".equals(page.getText().toString()));
		return edit;
	}

	/** Goes to the last page (the photo page) and picks a photo for it. */
	static void pickPhoto(Activity edit) throws Exception {
		TextView page = edit.findViewById(R.id.first_page_num);
		// The last-page icon jumps straight to the third page, the one holding the photo slot.
		edit.findViewById(R.id.last_page_icon).performClick();
		AppRun.waitFor(() -> "3/3".equals(page.getText().toString()));
		// A real 640 by 800 JPEG is written in the app's external files directory so the editor
		// has an actual file at sourcePath to decode.
		File jpg = new File(edit.getExternalFilesDir(null), "baby.jpg");
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			Bitmap.createBitmap(640, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// the photo page is laid out before the user picks a photo
		AppRun.waitFor(AlbumJobsTest::lastPageReady);
		// the photo picker's answer, as ImageBucketChooseActivity sends it
		ImageItem photo = new ImageItem();
		photo.sourcePath = jpg.getPath();
		ArrayList<ImageItem> photos = new ArrayList<>();
		photos.add(photo);
		// The action and the image_list key must match what the editor's receiver reads, or the
		// photo never reaches the page.
		edit.sendBroadcast(new Intent("com.torrelia.photo.selector").putExtra("image_list", photos));
	}

	/** The last page's photo slot is laid out (its picture loaded, then measured), which a picked photo needs. */
	static boolean lastPageReady() {
		// MyApplication.uploadDadte is the app's shared list of pages; the slot's rect width stays
		// 0 until it is measured, and the size check keeps get(size - 1) off an empty list.
		List<MakePhotoEntity> pages = MyApplication.uploadDadte;
		return pages.size() > 0 && pages.get(pages.size() - 1).photoList.get(0).getRectSize().width() > 0;
	}

	/** The address fields; the province, city and district pickers show their choice in these texts. */
	static void address(Activity order) {
		// ids and values are parallel arrays read at the same index; setting the texts directly
		// stands in for the pickers' choices.
		int[] ids = { R.id.baby_add_address_name, R.id.baby_add_address_tel, R.id.baby_add_address_province, R.id.baby_add_address_city,
				R.id.baby_add_address_district, R.id.baby_add_address_details };
		String[] values = { "王园长", "13800000000", "北京市", "北京市", "朝阳区", "阳光路1号" };
		for (int i = 0; i < ids.length; i++) {
			((TextView) order.findViewById(ids[i])).setText(values[i]);
		}
	}

	static JsonObject lastOrder(SchoolServer server) {
		// New orders are appended, so the last element is the newest; with no orders, get(-1)
		// throws IndexOutOfBoundsException.
		JsonArray orders = server.store().getAsJsonArray("orders");
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	@Test
	public void albumOrderWithAddressAndCouponStaysUnpaid() throws Exception {
		SchoolServer server = AppRun.server();
		Activity order = submitAlbum();
		assertTrue(order instanceof GrowthDiaryMakePayActivity);
		// points are used from the start, and the tick box says so
		assertEquals(R.drawable.baby_selecter_ok, shadowOf(order.findViewById(R.id.baby_confir_order_ok).getBackground()).getCreatedFromResId());
		// Confirming before any address is entered only shows the missing-name toast.
		order.findViewById(R.id.make_photo_num_ok).performClick();
		assertEquals("收货姓名不可以为空！", ShadowToast.getTextOfLatestToast());
		address(order);
		((EditText) order.findViewById(R.id.pay_edit)).setText("YXT2024");
		order.findViewById(R.id.pay_ok).performClick();
		// The price text ends with 减 once the server has accepted the coupon, so confirming
		// earlier would save the order without it.
		AppRun.waitFor(() -> ((TextView) order.findViewById(R.id.pay_price)).getText().toString().endsWith("减"));
		order.findViewById(R.id.make_photo_num_ok).performClick();
		// Alipay answers with a failure here, so the result screen shows failure and the saved
		// order stays unpaid while still carrying its coupon and address.
		BlogJobsTest.popup(R.id.zhifubao_pay_textview).performClick();
		Activity result = AppRun.next(order, PayResultActivity.class);
		assertTrue(AppRun.texts(result), AppRun.texts(result).contains("支 付 失 败"));
		JsonObject saved = lastOrder(server);
		assertEquals("YXT2024", saved.get("couponcode").getAsString());
		assertTrue(saved.get("address").getAsString().contains("阳光路1号"));
		assertFalse(saved.get("paid").getAsBoolean());
		// AlipayStandIn.lastOrder keeps the order string the app passed to Alipay, which must hold
		// the same order code as the stored order.
		assertTrue(AlipayStandIn.lastOrder.contains(saved.get("ordercode").getAsString()));
	}

	@Test
	public void percentCouponFollowsTheNumberOfBooks() throws Exception {
		SchoolServer server = AppRun.server();
		// A type 2 coupon with price 0.8 is expected to act as a rate on the whole total: with a
		// template price of 50 and two books the total reads 2 × 50 × 0.8 = 80.00元.
		server.store().getAsJsonArray("coupons").add(JsonParser.parseString("{couponcode:'ZK80',type:'2',price:'0.8'}"));
		Activity order = submitAlbum();
		order.findViewById(R.id.selected_rela).performClick();
		((EditText) order.findViewById(R.id.pay_edit)).setText("ZK80");
		order.findViewById(R.id.pay_ok).performClick();
		AppRun.waitFor(() -> ((TextView) order.findViewById(R.id.pay_img)).getText().toString().endsWith("折"));
		// Adding a book raises the count to two, and the shown total must follow with the rate
		// still applied.
		order.findViewById(R.id.make_photo_num_add).performClick();
		float two = 2 * MyApplication.getInstance().getCurrentModel().price;
		assertEquals(String.format("%.2f元", two * 0.8f), ((TextView) order.findViewById(R.id.make_photo_num_price)).getText().toString());
	}

	@Test
	public void weChatOrderCheckReportsTheAlbumUnpaidUntilTheServerHasIt() throws Exception {
		SchoolServer server = AppRun.server();
		Activity order = submitAlbum();
		address(order);
		// WeChat is set to answer success; the finally block puts back the cancel answer so later
		// tests don't start with a successful payment.
		WXAPIFactory.setPayAnswer(BaseResp.ErrCode.ERR_OK);
		try {
			order.findViewById(R.id.make_photo_num_ok).performClick();
			BlogJobsTest.popup(R.id.weixin_pay_textview).performClick();
			// started returns the answer intent without opening it, so the same answer can be
			// opened twice, before and after the server marks the order paid.
			Intent answer = AppRun.started(order, WXPayEntryActivity.class);
			JsonObject saved = lastOrder(server);
			assertEquals("2", saved.get("paytype").getAsString());
			AppRun.open(answer);
			// The main looper is idled for a fixed 1.5 s so the app's order check can answer;
			// because the server still has the order unpaid, no success toast may appear.
			long end = System.currentTimeMillis() + 1500;
			AppRun.waitFor(() -> System.currentTimeMillis() > end);
			assertNotEquals("支付成功！", ShadowToast.getTextOfLatestToast());
			assertFalse(saved.get("paid").getAsBoolean());
			server.markOrderPaid(saved.get("ordercode").getAsString());
			// Reopening the same answer repeats the order check, which now finds the order paid
			// and shows the success toast.
			AppRun.open(answer);
			AppRun.waitFor(() -> "支付成功！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			WXAPIFactory.setPayAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
		}
	}
}
