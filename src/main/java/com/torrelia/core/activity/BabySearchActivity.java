/*
 * Runs a product search screen with a category filter and a menu of personal shortcuts. On start
 * it fetches popular search terms and shows them as coloured tags; tapping a tag or the search
 * button fills in `searchName` and runs `switchBg`. `switchBg` sets `searchType`, clears `date`
 * and requests page one. Results go through `handleDate`, which fills `date`, records the last
 * item's id in `messid` as the paging cursor, and swaps the tag cloud for the result list. The
 * base list class drives pull-down refresh and pull-up paging through the header and footer
 * request and callback hooks.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.Constants;
import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.core.view.MyImageView;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.core.view.SearchView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索
 */
public class BabySearchActivity extends BaseListActivity<BabyGoodsListEntity> {

	private EditText edit;
	private RelativeLayout search;
	private PopupWindow mePop;	
	private SearchView searchView;
	private LinearLayout lin;
	private TextView soundbook,ebook,animation,toy;
	/**
	 * Six tag background colours; `buildPopText` picks one at random for each popular-term tag.
	 */
	private String[] color = { "#c399ee", "#ffcc60", "#82bff9", "#ff9794",
			"#55d2c7", "#ffac6f" };
	/**
	 * Popular terms from the last successful `getTopSearchApp.action` reply, in server order.
	 */
	List<String>searchList=new ArrayList<String>();
	/**
	 * Tracks whether `mePop` is showing, so the menu button and touches can toggle or close it.
	 */
	private boolean isShowPop=false;
	private String searchName;
	/**
	 * Backing list passed to `setList`; `handleDate` appends to it, and every search reset clears
	 * it.
	 */
	private List<BabyGoodsListEntity> date = new ArrayList<BabyGoodsListEntity>();
	/**
	 * Paging cursor: the messageid of the last item loaded, sent by footer requests. "0" marks a
	 * first-page request, and `handleDate` clears the list when it sees it.
	 */
	private String messid="0";
	/**
	 * Type code sent as the "type" parameter: 0 for the plain search, otherwise the value chosen
	 * in `switchBg`.
	 */
	private int searchType=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(R.layout.baby_search_navigation_layout);
		setTitleShow(true, true);
		setTitleText(getString(R.string.baby_serch));
		setRightDrawable(R.drawable.baby_me_icon);
		initView();
	}
	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes hide the keyboard and close the menu, so tapping
		// empty space dismisses both.
		hideInputMethod();
		dismissPop();
		return super.onTouchEvent(event);
	}	
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		// The popup is built before the views are bound so the menu button works as soon as the
		// title bar shows.
		this.initPop();
		View v=findViewById(R.id.baby_search);
		edit = (EditText)v.findViewById(R.id.search_edit);
		edit.setCursorVisible(true);// 显示光标
		edit.setFocusable(true);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				String src = s.toString();
				// Only an emptied box matters here: the tag cloud comes back and the result list
				// is hidden. Typing alone starts no search.
				if (TextUtils.isEmpty(src)) {
					switVisible(false);
					getListView().setVisibility(View.GONE);
					edit.setCursorVisible(false);// 不显示光标
				}
			}
		});
		search = (RelativeLayout)v.findViewById(R.id.search_icon);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Input is trimmed, so a box holding only spaces counts as empty and gets the
				// toast instead of a request.
				searchName=edit.getText().toString().trim();
				if (!TextUtils.isEmpty(searchName)) {
					// Index 0 is the plain search: it resets the type to 0 and recolours all four
					// category labels the same.
					switchBg(0);
				} else {
					base.toast("搜索内容不可以为空！");
				}
			}
		});
		searchView = (SearchView) findViewById(R.id.searchview);
		soundbook = (TextView) findViewById(R.id.baby_search_sound_book);
		ebook = (TextView) findViewById(R.id.baby_search_e_book);
		animation = (TextView) findViewById(R.id.baby_search_animation);
		toy = (TextView) findViewById(R.id.baby_search_toy);
		soundbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBg(1);
			}
		});
		ebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBg(2);
			}
		});
		animation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBg(3);
			}
		});
		toy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBg(4);
			}
		});
		// `searchName` is still null here, so this call only sets the initial colours and type.
		// `loadDate` returns before any request is made.
		this.switchBg(searchType);	
		this.switVisible(false);
		// The no-argument overload fetches popular terms. It is not a product search.
		this.loadDate();
	}
	
	/**
	 * 获取TextView
	 * 
	 * @param src
	 * @return
	 */
	private TextView buildPopText(String src) {
		TextView text = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = Utils.dp2px(this, 5);
		params.leftMargin = Utils.dp2px(this, 5);
		params.topMargin = Utils.dp2px(this, 10);
		text.setLayoutParams(params);
		// `Math.random()*6` lies in [0,6), so the cast gives an index from 0 to 5. For example,
		// 0.99 gives 5.94, which becomes index 5.
		String col = this.color[(int) (Math.random() * 6)];
		text.setTextColor(Color.WHITE);
		// Draws the rounded coloured background with the same colour passed twice, giving a solid
		// pill with white text.
		ViewUtils.setEdgeWithView(this, text,Utils.dp2px(this, 10),0, col, col, true);
		text.setText(src);
		text.setGravity(Gravity.CENTER);
		return text;
	}
	
	
	/**
	 * 右键点击事件
	 */
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		openMeMenu();
	}

	/**
	 * 打开菜单
	 */
	private void openMeMenu() {
		// A toggle: the same title-bar button opens the menu when closed and closes it when open.
		if (!isShowPop) {
			int x = this.getWindowManager().getDefaultDisplay().getWidth()
					- mePop.getWidth();
			// The popup is placed below the title layout, shifted by the display width minus the
			// popup's reported width.
			mePop.showAsDropDown(this.getTitleLayout(), x - 1, 1);
			isShowPop = true;
		} else {
			mePop.dismiss();
			isShowPop = false;
		}
	}
	
	/**
	 * 初始化菜单
	 */
	@SuppressLint("InflateParams")
	private void initPop() {
		// Built only once; later calls keep the existing popup and its listeners.
		if(mePop==null){
			View view = LayoutInflater.from(this).inflate(R.layout.baby_me_pop, null);
			mePop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mePop.setAnimationStyle(R.style.AnimationSlidein);
			// The popup does not take focus and ignores outside touches, so the activity's
			// `onTouchEvent` and `dismissPop` close it instead.
			mePop.setFocusable(false);
			mePop.setOutsideTouchable(false);
			mePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			// One Intent is shared by the three buttons; each tap retargets it with `setClass`
			// before starting the activity.
			final Intent intent=new Intent();
			Button btn_recent = (Button) view.findViewById(R.id.baby_recent_read_btn);
			Button btn_buy = (Button) view.findViewById(R.id.baby_have_buy_btn);
			Button btn_monthly = (Button) view.findViewById(R.id.baby_monthly_btn);
			btn_recent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(BabySearchActivity.this, BabyRecentReadActivity.class);
					startActivity(intent);
				}
			});
			btn_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(BabySearchActivity.this, BabyHaveBuyActivity.class);
					startActivity(intent);
				}
			});
			btn_monthly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(BabySearchActivity.this, BabyMonthlyActivity.class);
					// Extra value 1 is what the menu sends to the monthly screen. The result click
					// for type 99 sends 2.
					intent.putExtra("BABYMONTHLYACTIVITY", 1);
					startActivity(intent);
				}
			});
		}
		
	}

	
	@SuppressLint("InflateParams")
	@Override
	protected View initView(int position, View convertView, ViewGroup parent,BabyGoodsListEntity t) {
		// Each row is inflated fresh from `baby_goods_list_item`, and its views are looked up and
		// filled at once.
		ViewHolder viewHolder=new ViewHolder();
		View view = LayoutInflater.from(this).inflate(R.layout.baby_goods_list_item,null);
		viewHolder.imageView_icon = (MyImageView) view.findViewById(R.id.baby_goods_list_icon);
		viewHolder.textView_title = (TextView) view.findViewById(R.id.baby_goods_list_title);
		viewHolder.textView_content = (TextView) view.findViewById(R.id.baby_goods_list_content);
		viewHolder.textView_price = (TextView) view.findViewById(R.id.baby_goods_list_status);
		viewHolder.textView_num = (TextView) view.findViewById(R.id.baby_goods_list_num);
		viewHolder.textView_comments = (TextView) view.findViewById(R.id.baby_goods_list_comments);
		viewHolder.imageView_icon.setImageView(t.getIcon(), MyImageView.small);
		viewHolder.textView_title.setText(t.getTitle());
		// Content longer than 25 characters is cut to 22 plus "...". A 30-character text shows as
		// 25 characters; one of exactly 25 is shown whole.
		if(t.getContent().length()>25){
			viewHolder.textView_content.setText(t.getContent().substring(0, 22)+"...");
		}else{
			viewHolder.textView_content.setText(t.getContent());
		}		
		// The price must parse as a float. Anything under 0.01, such as "0.00", hides the label
		// but keeps its space (INVISIBLE). "12.5" shows as "￥12.5" on the green shape.
		if(Float.parseFloat(t.getPrice())<0.01){
			viewHolder.textView_price.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.textView_price.setVisibility(View.VISIBLE);
			viewHolder.textView_price.setBackgroundResource(R.drawable.shape_green);
			viewHolder.textView_price.setText("￥"+t.getPrice());
		}
		return view;
	}
	
	@Override
	protected NetRequest buildHeaderNetRequest() {
		// Pull-down refresh always asks for the first page: sizetype "1" and messageid "0".
		return getNetRequest(searchName, searchType+"", "1", "0", false);
	}
	
	@Override
	protected NetRequest buildFooterNetRequest() {
		// Pull-up paging sends sizetype "0" with the last loaded messageid, so the server
		// continues after that item.
		return getNetRequest(searchName, searchType+"", "0", messid, false);
	}
	
	@Override
	protected WebService.CallBack getHeaderCallBack(PullToRefreshView pullToRefreshView) {
		WebService.CallBack callBack=new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {
				
			}
			@Override
			public void success(JsonObject result) {
				// A request is rebuilt only to read back its messageid, "0", which tells
				// `handleDate` to clear the list before filling it.
				handleDate(result, searchType,buildHeaderNetRequest().getMap().get("messageid"));
			}
			@Override
			public void failure(String result) {
				
			}
		};
		return callBack;
	}
	
	@Override
	protected WebService.CallBack getFooterCallBack(PullToRefreshView pullToRefreshView) {
		WebService.CallBack callBack=new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {
				
			}
			@Override
			public void success(JsonObject result) {
				// The rebuilt footer request carries the current `messid`. A non-zero value makes
				// `handleDate` append rather than replace.
				handleDate(result, searchType,buildFooterNetRequest().getMap().get("messageid"));
			}
			@Override
			public void failure(String result) {
				
			}
		};
		return callBack;
	}
	
	/**
	 *  搜索数据（请求固定使用第一页参数）
	 * @param searchName 要搜索的名称
	 * @param type 搜索的类型
	 * @param sizetype
	 * @param messageid
	 */
	private void loadDate(final String searchName,String type,String sizetype,String messageid) {
		// No query means no request. Category taps before anything is typed only recolour the
		// labels and clear the list.
		if (TextUtils.isEmpty(searchName)) {
			return;
		} 		
		// This request shows a progress dialog (last argument true), unlike the header and footer
		// requests.
		WebService webService=new WebService(this, getNetRequest(searchName,type, "1", "0", true), new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {
				
			}
			@Override
			public void success(JsonObject result) {
				// A fixed "0" makes `handleDate` treat this reply as a fresh first page.
				handleDate(result, searchType, "0");
			}
			@Override
			public void failure(String result) {
			}
		});
		webService.startTask();
	}
	
	private NetRequest getNetRequest(String searchName, String type, String sizetype, String messageid, boolean isShowDialog){
		NetRequest request=new NetRequest();
		// Starts from the shared parameters returned by `WebService.getParams`, then adds the four
		// search fields in insertion order.
		LinkedHashMap<String, String>map=WebService.getParams(this);
		map.put("sizetype", sizetype);
		map.put("type", type+"");
		map.put("messageid", messageid);
		map.put("name", searchName);
		// `isShowDialog` is read by `WebService` when the task runs.
		request.map=map;
		request.isShowDialog=isShowDialog;
		request.setUrl("getProductListApp.action");
		return request;
	}
	
	/**
	 * `messageeid` must parse as an integer. Zero means a new search, so old rows are dropped
	 * first; any other value appends to what is already loaded.
	 */
	private void handleDate(JsonObject result,int searchType,String messageeid){
		// A reply with no "info" array takes the else branch: the current list is redrawn and the
		// "no results" toast appears.
		JsonArray arr = GUtils.getAsJsonArray(result, "info");
		if(Integer.parseInt(messageeid)==0){
			date.clear();
		}
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				BabyGoodsListEntity item = new BabyGoodsListEntity();
				JsonObject json1 = arr.get(i).getAsJsonObject();
				String messageid = GUtils.getString(json1, "messageid");
				String miniature = GUtils.getString(json1, "miniature");
				String name = GUtils.getString(json1, "name");
				String text = GUtils.getString(json1, "text");
				String oldprice = GUtils.getString(json1, "oldprice");
				String price = GUtils.getString(json1, "price");
				String status = GUtils.getString(json1, "status");
				String sum = GUtils.getString(json1, "sum");
				String type = GUtils.getString(json1, "type");
				item.setContent(text);
				item.setIcon(miniature);
				item.setMessageid(messageid);
				item.setOldprice(oldprice);
				item.setPrice(price);
				item.setStatus(status);
				item.setSum(sum);
				item.setTitle(name);
				// An item type that is missing or not an integer keeps the default type; the item
				// is still added.
				item.setType(Utils.parseInt(type, item.getType()));
				// Only the last item of this batch updates the cursor, so the next footer request
				// continues after it.
				if(i==arr.size()-1){
					this.messid=messageid;
				}
				date.add(item);
				this.setList(date);
				refrash();
				hideInputMethod();
			}
			// At least an empty array arrived, so the result area replaces the tag cloud even when
			// the batch had no items.
			switVisible(true);
			getListView().setVisibility(View.VISIBLE);
		} else { 
			this.setList(date);
			refrash();
			base.toast("没有搜索到结果！");
		}
	}
	
	/**
	 * 改变TextView文字颜色并重新搜索
	 * 
	 * @param index
	 */
	private void switchBg(int index) {
		// Each branch repeats one pattern: clear the rows, highlight the chosen label, set
		// `searchType`, reset pull-to-refresh and request page one. Index 0 also leaves the
		// keyboard up and the scroll position unchanged.
		if(index==0){
			date.clear();
			soundbook.setTextColor(-7500403);
			ebook.setTextColor(-7500403);
			animation.setTextColor(-7500403);
			toy.setTextColor(-7500403);
			this.searchType=0;
			initPullToRefreshView();
			loadDate(searchName, searchType+"", "1", "0");
		}else if(index==1){
			date.clear();
			getListView().setSelection(0);
			soundbook.setTextColor(-16727570);
			ebook.setTextColor(-7500403);
			animation.setTextColor(-7500403);
			toy.setTextColor(-7500403);
			// Indexes 1 to 3 take their type codes from `Constants.babyType` in order.
			this.searchType=Constants.babyType[0];
			initPullToRefreshView();
			hideInputMethod();
			loadDate(searchName, searchType+"", "1", "0");
		}else if(index==2){
			date.clear();
			getListView().setSelection(0);
			soundbook.setTextColor(-7500403);
			ebook.setTextColor(-16727570);
			animation.setTextColor(-7500403);
			toy.setTextColor(-7500403);
			this.searchType=Constants.babyType[1];
			initPullToRefreshView();
			hideInputMethod();
			loadDate(searchName, searchType+"", "1", "0");
		}else if(index==3){
			date.clear();
			getListView().setSelection(0);
			soundbook.setTextColor(-7500403);
			ebook.setTextColor(-7500403);
			animation.setTextColor(-16727570);
			toy.setTextColor(-7500403);
			this.searchType=Constants.babyType[2];
			initPullToRefreshView();
			hideInputMethod();
			loadDate(searchName, searchType+"", "1", "0");
		}else if(index==4){
			date.clear();
			getListView().setSelection(0);
			soundbook.setTextColor(-7500403);
			ebook.setTextColor(-7500403);
			animation.setTextColor(-7500403);
			toy.setTextColor(-16727570);
			// The toy category sends type 4. Result items of type 4 open the toy details screen.
			this.searchType=4;
			initPullToRefreshView();
			hideInputMethod();
			loadDate(searchName, searchType+"", "1", "0");
		}		
	}	
	
	/**
	 * 隐藏输入法
	 */
	private void hideInputMethod() {
		InputMethodManager manger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard using the content view's window token, so it works whichever field
		// has focus.
		manger.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		date.clear();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The menu is closed when the activity stops, so it is not left attached to a hidden
		// window.
		if(mePop!=null)
		mePop.dismiss();
	}
	
	/**
	 * 文本按钮显示与搜索按钮显示切换
	 * @param re
	 */
	private void switVisible(boolean re) {
		View temp=this.getContentView();
		// Looked up again on each call instead of once in `initView`.
		lin = (LinearLayout)temp.findViewById(R.id.baby_search_lin);
		// False shows the popular-term tags and hides the result container; true does the reverse.
		if (!re) {
			lin.setVisibility(View.GONE);
			searchView.setVisibility(View.VISIBLE);
		} else {
			lin.setVisibility(View.VISIBLE);
			searchView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 消失pop窗口
	 */
	private void dismissPop(){
		// Calls are ignored unless the menu was opened through `openMeMenu`.
		if(isShowPop){
			mePop.dismiss();
			isShowPop=false;
		}
	}
	
	@Override
	protected void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClickListener(parent, view, position, id);
		Intent intent = new Intent();
		BabyGoodsListEntity entity=(BabyGoodsListEntity) parent.getItemAtPosition(position);
		// The type comes from `handleDate`; items whose type was missing or not an integer keep
		// the entity's default.
		int type = entity.getType();
		Log.i("BabySearch", "------type--->" + type);
		switch (type) {
			// Types 1, 8 and 9 open the goods details screen with the whole entity as an extra.
			case 1:
				intent.setClass(this, BabyGoodsDetailsActivity.class);
				intent.putExtra("BABYGOODSDETAILSACTIVITY",entity);
				startActivity(intent);
				break;
			case 9:
				intent.setClass(this, BabyGoodsDetailsActivity.class);
				intent.putExtra("BABYGOODSDETAILSACTIVITY",entity);
				startActivity(intent);
				break;
			case 4:
				intent.setClass(this, BabyToyDetailsActivity.class);
				// Toy details get only the messageid, not the whole entity.
				intent.putExtra("MESSAGEID", entity.getMessageid());
				startActivity(intent);
				break;
			case 8:
				intent.setClass(this, BabyGoodsDetailsActivity.class);
				intent.putExtra("BABYGOODSDETAILSACTIVITY",entity);
				startActivity(intent);
				break;
			case 99:
				intent.setClass(this, BabyMonthlyActivity.class);
				intent.putExtra("BABYMONTHLYACTIVITY", 2);
				startActivity(intent);
				break;
			// Any other type ignores the click.
			default:
				break;
		}
	}
	
	/**
	 * Fetches the popular search terms. Each element of "info" must be a JSON string, and each
	 * becomes a clickable tag in `searchView`.
	 */
	private void loadDate() {
		NetRequest request=new NetRequest();
		LinkedHashMap<String, String>map=WebService.getParams(this);
		request.map=map;
		request.setUrl("getTopSearchApp.action");
		WebService task = new WebService(this,request,new WebService.CallBack() {
					@Override
					public void success(JsonObject result) {
						JsonArray arr = GUtils.getAsJsonArray(result, "info");
						if (arr != null) {
							// Only the term list is cleared before refilling. Tags already in
							// `searchView` stay, and new ones are added after them.
							searchList.clear();
							for (int i = 0; i < arr.size(); i++) {
								String src = arr.get(i).getAsString();
								searchList.add(src);
							}
							for (int i = 0; i < searchList.size(); i++) {
								final String src = searchList.get(i);
								TextView text=buildPopText(src);
								text.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// A tag tap copies its text into the box and clicks the
										// search button, so it runs the same trimmed, type-0
										// search as a typed query.
										edit.setText(((TextView)v).getText());
										search.performClick();
									}
								});
								searchView.addView(text);
							}
						}
					}

					@Override
					public void failure(String result) {
						// Failures show the server's message. The tag cloud stays as it was.
						base.toast(result);
					}

					@Override
					public void success2(JSONObject result) {
						
					}
				});
		task.startTask();
	}
	
	/**
	 * Holds the row views found in `initView`. Each row gets a new holder, which is not kept on
	 * the view.
	 */
	class ViewHolder{
		public MyImageView imageView_icon;
		public TextView textView_title;
		public TextView textView_content;
		public TextView textView_price;
		public TextView textView_num;
		public TextView textView_comments;
	}
}
