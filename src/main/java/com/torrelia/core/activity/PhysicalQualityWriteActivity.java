/*
 * Lets a user enter physical-measurement values for one student and submit them for a chosen term
 * period. On creation it reads the student name and id from the launching intent and requests the
 * item list from getStandardBodyApp.action; each returned item becomes a PhysicalWriteEntity in
 * the shared date vector, whose first two entries go with the two fixed text fields and whose
 * remaining named entries feed the list adapter. On submit, the two field values are written into
 * those first two entries, and every entry with a non-empty value is sent as parallel comma-joined
 * id and value strings together with the current type.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.PhysicalWriteAdapter;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.entity.PhysicalWriteEntity;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 体质数据输入
 */
public class PhysicalQualityWriteActivity extends BaseTitleActivity {
	private ListView listView;
	private TextView time;
	private LinearLayout lin;
	private EditText age;
	private EditText gender;
	private Button submit;
	private PopupWindow mePop;
	private PhysicalWriteAdapter adapter;
	private ImageView age_img;
	private ImageView gender_img;
	/**
	 * Holds every item from the server in response order; indexes 0 and 1 are tied to the two
	 * fixed fields and their icons, so submit depends on this order matching the server's.
	 */
	private Vector<PhysicalWriteEntity> date=new Vector<PhysicalWriteEntity>();
	private WebService task;
	private String studentid;
	private String[] src;
	/**
	 * Term period sent on submit; it starts as "1" and changes only through the popup, which sets
	 * "1" for "期初" and "2" for any other title.
	 */
	private String type="1";
	private TextView studentname;
	private String studentName="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.physical_write_layout);
		setTitleShow(true, false);
		setTitleText(getString(R.string.physicalquatily_title_name));
		initView();
	}



	private void initView() {
		studentName=getIntent().getStringExtra("studentname");
		studentid=getIntent().getStringExtra("studentid");
		adapter=new PhysicalWriteAdapter(this);
		time=(TextView)findViewById(R.id.physical_write_time_select);
		studentname=(TextView)findViewById(R.id.physical_title_studentname);
		age=(EditText)findViewById(R.id.physical_write_age);
		gender=(EditText)findViewById(R.id.physical_write_gender);
		listView=(ListView)findViewById(R.id.physical_write_list);
		submit=(Button)findViewById(R.id.physical_write_ok);
		age_img=(ImageView)findViewById(R.id.physical_write_age_img);
		gender_img=(ImageView)findViewById(R.id.physical_write_gender_img);
		lin=(LinearLayout)findViewById(R.id.physical_write_lin_all);
		lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMethod();
			}
		});
		listView.setAdapter(adapter);
		studentname.setText(studentName);
		studentname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputMethod();
			}
		});
		loadDate(studentid);
		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup offers only the period not currently selected: with type "1" it offers
				// "期末", otherwise "期初".
				if(type.equals("1")){
					showPop("期末");
				}else{
					showPop("期初");
				}
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPyhsicalValue();
			}
		});
	}
	/**
	 * Builds a separate vector of the same entity objects, leaving out items whose name is empty,
	 * "性别" or "年龄", since those are entered through the fixed fields; date itself keeps every item
	 * so the indexes used on submit stay aligned.
	 */
	private void refresh(){
		Vector<PhysicalWriteEntity> temp=new Vector<PhysicalWriteEntity>();
		for(int i=0;i<date.size();i++){
			String src=date.get(i).name;
			if(!TextUtils.isEmpty(src)&&!src.equals("性别")&&!src.equals("年龄")){
				temp.add(date.get(i));
			}
		}
		adapter.init(temp);
		adapter.notifyDataSetChanged();
		// Recomputed after each data change because the list height is set from the rows present
		// at that moment.
		setListViewHeightBasedOnChildren(listView);
	}
	private void loadDate(String studentid) {
		NetRequest request=new NetRequest();
		LinkedHashMap<String, String> map=WebService.getParams(this);
		map.put("studentid", studentid);
		map.put("type", "2");
		request.map=map;
		request.setUrl("getStandardBodyApp.action");
		task=new WebService(this, request, new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject result) {
			}
			
			@Override
			public void success(JsonObject result) {
				// A missing info array only shows a toast and leaves date empty, which makes
				// submit stop at its first check.
				JsonArray arr=GUtils.getAsJsonArray(result, "info");
				if(arr!=null){
					for(int i=0;i<arr.size();i++){
						JsonObject json=arr.get(i).getAsJsonObject();
						PhysicalWriteEntity entity=new PhysicalWriteEntity();
						String messageid=GUtils.getString(json, "messageid", "");
						String icon=GUtils.getString(json, "icon","");
						String name=GUtils.getString(json, "name", "");
						String unit=GUtils.getString(json, "unit","");
						entity.messageid=messageid;
						entity.icon=icon;
						entity.name=name;
						entity.unit=unit;
						date.add(entity);
						
						// Only the first two items' icons go to the fixed-field images: index 0 to
						// gender_img, index 1 to age_img.
						if(i==0){
							ImageUtil.Showbitmap(entity.icon, gender_img);
						}else if(i==1){
							ImageUtil.Showbitmap(entity.icon, age_img);
						}
					}
					//此处是因为集合做了处理
					refresh();
				}else{
					base.toast("暂无任何项目！");
				}
			}
			
			@Override
			public void failure(String result) {
				
			}
		});
		task.startTask();
	}

	private void getPyhsicalValue() {
		//因为获取值是动态设置的所以需要去获取,但是注意当年龄与性别为空时处理.
		String ages = age.getText().toString();
		String genders=gender.getText().toString();
		// Empty age text or an empty date vector stops submission before index 0 is touched; the
		// check with size<=1 below protects index 1 the same way.
		if(TextUtils.isEmpty(ages)||date.size()<=0){
			base.toast("性别不可以为空！");
			return;
		}
		// Age goes into the first item and gender into the second, overwriting any value left from
		// an earlier submit attempt.
		date.get(0).value=ages;
		if(TextUtils.isEmpty(genders)||date.size()<=1){
			base.toast("年龄不可以为空！");
			return;
		}
		date.get(1).value=genders;
		//必须把age与gender放在前面.剩下的是listview的值
		src=new String[2];
		StringBuffer buf1=new StringBuffer();
		StringBuffer buf2=new StringBuffer();
		// Joins ids and values of items with non-empty values in date order, so both strings stay
		// position-aligned; e.g. ids a, b, c with values 5, 1, 110 give "a,b,c" and "5,1,110".
		// Once the guards above pass, items 0 and 1 have values, so both buffers are non-empty.
		for(int i=0;i<date.size();i++){
			String value=date.get(i).value;
			if(!TextUtils.isEmpty(value)){
			  	buf1.append(date.get(i).messageid);
			    if(i<date.size()-1){
				    	buf1.append(",");
			    }
				buf2.append(value);
					if(i<date.size()-1){
						buf2.append(",");
					}
			}
		}
		if(!TextUtils.isEmpty(buf1.toString())&&!TextUtils.isEmpty(buf2.toString())){
			src[0]=buf1.toString();
			src[1]=buf2.toString();
			submitTask();
		}else{
			base.toast("请添加必要的体育项目！");
			return;
		}
	}
	private void submitTask(){
		// Repeats the readiness check so that calling this without prepared src sends nothing.
		if(src==null||src.length<2||TextUtils.isEmpty(src[0])||TextUtils.isEmpty(src[1])){
			return;
		}
		NetRequest request=new NetRequest();
		LinkedHashMap<String, String> map=WebService.getParams(this);
		map.put("studentid", studentid);
		// The selected period and the two joined strings go out as type, messageid and value.
		map.put("type", type);
		map.put("messageid", src[0]);
		map.put("value", src[1]);
		request.map=map;
		request.setUrl("addStandardBodyApp.action");
		task=new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {
			}
			@Override
			public void success(JsonObject result) {
				base.toast("提交成功！");
				// The screen closes only on success; the failure callback does nothing, so the
				// entered values stay for another try.
				PhysicalQualityWriteActivity.this.finish();
			}
			@Override
			public void failure(String result) {
			}
		});
		task.setDialogMessage("正在提交...");
		task.startTask();
	}
	//期初期末选择
	@SuppressLint("InflateParams")
	private void showPop(final String title) {
		View contentView=LayoutInflater.from(this).inflate(R.layout.physical_write_pop, null);
		// The popup is 75 by 30 dp, focusable and dismissible by touching outside it.
		mePop=new PopupWindow(contentView, Utils.dp2px(this, 75), Utils.dp2px(this, 30),true);  
		mePop.setFocusable(true);
		mePop.setOutsideTouchable(true);
		mePop.setBackgroundDrawable(new BitmapDrawable());
		Button name=(Button)contentView.findViewById(R.id.physical_write_btn);
		name.setText(title);
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing the option shows it on the time label and sets type to "1" for "期初" or
				// "2" for any other title.
				PhysicalQualityWriteActivity.this.time.setText(title);
				if(title.equals("期初")){
					PhysicalQualityWriteActivity.this.type="1";
				}else{
					PhysicalQualityWriteActivity.this.type="2";
				}
				
				mePop.dismiss();
			}
		});
		mePop.showAsDropDown(time, Utils.dp2px(this, 12),2);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes the popup if one was ever created and hides
		// the keyboard before normal handling.
		if(mePop!=null){
			mePop.dismiss();
		}
		hideInputMethod();
		return super.onTouchEvent(event);
	}
	/**
	 * Sizes the list to show all rows at once: each row view is built from the adapter and
	 * measured against the list's width, and the row heights plus one divider between each pair of
	 * rows are summed; e.g. 3 rows of 100px with a 2px divider give 100*3 + 2*2 = 304px.
	 */
	public  void setListViewHeightBasedOnChildren(ListView listView) {   
        // 获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {   
            return;   
        }   
   
        int totalHeight = 0;   
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目   
            View listItem = listAdapter.getView(i, null, listView);   
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), android.view.View.MeasureSpec.AT_MOST),0);//计算子项View 的宽高   
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度   
        }   
   
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
        // listView.getDividerHeight()获取子项间分隔符占用的高度   
        // params.height最后得到整个ListView完整显示需要的高度   
        listView.setLayoutParams(params);   
    } 
	
    /**
     * Converts dp to pixels with the display density, adding 0.5 before truncation to round; e.g.
     * 75dp at density 1.5 gives 112.5 + 0.5, truncated to 113.
     */
    public static int dp2px(Context context, int dp) {
	    final float scale =context.getResources().getDisplayMetrics().density;
	    return (int)(dp*scale+0.5f);
	  }

    /**
     * 隐藏输入法
     */ 
    private void hideInputMethod(){
    	InputMethodManager manger=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	// The keyboard is hidden only when some view has focus, because its window token is needed
    	// for the call.
    	if(getCurrentFocus()!=null){
    		manger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    	}
    }

	
}
