/*
 * Lets the user submit a feedback text and browse earlier feedback together with the replies. On
 * creation LoadDate fetches the history for the current user and device; when an info array comes
 * back, the header is shown and tapping it toggles the list. Submitting sends the text, the app
 * version name, the user id and the IMEI through FeedbackService off the main thread, and on
 * success the screen finishes with result code 1. Taps on the header, the list and the screen hide
 * the keyboard, and tapping the editor collapses the history.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.MyBaseAdapter;
import com.torrelia.core.service.FeedbackService;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.PhoneUtil;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FeedBackActivity extends BaseTitleActivity {
// 文本框里内容
	private EditText content;
	private Button updateButton = null;
	private ListView listview;
	private FackBackAdapter adapter;
	private List<FackBackEntity> date = new ArrayList<FackBackEntity>();
	/**
	 * Set in showHeander; LoadDate's onPostExecute depends on it already being assigned.
	 */
	private RelativeLayout header;
	private TextView arrow;
	/**
	 * True while the history list is expanded; kept in step with the arrow drawable and the list
	 * visibility.
	 */
	private boolean isShow = false;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_feedback);
		setTitleText("意见反馈");
		setTitleShow(true, false);
		initFindView();
	}

	private void initFindView() {
		content = (EditText)findViewById(R.id.id_blog_write_content);
		updateButton = (Button)findViewById(R.id.id_blog_write_ok_btn);
		listview = (ListView)findViewById(R.id.id_blog_write_faceback_listview);
		
		content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collapses the history list and resets the arrow and isShow together, so the
				// header's next tap expands it again.
				arrow.setBackgroundResource(R.drawable.show_pill_arrow_1);
				listview.setVisibility(View.GONE);
				isShow = false;
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideInputMethod();
			}
		});
		listview.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputMethod();
				// Returning false lets the list still scroll and handle item clicks after the
				// keyboard is hidden.
				return false;
			}
		});
		
		content.addTextChangedListener(editTextWatcher);
		updateButton.setOnClickListener(updateOnClickListener);
		
		// Started before showHeander assigns header and arrow. This works because onPostExecute is
		// posted to the main thread and cannot run until onCreate has returned.
		new LoadDate().execute();
		
		showHeander();
	}
	
	private void showHeander(){
		header = (RelativeLayout)findViewById(R.id.faceback_header_);
		// arrow is also used by the editor's click listener, which can only fire after this
		// assignment.
		arrow = (TextView) header.findViewById(R.id.faceback_header_img2);
		header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideInputMethod();
				if(!isShow){
					arrow.setBackgroundResource(R.drawable.show_pill_arrow_2);
					listview.setVisibility(View.VISIBLE);
					isShow = true;
				}else{
					arrow.setBackgroundResource(R.drawable.show_pill_arrow_1);
					listview.setVisibility(View.GONE);
					isShow = false;
				}
				
			}
		});
	}
	
	
	
	/**输入框的监听**/
	private TextWatcher editTextWatcher = new TextWatcher(){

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
			// Cuts anything past 100 characters, including pasted text; pasting up to 130 deletes
			// the last 30. The delete fires this watcher again, but at length 100 it does nothing.
			if(s.length()>100){
				s.delete(100, s.length());
				Toast.makeText(FeedBackActivity.this.getApplication(), "最多只能输入100个字符哦", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	private final View.OnClickListener updateOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			String text = content.getText().toString();
			// Only text that passes isNotBlank is sent; otherwise a toast asks for content and no
			// task starts.
			if(StringUtils.isNotBlank(text)){
				new FeedBackAsyncTask().execute(text);
			}else{
				Toast.makeText(FeedBackActivity.this.getApplication(), "请输入意见反馈内容", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	private class FeedBackAsyncTask extends AsyncTask<String, String, com.torrelia.core.result.Result>{

		@Override
		protected com.torrelia.core.result.Result doInBackground(String... params) {
			PackageManager manager = FeedBackActivity.this.getApplication().getPackageManager();
			// This placeholder is kept if the package lookup throws NameNotFoundException.
			String version = "未知";
			try {
				PackageInfo info = manager.getPackageInfo(FeedBackActivity.this.getApplication().getPackageName(), 0);
				version =  info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// params[0] is the feedback text passed to execute, and the whole request runs on the
			// background thread.
			return new FeedbackService().feedback(version, params[0], pre.getUser().getUserid(), PhoneUtil.getImei(FeedBackActivity.this.getApplication()),FeedBackActivity.this);
		}

		@Override
		protected void onPreExecute() {
			base.showLoadingDialog("请稍候,正在提交意见反馈......");
		}

		@Override
		protected void onPostExecute(com.torrelia.core.result.Result result) {
			base.hideLoadingDialog();
			if(result.isSuccess){
				Toast.makeText(FeedBackActivity.this.getApplication(), "意见反馈成功", Toast.LENGTH_SHORT).show();
				// Result code 1 tells the calling screen that feedback was sent.
				FeedBackActivity.this.setResult(1);
				FeedBackActivity.this.finish();
			}else{
				base.toast(result.describe);
			}
		}
	}

	private class LoadDate extends AsyncTask<String, Void, JsonObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			base.showLoadingDialog();
		}

		@Override
		protected JsonObject doInBackground(String... params) {
			LinkedHashMap<String, String> paramsss = new LinkedHashMap<String, String>(); 
			// Always the first page: messageid 0 with sizetype 1, the same pair
			// CommentsListActivity sends for its first page.
			paramsss.put("messageid", "0");
			paramsss.put("sizetype", "1");
			paramsss.put("userid", pre.getUser().getUserid());
			paramsss.put("imei", pre.getPhoneImei());
			JsonObject jsonObject = CustomerHttpClient.execute(paramsss,
					"app/feedbackListApp.action", FeedBackActivity.this);
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JsonObject result) {
			super.onPostExecute(result);
			base.hideLoadingDialog();
			// A null response or an isSuccess of false changes neither the header nor the list.
			if (result != null) {
				boolean isSuccess = GUtils.getBoolean(result,"isSuccess",false);
				if (isSuccess) {
					JsonArray arr = GUtils.getAsJsonArray(result, "info");
					if (arr != null) {
						header.setVisibility(View.VISIBLE);
						for (int i = 0; i < arr.size(); i++) {
							FackBackEntity item = new FackBackEntity();
							JsonObject json = arr.get(i).getAsJsonObject();
							String text = GUtils.getString(json, "text", "");
							String processResult = GUtils.getString(json, "processtext", "");
							item.message = text;
							if(TextUtils.isEmpty(processResult)){
								// Entries without a process text show a pending notice instead of
								// an empty result.
								processResult ="正在处理中，请稍后查询...";
							}
							item.result = processResult;
							// Rows are appended to date. This task starts once per activity
							// creation, so entries are not added twice.
							date.add(item);
						}
						adapter = new FackBackAdapter();
						adapter.init(date);
						listview.setAdapter(adapter);
					}else{
						header.setVisibility(View.GONE);
					}
				}
			}
		}
	}  
	
	/**
	 * Binds each feedback row. The expanded state lives on the entity, not on the view, so
	 * recycled rows show the right state.
	 */
	class FackBackAdapter extends MyBaseAdapter<FackBackEntity>{

		@SuppressLint("InflateParams")
		@Override
		public View ininView(int position, View convertView, ViewGroup parent) {
			final FackBackEntity item = getDataItem(position);
			if(convertView==null){
				convertView = LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.faceback_item, null);
			}
			TextView message = (TextView) convertView.findViewById(R.id.faceback_message);
			TextView chuli = (TextView)convertView.findViewById(R.id.faceback_chuli);
			
			final TextView arrows = (TextView) convertView.findViewById(R.id.faceback_header_img3);

			RelativeLayout rela = (RelativeLayout)convertView.findViewById(R.id.faceback_rela_1);
			final LinearLayout lin = (LinearLayout)convertView.findViewById(R.id.faceback_chuli_lin);
			
			// A new listener is set on every bind so that it captures this row's item, arrows and
			// lin, not those of a recycled view's earlier item.
			rela.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(item.isShowAdapter){
						arrows.setBackgroundResource(R.drawable.show_pill_arrow_1);
						lin.setVisibility(View.GONE);
						item.isShowAdapter = false;
					}else{
						arrows.setBackgroundResource(R.drawable.show_pill_arrow_2);
						lin.setVisibility(View.VISIBLE);
						item.isShowAdapter = true;
					}
				}
			});
			// Restores the drawable and visibility from the item, because convertView may have
			// been showing another row.
			if(item.isShowAdapter){
				arrows.setBackgroundResource(R.drawable.show_pill_arrow_2);
				lin.setVisibility(View.VISIBLE);
			}else{
				arrows.setBackgroundResource(R.drawable.show_pill_arrow_1);
				lin.setVisibility(View.GONE);
			}
			
			message.setText("我的反馈： "+item.message);
			chuli.setText("处理结果： "+item.result);
			
			return convertView;
		}
		
	}
	
	class FackBackEntity{
		public String message;
		public String result;
		/**
		 * Per-row expanded flag, toggled by the row click and read on every bind.
		 */
		public boolean isShowAdapter = false;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself hide the keyboard before normal handling
		// continues.
		hideInputMethod();
		return super.onTouchEvent(event);
	}
	
	private void hideInputMethod(){
		InputMethodManager manger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the content view's window token, so the keyboard hides whichever field has focus.
		manger.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
	}
}
