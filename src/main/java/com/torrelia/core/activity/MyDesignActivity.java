/*
 * Shows the user's photo albums. Drafts stored locally in the PhotoModleEntity table (isDelete=0)
 * are merged with finished albums fetched from getUserAlbumApp.action into the shared `date` list,
 * which MyDesignAdapter renders. onCreate also fetches album templates into `datee`, and the
 * header's create button hands them to MakePhotoSelectActivity. Each onResume rebuilds the list.
 * Broadcasts delivered to loadSuccess either reload the list while the screen is visible, or push
 * render progress into the row views that the adapter stored in currentText and mProgress.
 */
package com.torrelia.core.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.Tadapter;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.core.entity.PhotoModleEntity;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.CalendarUtil;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.CircularProgressView;
import com.torrelia.core.view.MyImageView;
import com.torrelia.indergarten.core.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class MyDesignActivity extends BaseTitleActivity implements View.OnClickListener{
	//我的设计模块
	private RelativeLayout growth_rela;
	private LinearLayout growth_lin;
	/**
	 * Backing list for the adapter: local drafts come first, then the server's completed albums
	 * are appended after each network reply.
	 */
	private ArrayList<PhotoModleEntity> date=new ArrayList<PhotoModleEntity>();
	/**
	 * Templates from loadAlbumMainTemplate. This list is only appended to, and it is passed whole
	 * as the "model" extra when creating a new album.
	 */
	private ArrayList<PhotoModleEntity> datee=new ArrayList<PhotoModleEntity>();
	private ListView make_photo_listview;
	private MyDesignAdapter adapter;
	private View Header;
	private ImageView make_photo_create_mode;
	/**
	 * Filled by the template response. Until then it is null, and string concatenation in
	 * getGrowthDetailsUrl then writes "productid=null".
	 */
	private String productid;
	public ProgressBar progressBar;
	public WebView mWebView;
	/**
	 * mProgress and currentText point at the views of the row whose entity has isCurrent==1 and
	 * status 1 or 2. handleView sets them, and updateView writes to them.
	 */
	public CircularProgressView mProgress;
	public TextView currentText;
	/**
	 * True from onResume until onPause or onStop. While false, upload and web-result broadcasts
	 * skip the reload, and the next onResume reloads instead.
	 */
	public boolean isCurrentpage=false;//判断当前界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.my_design_layout);
		setTitleShow(true, true);
		setTitleText("我的作品");
		setRightText("服务介绍", 14);
		base.toast("请确保在wifi环境下操作！");
		initView();
	}
	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		Intent intent=new Intent(MyDesignActivity.this,PhotoWebActivity.class);
		intent.putExtra("url",this.getGrowthDetailsUrl(productid));
		startActivity(intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isCurrentpage=false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		isCurrentpage=false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps repeated resumes from duplicating rows. Local drafts are added
		// here, and server albums are appended later in loadCompleteDate's callback.
		date.clear();
		isCurrentpage=true;
		List<PhotoModleEntity> dbdate=new Select().from(PhotoModleEntity.class)
				.where("isDelete=0").execute();
		if (dbdate!=null&&dbdate.size()>0) {
			date.addAll(dbdate);
		}
		loadCompleteDate();
	}
	//添加头部，和底部
	public void addFooterView(){
		// Both counts are zero only on the first load, so the header and footer are added once.
		// Both callbacks call this before setAdapter, so the views are in place when the adapter
		// is attached.
		if(make_photo_listview.getFooterViewsCount()==0&&make_photo_listview.getHeaderViewsCount()==0){
			//添加底部图片
			ImageView footer=new ImageView(this);
			footer.setImageResource(R.drawable.make_photo_tip_icon);
			// The header carries the create-album button. Its click reaches onClick through this
			// activity.
			Header = View.inflate(this, R.layout.mydesign_header_view, null);
			make_photo_create_mode=(ImageView)Header.findViewById(R.id.make_photo_create_mode);
			footer.setImageResource(R.drawable.make_photo_tip_icon);
			footer.setLongClickable(false);
			footer.setClickable(false);
			make_photo_create_mode.setOnClickListener(this);
			make_photo_listview.addHeaderView(Header);
			make_photo_listview.addFooterView(footer);
		}
	}
	//初始化控件和列表监听
	private void initView() {
		growth_rela=(RelativeLayout)findViewById(R.id.growth_rela);
		growth_lin=(LinearLayout)findViewById(R.id.growth_lin);
		make_photo_listview=(ListView)findViewById(R.id.make_photo_listview);
		// The adapter is built over the same `date` list instance that onResume fills.
		adapter=new MyDesignAdapter(this,R.layout.make_photo_complete_item,date);
		//监听item点击,进入编辑界面
		make_photo_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					int position,long id) {
				// Header and footer were added through addHeaderView(View) and
				// addFooterView(View), which register null data, so tapping them yields null here
				// and does nothing.
				PhotoModleEntity entity=(PhotoModleEntity)arg0.getItemAtPosition(position);
				if(entity!=null){
					// Editing is blocked while the upload service runs or while this album has
					// status 1 or 2.
					if(MyApplication.uploadServiceRuning||entity.status==2||entity.status==1){
						base.toast("电子相册生成中，大概要2分钟，请先到其它页面逛逛吧！");
					}else{
						Intent intent=new Intent(MyDesignActivity.this,MakePhotoEditActivity.class);
						MyApplication.getInstance().setCurrentModel(entity);
						// Clears the isActivity flag on every stored row, then sets it on the rows
						// whose timeid matches the tapped entity. The order matters: reversing the
						// two statements would wipe the new mark.
						ActiveAndroid.execSQL("update PhotoModleEntity set isActivity=0;");
						ActiveAndroid.execSQL("update PhotoModleEntity set isActivity=? where timeid=?;", new String[]{"1",String.valueOf(entity.timeid)});
						intent.putExtra("mode", MakePhotoEditActivity.DB);
						startActivity(intent);
					}
				}
			}
		});
		//ListView长按删除
		make_photo_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				final PhotoModleEntity entity=(PhotoModleEntity)arg0.getItemAtPosition(arg2);
				// Only drafts (isComplete==0) can be deleted. Server albums are built in memory
				// with isComplete=1. Returning true consumes the long press, so the item click
				// does not also fire.
				if(entity!=null&&entity.isComplete==0){
					base.ShowAlertDialog("是否删除？", new Base.OnDialogClick() {

						@Override
						public void ok(AlertDialog builder) {
							// Removes the database row and the list entry, redraws the list, then
							// broadcasts action.upload.params with islive=false.
							entity.delete();
							date.remove(entity);
							adapter.initRefresh(date);
							Intent in=new Intent("action.upload.params");
							in.putExtra("islive",false);
							sendBroadcast(in);
						}

						@Override
						public void cancel(AlertDialog builder) {
						}
					});
				}
				return true;
			}
		});
		// Templates load once per activity creation, not on resume, so `datee` is filled once.
		loadAlbumMainTemplate();
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.make_photo_create_mode){
			// The early return keeps the select screen closed while an upload is running.
			if(MyApplication.uploadServiceRuning){
				base.toast("正在上传你的相册，请稍后再试！");
				return;
			}else{
				Intent intent=new Intent(this,MakePhotoSelectActivity.class);
				intent.putExtra("model", datee);
				startActivity(intent);
			}
		}else if(v.getId()==R.id.make_photo_dingdan){
		}
	}
	//加载完成后的相册
	public void loadCompleteDate(){
		this.loadDateFromNet("getUserAlbumApp.action", new BaseActivity.ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
			}
			@Override
			public void onAddIntercalateListener(BaseActivity.WebServiceParams intercalate) {
				// This request runs on every resume with isShowDialog turned off.
				intercalate.isShowDialog=false;
			}
		}, new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject result) {
			}
			@Override
			public void success(JsonObject result) {
				// Each element of "info" becomes an in-memory entity marked complete. It is never
				// saved to the database. A missing field becomes "".
				List<PhotoModleEntity> completedate=new ArrayList<PhotoModleEntity>();
				JsonArray info=GUtils.getAsJsonArray(result, "info");
				if(info!=null){
					for(int i=0;i<info.size();i++){
						PhotoModleEntity en=new PhotoModleEntity();
						JsonObject json=info.get(i).getAsJsonObject();
						String name=GUtils.getString(json, "name", "");
						String date=GUtils.getString(json, "date", "");
						String image=GUtils.getString(json, "image", "");
						String url=GUtils.getString(json, "url", "");
						String ordercode=GUtils.getString(json, "ordercode", "");
						en.photoname=name;
						en.time=date;
						en.image=image;
						en.url=url;
						en.ordercode=ordercode;
						en.isComplete=1;
						completedate.add(en);
					}
				}
				// Server albums go after the local drafts, so drafts always list first.
				if(completedate.size()>0){
					date.addAll(completedate);
				}
				adapter.initRefresh(date);
				addFooterView();
				make_photo_listview.setAdapter(adapter);
			}
			@Override
			public void failure(String result) {
				// On failure the local drafts are still shown, and the header and footer are still
				// attached.
				adapter.initRefresh(date);
				addFooterView();
				make_photo_listview.setAdapter(adapter);
			}
			
		});
	}
	/**
	 * Builds a GET URL with the query parameters in a fixed order, for example
	 * <appServer>/getProductImageDescApp.action?userid=U&imei=I&productid=P&output=json&businessid=B&roletype=R.
	 * Values are appended without URL encoding.
	 */
	private String getGrowthDetailsUrl(String productid){
		StringBuffer url=new StringBuffer();
		String header = pro.getAppServer();
		url.append(header+"/getProductImageDescApp.action?");
		url.append("userid=" + pre.getUser().getUserid());
		url.append("&");
		url.append("imei=" + pre.getPhoneImei());
		url.append("&");
		url.append("productid="+productid);
		url.append("&");
		url.append("output=json");
		url.append("&");
		url.append("businessid=" + pre.getUser().getBusinessid());
		url.append("&");
		url.append("roletype=" + pro.getRolecode());
		return url.toString();
	}
	//获取相册主模版
	public void loadAlbumMainTemplate(){
		this.loadDateFromNet("getAlbumMainTemplateApp.action", new BaseActivity.ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				
			}

			@Override
			public void onAddIntercalateListener(BaseActivity.WebServiceParams intercalate) {
				
			}
		}, new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject result) {
			}
			@Override
			public void success(JsonObject result) {
				// price and productid are read once at the top level and copied into every
				// template entity.
				String price=GUtils.getString(result, "price", "");
				JsonArray info = GUtils.getAsJsonArray(result, "info");
				productid=GUtils.getString(result, "productid", "");
				if(info!=null){
					for(int i=0;i<info.size();i++){
						JsonObject json=info.get(i).getAsJsonObject();
						PhotoModleEntity entity=new PhotoModleEntity();
						String name = GUtils.getString(json, "name", "");
						String image = GUtils.getString(json, "image", "");
						String maxpage = GUtils.getString(json, "maxpage", "");
						String messageid = GUtils.getString(json, "messageid", "");
						entity.messageid=messageid;
						entity.productid=productid;
						entity.name=name;
						entity.image=image;
						entity.isPayComplete=0;
						// The date is built as year-month-day, and only the day is padded: day 5
						// gives "05", while month 3 stays "3".
						entity.time=CalendarUtil.getYear()+"-"+CalendarUtil.getMonth()+"-"+addZero(CalendarUtil.getDayOfMonth());
						if(!TextUtils.isEmpty(price)){
							// A non-empty value that is not numeric makes Float.parseFloat or
							// Integer.parseInt throw NumberFormatException inside the callback.
							entity.price = Float.parseFloat(price);
						}
						if(!TextUtils.isEmpty(maxpage)){
							entity.maxpage = Integer.parseInt(maxpage);
						}
						datee.add(entity);
					}
				}
			}
			@Override
			public void failure(String result) {
				base.toast("暂无任何模版！");
			}
		});
	}
	
	/**
	 * Pads only 1 to 9 with a leading zero: 7 gives "07", 12 gives "12", 0 gives "0".
	 */
	public String addZero(int num){
		String result="";
		if(num>0&&num<10){
			result="0"+num;
		}else{
			result=""+num;
		}
		return result;
	}
	//ListView的Adapter
		public class MyDesignAdapter extends Tadapter<PhotoModleEntity>{
			public MyDesignAdapter(BaseActivity activity, int layoutRes,
					List<PhotoModleEntity> date) {
				super(activity, layoutRes, date);
			}
			@Override
			public View handleView(ViewGroup parent, View convertView,
					final PhotoModleEntity photo, int position, final BaseActivity activity) {
				MyImageView make_photo_img=(MyImageView)convertView.findViewById(R.id.make_photo_img);
				TextView make_photo_name=(TextView)convertView.findViewById(R.id.make_photo_name);
				TextView make_photo_time=(TextView)convertView.findViewById(R.id.make_photo_time);
				TextView make_photo_iscomplete=(TextView)convertView.findViewById(R.id.make_photo_iscomplete);
				TextView photo_status=(TextView)convertView.findViewById(R.id.photo_status);
				LinearLayout lin_10=(LinearLayout)convertView.findViewById(R.id.lin_10);
				CircularProgressView progress=(CircularProgressView)convertView.findViewById(R.id.progress);
				//订单查看
				RelativeLayout make_photo_dingdan=(RelativeLayout)convertView.findViewById(R.id.make_photo_dingdan);
				make_photo_img.setImageView(photo.image, MyImageView.small);
				make_photo_name.setText(photo.photoname);
				make_photo_time.setText("创建于"+photo.time);
				// Completed albums get a green status strip. Tapping the row opens the album URL
				// in BasePhotoWebActivity, but only if the URL is non-empty.
				if(photo.isComplete==1){
					lin_10.setBackgroundColor(0xFF2BCD64);
					make_photo_iscomplete.setText("已完成");
					//点击则跳转显示！
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!TextUtils.isEmpty(photo.url)){
								Intent intent=new Intent(activity,BasePhotoWebActivity.class);
								intent.putExtra("title",photo.photoname);
								intent.putExtra("image",photo.image);
								intent.putExtra("url",photo.url);
								activity.startActivity(intent);
							}
						}
					});
					// The order button appears only when the album has an ordercode. Tapping it
					// opens PhotoDingDanAcitivity with a BabyGoodsListEntity carrying that code.
					if(!TextUtils.isEmpty(photo.ordercode)){
						make_photo_dingdan.setVisibility(View.VISIBLE);
						make_photo_dingdan.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(photo.isComplete==1){
									BabyGoodsListEntity entity=new BabyGoodsListEntity();
									entity.setOrdercode(photo.ordercode);
									Intent intent=new  Intent(MyDesignActivity.this,PhotoDingDanAcitivity.class);
									intent.putExtra("BABYMYGOODSACTIVITY", entity);
									MyDesignActivity.this.startActivity(intent);
								}
							}
						});
					}else{
						make_photo_dingdan.setVisibility(View.GONE);
					}
				}else{
					// Removing the click listener stops a reused view from keeping the
					// completed-album click behaviour.
					convertView.setOnClickListener(null);
					convertView.setClickable(false);
					if(!TextUtils.isEmpty(photo.ordercode)){
						make_photo_dingdan.setVisibility(View.VISIBLE);
						make_photo_dingdan.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								BabyGoodsListEntity entity=new BabyGoodsListEntity();
								entity.setOrdercode(photo.ordercode);
								Intent intent=new  Intent(MyDesignActivity.this,PhotoDingDanAcitivity.class);
								intent.putExtra("BABYMYGOODSACTIVITY", entity);
								MyDesignActivity.this.startActivity(intent);
							}
						});
					}else{
						make_photo_dingdan.setVisibility(View.GONE);
					}
					if(photo.status==2){//正在上传，需要现实进度条
						make_photo_dingdan.setVisibility(View.GONE);
						lin_10.setBackgroundColor(0xFFFE5A72);
						make_photo_iscomplete.setText("请稍后");
					}else if(photo.status==1){//正在渲染
						make_photo_dingdan.setVisibility(View.GONE);
						lin_10.setBackgroundColor(0xFFFE5A72);
						make_photo_iscomplete.setText("上传图片");
					}else{
						make_photo_dingdan.setVisibility(View.GONE);
						lin_10.setBackgroundColor(0xFFFE5A72);
						make_photo_iscomplete.setText("未完成");
					}
					// If several rows match, the last one bound wins the activity fields.
					if(photo.status==2||photo.status==1){
						if(photo.isCurrent==1){
							progress.setVisibility(View.VISIBLE);
							photo_status.setVisibility(View.VISIBLE);
							MyDesignActivity.this.currentText=photo_status;
							MyDesignActivity.this.mProgress=progress;
						}else{
							progress.setVisibility(View.GONE);
							photo_status.setVisibility(View.GONE);
						}
					}else{
						progress.setVisibility(View.GONE);
					}
				}
				return convertView;
			}
		}
		@Override
		public void loadSuccess(Intent intent) {
			super.loadSuccess(intent);
			if(intent.getAction().equals("com.torrelia.uploadcomplete")){//上传成功
				//刷新数据
				if(isCurrentpage){
					date.clear();
					isCurrentpage=true;
					List<PhotoModleEntity> dbdate=new Select().from(PhotoModleEntity.class)
							.where("isDelete=0").execute();
					if(dbdate!=null&&dbdate.size()>0){
						date=(ArrayList<PhotoModleEntity>)dbdate;
					}
					loadCompleteDate();
				}	
			}else if(intent.getAction().equals("com.torrelia.webresult")){//网络成功
				if(isCurrentpage){
					date.clear();
					isCurrentpage=true;
					List<PhotoModleEntity> dbdate=new Select().from(PhotoModleEntity.class)
							.where("isDelete=0").execute();
					if(dbdate!=null&&dbdate.size()>0){
						date=(ArrayList<PhotoModleEntity>)dbdate;
					}
					loadCompleteDate();
				}
			}else if(intent.getAction().equals("com.photo.progress")){
				//收到照片进度变化广播！！！
				if(MyApplication.getInstance().getCurrentModel().status==1){
					float all=intent.getFloatExtra("all", -1f);
					float current=intent.getFloatExtra("crrent", -1);
					// For example, all=20 and current=5 pass the guard, and the row shows 25%.
					if(all>0&&current>0&&current<=all){
						updateView(currentText,MyApplication.getInstance().getCurrentModel().status,all,current);
					}
				}
			}
		}
		 private void updateView(TextView text,int status,float all,float current){
			 // Both views stay null until a row with isCurrent==1 and status 1 or 2 has been
			 // bound, so early broadcasts are dropped.
			 if(text==null||mProgress==null){
				 return;
			 }
			 	if(status==2){//上传中，只显示菊花
			 		text.setVisibility(View.GONE);
	        		mProgress.setVisibility(View.VISIBLE);
	        	}else if(status==1){//渲染中
	        		text.setVisibility(View.VISIBLE);
	        		mProgress.setVisibility(View.VISIBLE);
	        		// The "#0" pattern prints a whole percentage using DecimalFormat's default
	        		// HALF_EVEN rounding: 1 of 3 gives 33.33, shown as "33%".
	        		DecimalFormat format=new DecimalFormat("#0");
	        		text.setText(format.format((current/all)*100)+"%"); 
	        	}else{//都不是，两个均不显示
	        		text.setVisibility(View.GONE);
	        		mProgress.setVisibility(View.GONE);
	        	}
		 }
		 /**
		  * Chrome client whose progress callbacks drive the activity's progressBar field. That
		  * field must be assigned before a page using this client starts loading.
		  */
		 public class MyClient extends WebChromeClient{
				//覆写onCreateWindow方法
				@Override
				public boolean onCreateWindow(WebView view, boolean isDialog,
						boolean isUserGesture, Message resultMsg) {
					return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
				}
				//获取进度
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// At 100 the bar is hidden and the loading dialog is closed.
					// Smaller values only advance the bar.
					if(newProgress==100){
						progressBar.setVisibility(View.GONE);
						base.hideLoadingDialog();
					}else{
						progressBar.setProgress(newProgress);
					}
				}
				
			}
}
