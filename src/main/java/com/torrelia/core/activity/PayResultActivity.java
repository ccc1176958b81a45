/*
 * Shows the outcome of a payment. The "pay" extra is read once in onCreate and fixes the whole
 * screen. On success, initView marks the current model as paid, both in memory and with two SQL
 * updates. It then broadcasts that the task is complete, optionally fetches the order detail, and
 * shows the upload progress area according to the model's status. loadSuccess later updates that
 * area from incoming intents, but only on success. On failure, the screen offers only a way back.
 * The back key and the success screen's left button both open MyDesignActivity with pay set to
 * true.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.google.gson.JsonObject;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.core.entity.PhotoProgressEntity;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.core.view.CircularProgressView;
import com.torrelia.indergarten.core.R;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PayResultActivity extends BaseTitleActivity {
	/**
	 * 1 means the payment succeeded; any other value, including the default 0 when the extra is
	 * missing, is treated as failure.
	 */
	private int payResult;
	private ImageView pay_show_icon;
	private TextView pay_show_message;
	private TextView pay_show_share;
	private TextView pay_show_e;
	private LinearLayout progress_lin;
	private TextView upload_jindu;
	private CircularProgressView progress;
	private String url;
	private PhotoProgressEntity entity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payResult = getIntent().getIntExtra("pay", 0);
		url = getIntent().getStringExtra("url");
		initConetntView(R.layout.pay_result_layout);
		setTitleShow(false, false);
		setTitleText("支付");
		initView();
	}
	
	@Override
	public void loadSuccess(Intent intent) {
		super.loadSuccess(intent);
		// Progress intents are ignored unless the payment succeeded.
		if(payResult==1){
		// Percentage updates count only while the current model's status is 1, the same status
		// that shows the spinner in initView.
		if (intent.getAction().equals("com.photo.progress") && MyApplication.getInstance().getCurrentModel().status==1) {
			// A missing extra defaults to -1, so the range check drops it, along with zero or an
			// overshooting current value; all=200, crrent=50 shows "25%".
			float all = intent.getFloatExtra("all", -1);
			float crrent = intent.getFloatExtra("crrent", -1);
			if (all > 0 && crrent > 0 && crrent <= all) {
				// "#0" prints a whole number with no decimals, so 1 of 3 (33.33) shows as "33".
				DecimalFormat format = new DecimalFormat("#0");
				upload_jindu.setText("图片上传中(" + format.format(crrent / all * 100)+ "%)\n请不要退出您的app并保持网络通畅");
			}
		}else if(intent.getAction().equals("com.torrelia.uploadcomplete")){
			upload_jindu.setText("图片上传成功，正在给你生成电子纪念册\n你可以自由活动了，谢谢!");
		}else if(intent.getAction().equals("com.torrelia.webresult")){
			progress_lin.setVisibility(View.INVISIBLE);
			base.toast("制作完成！");
		}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and redirected, whatever the payment result; other keys fall
		// through to the default handling.
		boolean flag = true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(PayResultActivity.this,MyDesignActivity.class);
			intent.putExtra("pay", true);
			startActivity(intent);
			finish();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void initView() {
		pay_show_icon = (ImageView) findViewById(R.id.pay_show_icon);
		pay_show_message = (TextView) findViewById(R.id.pay_show_message);
		pay_show_e = (TextView) findViewById(R.id.pay_show_e);
		pay_show_share = (TextView) findViewById(R.id.pay_show_share);
		upload_jindu = (TextView) findViewById(R.id.upload_jindu);	
		progress_lin = (LinearLayout) findViewById(R.id.progress_lin);
		progress	= (CircularProgressView) findViewById(R.id.progress);
		ViewUtils.setEdgeWithView(PayResultActivity.this, pay_show_e, Utils.dp2px(PayResultActivity.this, 10), 0, "#f71031", "#fe5a72", true);
		ViewUtils.setEdgeWithView(PayResultActivity.this, pay_show_share, Utils.dp2px(PayResultActivity.this, 10), 0, "#f71031", "#fe5a72", true);
		if (payResult == 1) {
			// The in-memory model is updated alongside the database rows, so later reads of
			// getCurrentModel see the paid state without reloading.
			MyApplication.getInstance().getCurrentModel().isPayComplete = 1;
			// The row is matched by timeid, turned into a string with +"" because the bind
			// arguments are strings. This statement records the paid flag and ordercode; the next
			// marks the row as current.
			ActiveAndroid.execSQL("update PhotoModleEntity set isPayComplete=?,ordercode=? where timeid=?;",new String[]{"1",MyApplication.getInstance().getCurrentModel().ordercode,MyApplication.getInstance().getCurrentModel().timeid+""});
			ActiveAndroid.execSQL("update PhotoModleEntity set isCurrent=? where timeid=?",new String[]{"1",MyApplication.getInstance().getCurrentModel().timeid+""});
			// Announces completion to whoever listens for "action.upload.params"; the flag travels
			// as the boolean extra taskComplete.
			Intent in = new Intent("action.upload.params");
			in.putExtra("taskComplete", true);
			sendBroadcast(in);
			if(!TextUtils.isEmpty(getIntent().getStringExtra("ordercode"))){
			getWeixinOrderDetailApp(getIntent().getStringExtra("ordercode"));
			}
			// Status 2 means the upload has finished, so the spinner is hidden and a fixed message
			// is shown. Status 1 shows the spinner, and loadSuccess fills in the percentages. Any
			// other status leaves the progress views as the layout defines them.
			if(MyApplication.getInstance().getCurrentModel().status == 2){
				progress_lin.setVisibility(View.VISIBLE);
				upload_jindu.setText("图片上传成功，正在生成电子相册\n你可以自由活动了，谢谢");
				progress.setVisibility(View.GONE);
			}else if(MyApplication.getInstance().getCurrentModel().status == 1){
				progress.setVisibility(View.VISIBLE);
				progress_lin.setVisibility(View.VISIBLE);
				upload_jindu.setText("图片上传中\n请不要退出您的app并保持网络通畅");
			}
			pay_show_icon.setImageResource(R.drawable.pay_ok_icon);
			pay_show_message.setText("支 付 成 功");
			pay_show_e.setText("返回首页");
			pay_show_share.setText("查看订单");
			pay_show_e.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PayResultActivity.this,MyDesignActivity.class);
					intent.putExtra("pay", true);
					startActivity(intent);
					finish();
				}
			});
			pay_show_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BabyGoodsListEntity entity = new BabyGoodsListEntity();
					entity.setOrdercode(MyApplication.getInstance().getCurrentModel().ordercode);
					Intent intent = new Intent(PayResultActivity.this,PhotoDingDanAcitivity.class);
					intent.putExtra("BABYMYGOODSACTIVITY", entity);
					startActivity(intent);
				}
			});
		} else {
			pay_show_icon.setImageResource(R.drawable.pay_fauire_icon);
			pay_show_message.setText("支 付 失 败");
			pay_show_e.setText("返回上级");
			pay_show_share.setText("再次支付");
			progress.setVisibility(View.INVISIBLE);
			progress_lin.setVisibility(View.INVISIBLE);
			pay_show_e.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PayResultActivity.this.finish();
				}
			});
			// On failure the second button is hidden, so "返回上级", which just closes this screen, is
			// the only action.
			pay_show_share.setVisibility(View.GONE);
			pay_show_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}
	}
	
	/**
	 * Requests the order detail for ordercode with system set to "android", and suppresses the
	 * loading dialog. All three callbacks have empty bodies, so the response does not change this
	 * screen.
	 */
	public void getWeixinOrderDetailApp(final String ordercode){
		loadDateFromNet("getWeixinOrderDetailApp.action", new BaseActivity.ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				params.put("ordercode", ordercode);
				params.put("system", "android");
			}
			
			@Override
			public void onAddIntercalateListener(BaseActivity.WebServiceParams intercalate) {
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject result) {
				
			}
			
			@Override
			public void success(JsonObject result) {
				
			}
			
			@Override
			public void failure(String result) {
				
			}
		});
	}

}
