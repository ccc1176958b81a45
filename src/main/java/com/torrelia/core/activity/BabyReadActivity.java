/*
 * Activity for a children's reading home screen. It shows a featured "hot" item, three category
 * buttons, a search field and two grids (newest and recently viewed), all filled by one request to
 * getReadingApp.action when the screen is created. The title bar's right button toggles a
 * drop-down popup that links to three other screens. The popup must be built by initPop before
 * openMeMenu runs; initView calls it during onCreate. The isShowPop flag is shared by openMeMenu,
 * dismissPop, onStop and onTouchEvent, and it is what decides whether a tap opens or closes the
 * popup.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.Constants;
import com.torrelia.core.adapter.BabyJingXuanAdapter;
import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.NoScrollGridView;
import com.torrelia.core.view.RoundImageView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * <ul>
 * <b>BabyReadActivity.java</b>
 * </ul>
 * 
 * <ul>
 * <li><b>说明：</b></li> 教育模块
 * </ul>
 * 
 */
public class BabyReadActivity extends BaseTitleActivity implements View.OnClickListener {
	private RoundImageView baby_hot_img;// 热点图片
	private TextView baby_hot_title, baby_hot_content, baby_hot_num;// 热点标题、内容、播放次数
	private Button baby_read_sound,// 儿歌
			baby_read_ebook,// 故事
			baby_read_animation;// 绘本

	private RelativeLayout baby_hot_rela;// 热点

	/**
	 * Tracks popup visibility in place of asking the popup itself, so every path that shows or
	 * dismisses mePop must also update this flag.
	 */
	private boolean isShowPop = false;//是否显示弹出框
	private PopupWindow mePop;

	private TextView zuixinshagnxian_more, zuijinliulan_more;// 最新上线和最近浏览更多按钮

	private BabyJingXuanAdapter adapter_zuixinshangxian;// 最新上线
	private NoScrollGridView zuixinshagnxian_gridView;//最新上线

	private BabyJingXuanAdapter adapter_zuijinliulan;// 最近浏览
	private NoScrollGridView zuijinliulan_gridview;//最近浏览

	/**
	 * These list instances are handed to the adapters in initView, and the response handler
	 * appends to them in place.
	 */
	private List<BabyGoodsListEntity> date_zuixinshangxian = new ArrayList<BabyGoodsListEntity>();// 最新上线
	private List<BabyGoodsListEntity> date_zuijinliulan = new ArrayList<BabyGoodsListEntity>();// 最近浏览

	/**
	 * The hot row's click handler sends this same object. Before a response arrives it is a
	 * freshly constructed entity, and parse fallbacks reuse its previous field values.
	 */
	private BabyGoodsListEntity hotEntity = new BabyGoodsListEntity();//热点
	
	/**
	 * Sent as "searchType" when the search field is tapped. It stays at 0 until clickSwitch
	 * assigns one of Constants.babyType.
	 */
	private int type;//搜索类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initView, because every findViewById call there
		// depends on it.
		initConetntView(R.layout.activity_baby_read);
		setTitleShow(true, true);
		setTitleText(getString(R.string.baby_read_title));
		setRightDrawable(R.drawable.baby_me_icon);
		initView();
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		openMeMenu();
	}

	@SuppressLint("InflateParams")
	private void initPop() {
		// Builds the popup only once, so calling this again keeps the existing window and its
		// listeners.
		if (mePop == null) {
			View contentView = LayoutInflater.from(BabyReadActivity.this).inflate(R.layout.baby_me_pop, null);
			mePop = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			mePop.setAnimationStyle(R.style.AnimationSlidein);
			// The popup is not focusable and ignores outside touches, so it closes only through
			// openMeMenu, dismissPop, onStop or onTouchEvent.
			mePop.setFocusable(false);
			mePop.setOutsideTouchable(false);
			mePop.setBackgroundDrawable(new ColorDrawable(0));
			mePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					//popuindow消失的时候会调用此方法
				}
			});
			// One Intent is shared by all three buttons. setClass replaces the target each time,
			// but an extra put for one target stays on the object for later launches.
			final Intent intent = new Intent();
			final Button recent = (Button) contentView.findViewById(R.id.baby_recent_read_btn);
			final Button haveBuy = (Button) contentView.findViewById(R.id.baby_have_buy_btn);
			final Button monthly = (Button) contentView.findViewById(R.id.baby_monthly_btn);
			recent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					intent.setClass(BabyReadActivity.this, BabyRecentReadActivity.class);//最近阅读
					startActivity(intent);
				}
			});
			haveBuy.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					intent.setClass(BabyReadActivity.this, BabyMyGoodsActivity.class);//我的物品
					startActivity(intent);
				}
			});
			monthly.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					intent.setClass(BabyReadActivity.this, BabyMonthlyActivity.class);
					intent.putExtra("BABYMONTHLYACTIVITY", 1);
					startActivity(intent);
				}
			});
		}
	}

	private void openMeMenu() {
		if (!isShowPop) {
			// The horizontal offset is measured from the title layout's left edge, using the
			// display width minus the popup's reported width. The popup is then shown one pixel
			// left of that and one pixel down.
			int x = getWindowManager().getDefaultDisplay().getWidth() - mePop.getWidth();
			mePop.showAsDropDown(getTitleLayout(), x - 1, 1);
			isShowPop = true;
		} else {
			mePop.dismiss();
			isShowPop = false;
		}
	}

	private void initView() {
		zuixinshagnxian_more = (TextView) findViewById(R.id.zuixinshagnxian_more);
		zuijinliulan_more = (TextView) findViewById(R.id.zuijinliulan_more);

		baby_hot_rela = (RelativeLayout) findViewById(R.id.baby_hot_rela);
		baby_hot_img = (RoundImageView) findViewById(R.id.baby_hot_img);
		baby_hot_title = (TextView) findViewById(R.id.baby_hot_title);
		baby_hot_content = (TextView) findViewById(R.id.baby_hot_content);
		baby_hot_num = (TextView) findViewById(R.id.baby_hot_num);
		baby_read_sound = (Button) findViewById(R.id.baby_read_sound);
		baby_read_ebook = (Button) findViewById(R.id.baby_read_ebook);
		baby_read_animation = (Button) findViewById(R.id.baby_read_animation);

		baby_hot_rela.setOnClickListener(this);
		baby_read_sound.setOnClickListener(this);
		baby_read_ebook.setOnClickListener(this);
		baby_read_animation.setOnClickListener(this);
		zuixinshagnxian_more.setOnClickListener(this);
		zuijinliulan_more.setOnClickListener(this);
		
		// The search field lives inside the included baby_search layout, so it is looked up within
		// that view.
		View v = findViewById(R.id.baby_search);
		final EditText edit = (EditText)v.findViewById(R.id.search_edit);
		// Making the field non-focusable stops the keyboard from opening and turns a tap into a
		// launch of the search screen.
		edit.setFocusable(false);//不可以编辑
		edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BabyReadActivity.this,BabySearchActivity.class);
				intent.putExtra("searchType",type);
				startActivity(intent);
			}
		});
		// Must run before any click on the title's right button, because openMeMenu calls mePop
		// without a null check.
		initPop();

		// 最新上线
		adapter_zuixinshangxian = new BabyJingXuanAdapter(this, R.layout.jingxuan_baby_toy_details_item,
				date_zuixinshangxian);
		zuixinshagnxian_gridView = (NoScrollGridView) findViewById(R.id.activity_zuixinshangxian_gridview);
		zuixinshagnxian_gridView.setAdapter(adapter_zuixinshangxian);

		// 最近浏览
		adapter_zuijinliulan = new BabyJingXuanAdapter(this, R.layout.jingxuan_baby_toy_details_item,
				date_zuijinliulan);
		zuijinliulan_gridview = (NoScrollGridView) findViewById(R.id.activity_zuijinliulan_gridview);
		zuijinliulan_gridview.setAdapter(adapter_zuijinliulan);
		
		// Started last, after both adapters are attached, so the response can refresh them.
		loadReadingApp();
	}

	@Override
	public void onClick(View v) {
		// Category buttons pass classify -1 with types 1, 9 and 8 and turn sorting on. The two
		// "more" links pass classify 3 with types 0 or 6 and turn sorting off. For example,
		// tapping the ebook button opens the list with classify -1, type 9, title "故事" and issort
		// true.
		if (v.getId() == R.id.baby_read_sound) {
			goIntent(-1, 1, "儿歌", true);
		} else if (v.getId() == R.id.baby_read_ebook) {
			goIntent(-1, 9, "故事", true);
		} else if (v.getId() == R.id.baby_read_animation) {
			goIntent(-1, 8, "绘本", true);
		} else if (v.getId() == R.id.baby_hot_rela) {
			Intent intent = new Intent(this, BabyGoodsDetailsActivity.class);
			// Sends the entity that the response filled in. If the response has not arrived or had
			// no "hot" object, the entity still holds its constructed defaults.
			intent.putExtra("BABYGOODSDETAILSACTIVITY", hotEntity);
			startActivity(intent);
		} else if (v.getId() == R.id.zuixinshagnxian_more) {
			goIntent(3, 0, "最新上线", false);
		} else if (v.getId() == R.id.zuijinliulan_more) {
			goIntent(3, 6, "最近浏览", false);
		}
	}

	// 获取早教数据
	private void loadReadingApp() {
		final NetRequest request = new NetRequest();
		// Starts from the common request parameters for this context; no screen-specific
		// parameters are added.
		LinkedHashMap<String, String> map = WebService.getParams(this);
		request.map = map;
		request.setUrl("getReadingApp.action");
		WebService ws = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {
			}

			@Override
			public void success(JsonObject result) {
				// Any of the three keys may be absent, and each section below is skipped when its
				// value is null.
				JsonArray newest = GUtils.getAsJsonArray(result, "newest");// 最新上线
				JsonArray recently = GUtils.getAsJsonArray(result, "recently");// 最近浏览
				JsonObject hot = GUtils.getAsJsonObject(result, "hot");// 热门

				if (hot != null) {
					String messageid = GUtils.getString(hot, "messageid", "");// 消息ID
					String miniature = GUtils.getString(hot, "miniature", "");// 图标
					String name = GUtils.getString(hot, "name", "");// 名称
					String text = GUtils.getString(hot, "text", "");// 内容
					String type = GUtils.getString(hot, "type", "");// 类型
					String playnember = GUtils.getString(hot, "playnember", "");// 被播放的次数

					hotEntity.setMessageid(messageid);
					hotEntity.setIcon(miniature);
					hotEntity.setTitle(name);
					hotEntity.setContent(text);
					// A hot item missing "type" or "playnember", or holding a non-numeric value,
					// keeps the entity's previous value for that field; the views are still updated.
					hotEntity.setType(Utils.parseInt(type, hotEntity.getType()));
					hotEntity.setPlayNum(Utils.parseInt(playnember, hotEntity.getPlayNum()));

					ImageUtil.Showbitmap(hotEntity.getIcon(), baby_hot_img);
					baby_hot_title.setText(name);
					// Shows the raw string, so a missing count displays only "次", even though
					// playNum keeps its previous value.
					baby_hot_num.setText(playnember + "次");
					baby_hot_content.setText(text);
				}

				if (newest != null) {
					// Entries are appended without clearing the list first, so a second successful
					// call would add duplicates after the first set.
					for (int i = 0; i < newest.size(); i++) {
						BabyGoodsListEntity entity = new BabyGoodsListEntity();
						// Gson's getAsJsonObject throws if an array element is not a JSON object,
						// which aborts the rest of this handler, including the adapter refresh.
						JsonObject json = newest.get(i).getAsJsonObject();
						String messageid = GUtils.getString(json, "messageid", "");// 消息ID
						String miniature = GUtils.getString(json, "miniature", "");// 图标
						String name = GUtils.getString(json, "name", "");// 名称
						String text = GUtils.getString(json, "text", "");// 内容
						String type = GUtils.getString(json, "type", "");// 类型
						entity.setMessageid(messageid);
						entity.setIcon(miniature);
						entity.setTitle(name);
						entity.setContent(text);
						// An empty or non-numeric "type" leaves the entity's default type; the
						// entry is still added.
						entity.setType(Utils.parseInt(type, entity.getType()));
						date_zuixinshangxian.add(entity);
					}
				}

				if (recently != null) {
					for (int i = 0; i < recently.size(); i++) {
						BabyGoodsListEntity entity = new BabyGoodsListEntity();
						JsonObject json = recently.get(i).getAsJsonObject();
						String messageid = GUtils.getString(json, "messageid", "");// 消息ID
						String miniature = GUtils.getString(json, "miniature", "");// 图标
						String name = GUtils.getString(json, "name", "");// 名称
						String text = GUtils.getString(json, "text", "");// 内容
						String type = GUtils.getString(json, "type", "");// 类型
						entity.setMessageid(messageid);
						entity.setIcon(miniature);
						entity.setTitle(name);
						entity.setContent(text);
						// Same parse rule as the newest list: a bad "type" keeps the default type.
						entity.setType(Utils.parseInt(type, entity.getType()));
						date_zuijinliulan.add(entity);
					}
				}
				// Both grids are refreshed even when their arrays were absent, in which case they
				// simply show the unchanged lists.
				adapter_zuixinshangxian.initRefresh(date_zuixinshangxian);
				adapter_zuijinliulan.initRefresh(date_zuijinliulan);
			}

			// Nothing happens on failure, so the grids stay as they were and the hot entity keeps
			// its defaults.
			@Override
			public void failure(String result) {
			}
		});
		ws.startTask();
	}

	// 跳转
	private void goIntent(int clasify, int type, String title, boolean issort) {
		// Every entry point opens the same list screen; the four extras alone decide what it
		// shows.
		Intent intent = new Intent(this, BabyReadListActivity.class);
		intent.putExtra("classify", clasify);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putExtra("issort", issort);// 是否排序
		startActivity(intent);
	}

	// 切换选中的按钮
	private void clickSwitch(int index) {
		// Closes the popup first, so choosing a category never leaves the menu open.
		dismissPop();// 关闭Pop

		// Cases 1, 2 and 3 make their own button green with white text and the other two light
		// gray with #FF999999 text. They also set type from Constants.babyType[index - 1]; any
		// other index only closes the popup.
		switch (index) {
		case 1:// 儿歌
			baby_read_sound.setBackgroundResource(R.color.baby_color_green);
			baby_read_ebook.setBackgroundResource(R.color.baby_color_light_gray);
			baby_read_animation.setBackgroundResource(R.color.baby_color_light_gray);
			baby_read_sound.setTextColor(Color.WHITE);
			baby_read_ebook.setTextColor(Color.parseColor("#FF999999"));
			baby_read_animation.setTextColor(Color.parseColor("#FF999999"));
			type = Constants.babyType[0];
			break;

		case 2:// 故事
			baby_read_sound.setBackgroundResource(R.color.baby_color_light_gray);
			baby_read_ebook.setBackgroundResource(R.color.baby_color_green);
			baby_read_animation.setBackgroundResource(R.color.baby_color_light_gray);
			baby_read_sound.setTextColor(Color.parseColor("#FF999999"));
			baby_read_ebook.setTextColor(Color.WHITE);
			baby_read_animation.setTextColor(Color.parseColor("#FF999999"));
			type = Constants.babyType[1];
			break;

		case 3:// 绘本
			baby_read_sound.setBackgroundResource(R.color.baby_color_light_gray);
			baby_read_ebook.setBackgroundResource(R.color.baby_color_light_gray);
			baby_read_animation.setBackgroundResource(R.color.baby_color_green);
			baby_read_sound.setTextColor(Color.parseColor("#FF999999"));
			baby_read_ebook.setTextColor(Color.parseColor("#FF999999"));
			baby_read_animation.setTextColor(Color.WHITE);
			type = Constants.babyType[2];
			break;

		default:
			break;
		}

	}

	/**
	 * Checks the flag before dismissing, so repeated calls are harmless and the flag ends up false
	 * either way.
	 */
	private void dismissPop() {
		if (isShowPop) {
			mePop.dismiss();
			isShowPop = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Resetting the flag here means the first right-button tap after returning to the screen
		// opens the popup rather than trying to close it.
		dismissPop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach this method, and any of them closes the
		// popup before normal handling continues.
		dismissPop();
		return super.onTouchEvent(event);
	}
}
