/*
 * Lets the user pick parents from an address book list, filter it with a search box, and return
 * the picks to the caller as comma-joined names and phone numbers. onCreate wires the views and
 * calls loadData; each edit of the search text calls loadData again, which queries UserService and
 * rebuilds the visible rows while reusing the Persion objects kept in map by mobile number. Row
 * checkboxes and the select-all box write checked flags into those shared Persion objects, and the
 * confirm button reads every entry of map. Numbers passed in under TELS preselect contacts;
 * without them, new contacts start checked.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.core.adapter.MyBaseAdapter;
import com.torrelia.core.entity.AddressBook;
import com.torrelia.core.entity.Persion;
import com.torrelia.core.service.UserService;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.indergarten.core.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 通讯录页面
 */
@SuppressLint("InflateParams")
public class SchoolNoticeWritePersionActivity extends BaseActivity  implements View.OnClickListener{
	public static final int request_code=0x12;
	public static final int result_code=0x13;
	/**
	 * Boolean intent extra; when true, a header row with an all-parents checkbox is added above
	 * the list.
	 */
	public static final String DISTYPE="DISTYPE";
	public static final String TELS="TELS";
	public static final String NAMES="NAMES";
	/**
	 * Result extra, written only when the all-parents header exists.
	 */
	public static final String ALLPARENT="ALLPARENT";
	private ListView listView;
	/**
	 * Avatar display settings: placeholders for an empty or failed URL, disk caching, and a 300 ms
	 * fade-in.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
			.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300)).build();

	/**
	 * Only the rows matching the current search; replaced on every loadData call.
	 */
	private Vector<Persion> data;
	/**
	 * When true, unchecking select-all clears every visible row; a row uncheck sets it false so
	 * the select-all box can be unchecked without clearing the others.
	 */
	private  boolean isCheckAll=true;//默认选中全部

	private MyDataAdapter adapter = null;
	
	

	private View listHead=null;
	private UserService service;

	
	private EditText search_name;
	private   CheckBox selectall_checkBox;
	private Button  search_cancel;
	private Button  search_ok;
	private CheckBox ckAllParent=null;

	/**
	 * Keyed by mobile number in insertion order; a contact keeps one Persion across searches, so
	 * its checked flag survives filtering.
	 */
	private Map<String, Persion> map = new LinkedHashMap<String, Persion>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_select_contacts);
		listView = (ListView) findViewById(R.id.listView);

		boolean bDisListHead=getIntent().getBooleanExtra(DISTYPE, false);
		if(bDisListHead){
			listHead=LayoutInflater.from(this).inflate(R.layout.all_parent_view, null);
			listView.addHeaderView(listHead);
			// The header's checkbox shares its id with the row checkbox; it is found from the
			// header view itself.
			ckAllParent=(CheckBox)listHead.findViewById(R.id.id_contact_checked);
		}
	    search_name=(EditText)this.findViewById(R.id.id_search_name);
	    
	    selectall_checkBox=(CheckBox)this.findViewById(R.id.id_selectall_checkBox);
	    
	    search_cancel=(Button)this.findViewById(R.id.id_search_cancel);
	    search_ok=(Button)this.findViewById(R.id.id_search_ok);
		service = new UserService(this);
		search_cancel.setOnClickListener(this);
		search_ok.setOnClickListener(this);
		this.selectall_checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  SchoolNoticeWritePersionActivity.this.isCheckAll=true;//点击全选时，取消勾选也作用于全部
				
			}
		});
		// Both branches touch only the rows in data, so contacts hidden by the current search keep
		// their flags.
		this.selectall_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if (data != null && data.size() > 0) {
						for (int i = 0; i < data.size(); i++) {
							Persion p=	data.get(i);
							p.setChecked(isChecked);
							
						}
						adapter.notifyDataSetChanged();
					}
				}else{
			      // If a row uncheck cleared the flag, only the select-all box changes and the
			      // rows stay as they are.
			      if (SchoolNoticeWritePersionActivity.this.isCheckAll) {
					if (data != null && data.size() > 0) {
						for (int i = 0; i < data.size(); i++) {
							Persion p=	data.get(i);
							p.setChecked(isChecked);
							
						}
						adapter.notifyDataSetChanged();
					}
					SchoolNoticeWritePersionActivity.this.isCheckAll=true;
				}
				
				}
				
			}
		});
		
		// Reloads on every change; a null text is treated as an empty keyword.
		search_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s!=null){
					loadData(s.toString());

				}else{
					loadData("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// First fill with an empty keyword, before the user types anything.
		loadData("");

	}

	@Override
	public void onClick(View v) {
		// Cancel returns no intent data, so the caller receives no names or numbers.
		if(R.id.id_search_cancel==v.getId()){
			this.setResult(RESULT_OK);
			finish();
		}else if(R.id.id_search_ok==v.getId()){
			Intent data=new Intent();
	
			ArrayList<String>	names=new ArrayList<String>();
			ArrayList<String>	tels=new ArrayList<String>();
			// Walks map rather than data, so a contact ticked during an earlier search but
			// filtered out now is still returned.
			for (String key : map.keySet()) {
				Persion persion = map.get(key);
				if(persion.checked){
					names.add(persion.name);
					tels.add(persion.mobile);
				}
			}
			//没有选择任何要通知的家长
			if(tels==null||tels.size()==0){
				//当且只有全部家长列表显示，并且为选中时
				if(ckAllParent!=null&&ckAllParent.isChecked()){
					
				}else{
			        // Reached only when nothing is ticked and the all-parents header is absent or
			        // unchecked; the screen stays open.
			        base.toast("请选择要通知的家长");
			        return;
				}
			
			}
			// Joins with commas and no trailing comma, e.g. names "A" and "B" give "A,B"; an empty
			// list gives an empty string.
			StringBuffer namebuffer= new StringBuffer();
			for (int i=0;i<names.size();i++) {
				namebuffer.append(names.get(i));
				if(i<names.size()-1){
					namebuffer.append(",");
				}
				
			}
			StringBuffer telbuffer=new StringBuffer();
			for (int i=0;i<tels.size();i++) {
				telbuffer.append(tels.get(i));
				if(i<names.size()-1){
					telbuffer.append(",");
				}
			}
			data.putExtra(NAMES, namebuffer.toString());
			data.putExtra(TELS, telbuffer.toString());
			// Without the header no ALLPARENT extra is sent, so the caller sees its own default.
			if(ckAllParent!=null){
				if(ckAllParent.isChecked()){
					data.putExtra(ALLPARENT, true);
				}else{
					data.putExtra(ALLPARENT, false);
				}
			}
			this.setResult(SchoolNoticeWritePersionActivity.result_code,data);
			finish();
		
		}
	}
	
/**
 * 加载数据
 * @param keywords
 */
	private void loadData(String keywords) {
		// Called on every keystroke: the visible list is rebuilt from the filtered query, while
		// map keeps every contact seen so far, so earlier ticks are carried across a new search.
		Vector<AddressBook> books = service.queryAddressBooks(pre.getUser().getUserid(),keywords);

		// A fresh Vector each time; the adapter is pointed at it below via init.
		data = new Vector<Persion>();
		String[] tels=null;
		// Preselection comes from the launching intent, e.g. "111,222" gives the keys 111 and 222.
		String stel=this.getIntent().getStringExtra(TELS);
		if(StringUtils.isNotBlank(stel)){
			tels=stel.split(",");
			
		}

	Map<String,String> mapt=new LinkedHashMap<String, String>();
	boolean isCheck=false;
	if(tels!=null){
	    for(String tel:tels){
	    	mapt.put(tel, tel);
	    }
	}else{
		isCheck=true;//如果之前没有选中任何学生，默认选中全部
	}
    
		Persion persion = null;
		for (AddressBook ab : books) {
			// A known contact keeps its existing checked state; only its display fields are
			// refreshed from the query.
			if (map.containsKey(ab.mobile)) {
				persion = map.get(ab.mobile);
			} else {
				persion = new Persion();
				// A new contact is checked if no TELS were passed, or if its number is among them.
				persion.checked = isCheck;
				if(mapt.containsKey(ab.mobile)){
					persion.checked = true;
				}

			}
			persion.className = ab.className;
			persion.head = ab.head;
			persion.mobile = ab.mobile;
			persion.name = ab.name;
			map.put(ab.mobile, persion);
			data.add(persion);
		}

		// The adapter is created and attached once; later calls only swap its data and refresh.
		if (adapter == null) {
			adapter = new MyDataAdapter();
		    listView.setAdapter(adapter);
		}
		adapter.init(data);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds each Persion to a recycled row view.
	 */
	private class MyDataAdapter extends MyBaseAdapter<Persion> {

		@Override
		public View ininView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			Persion persion = null;
			if (convertView == null) {
			
				convertView = LayoutInflater.from(
						SchoolNoticeWritePersionActivity.this.getApplication()).inflate(
						R.layout.list_item_contacts_row, parent, false);
				// The holder and its checkbox listener are built once per inflated view and then
				// reused for whichever contact the view shows.
				viewHolder = buildHolder(convertView, position);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (viewHolder != null) {
				persion = getDataItem(position);
				// The tag is set before bindViewData calls setChecked, so the listener fired by
				// that call writes into this row's own contact, whose flag already matches the
				// value.
				viewHolder.ckbox.setTag(persion.mobile);
 
				bindViewData(viewHolder, persion.head, persion.name,persion.mobile, persion.checked);
			}
			return convertView;
		}

		private ViewHolder buildHolder(View convertView, int position) {// 构造holder
			ViewHolder holder = new ViewHolder();
			holder.ckbox = (CheckBox) convertView
					.findViewById(R.id.id_contact_checked);
			holder.name = (TextView) convertView
					.findViewById(R.id.id_contact_name);
			holder.head = (ImageView) convertView
					.findViewById(R.id.id_contact_head_imageView);
			holder.tel = (TextView) convertView.findViewById(R.id.id_contact_tel);
			holder.ckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					// Skips changes before any contact has been bound to the view.
					if(buttonView.getTag()!=null){
						String key=    buttonView.getTag().toString();
						Persion persion=map.get(key);
						persion.checked=isChecked;
						// isCheckAll is cleared before unchecking select-all, so that listener
						// unchecks only the box and leaves the other ticks in place.
						if(!isChecked){
							SchoolNoticeWritePersionActivity.this.isCheckAll=false;//取消单个时只取消全选框，不清除其他选择
							selectall_checkBox.setChecked(false);

						}
					}
				}
			});
			return holder;
		}
		private void bindViewData(ViewHolder holder, String head, String name,
								  String tel, boolean isChecked) {
			// Loads the avatar asynchronously using the options above.
			imageLoader.displayImage(head, holder.head, options);
			holder.name.setText(name);
			holder.tel.setText(tel);
			holder.ckbox.setChecked(isChecked);
		}

		/**
		 * Caches the row's child views so findViewById runs once per inflated row.
		 */
		private class ViewHolder {
			CheckBox ckbox;

			TextView name;
			TextView tel;
			ImageView head;

		}
	}
}
