/*
 * Lets the user pick one album template and name a new album, then opens the editor on that
 * choice. Templates come from the intent's "model" extra, or else from the network into the same
 * list `date`. The grid adapter and the "next" button both read and change the `isSelected` flags
 * on that list, and they hold at most one template as selected. On "next", the chosen entity is
 * named, stamped, saved and marked as the only active row before MakePhotoEditActivity starts.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.Tadapter;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.PhotoModleEntity;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.CalendarUtil;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.MyImageView;
import com.torrelia.indergarten.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择模板相册
 */
public class MakePhotoSelectActivity extends BaseTitleActivity{
	/**
	 * Shared by the grid adapter and the next-button handler. It is replaced by the intent list in
	 * onCreate, or made empty and filled by loadAlbumMainTemplate.
	 */
	private ArrayList<PhotoModleEntity> date=new ArrayList<PhotoModleEntity>();
	private EditText growth_diary_make_stencil_edit;
	private GridView growth_diary_make_stencil_gridview;
	private GrowthDiaryMakeStencilFragmentAdapter adapter;
	private File photoFile;
	private int position=-1;
	private int parentPosition=-1;
    private LinearLayout make_photo_next; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.make_photo_select_layout);
		setTitleShow(true, false);
		setTitleText("选择模版");
		// If the caller passed no "model" extra this is null, and initView then fetches the
		// templates instead.
		date=(ArrayList<PhotoModleEntity>)getIntent().getSerializableExtra("model");
		initView();
	}

	private void initView(){
		if(date==null){
			date=new ArrayList<PhotoModleEntity>();
			loadAlbumMainTemplate();
		}
		adapter=new GrowthDiaryMakeStencilFragmentAdapter(this, R.layout.growth_diary_make_stencil_gridview_item, date);
		growth_diary_make_stencil_edit=(EditText)findViewById(R.id.growth_diary_make_stencil_edit);
		growth_diary_make_stencil_gridview=(GridView)findViewById(R.id.growth_diary_make_stencil_gridview);
		make_photo_next=(LinearLayout)findViewById(R.id.make_photo_next);
		growth_diary_make_stencil_gridview.setAdapter(adapter);
		// The default album title is the user's name with "家长" taken out, plus "的纪念册".
		String name=getMyInfo().name;
		if(name.contains("家长")){
			name=name.replace("家长", "");
		}
		growth_diary_make_stencil_edit.setText(name+"的纪念册");
		make_photo_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list gets its own message. Otherwise the first selected entity is
				// handled and the method returns, whether the name checks pass or not, so the
				// "choose a template" toast shows only when nothing is selected.
				if(date.size()>0){
					for(int i=0;i<date.size();i++){
						PhotoModleEntity entity=date.get(i);
						if(entity.isSelected){
							String photoname=growth_diary_make_stencil_edit.getText().toString();
							if(!TextUtils.isEmpty(photoname)){
								// A name of 15 characters is accepted. A name of 16 characters
								// gets the length toast and nothing is saved.
								if(photoname.length()<=15){
									Intent intent=new Intent(MakePhotoSelectActivity.this,MakePhotoEditActivity.class);
									entity.photoname=photoname;
									// The current time in milliseconds becomes this album's key.
									// The SQL updates below find the row again by this value.
									entity.timeid=System.currentTimeMillis();
									entity.isPayComplete=0;
									entity.isComplete=0;
									// The entity is saved before the updates below, so its row
									// exists when isActivity is set.
									entity.save();
									MyApplication.getInstance().setCurrentModel(entity);
									// Clears the flag on every row first, so only rows with this
									// timeid end up with isActivity=1.
									ActiveAndroid.execSQL("update PhotoModleEntity set isActivity=0;");
									ActiveAndroid.execSQL("update PhotoModleEntity set isActivity=? where timeid=?;", new String[] { "1",String.valueOf(entity.timeid) });
									intent.putExtra("mode", MakePhotoEditActivity.NOMAL);
									startActivity(intent);
								}else{
									base.toast("相册名称不要超过15个字！");
								}
							}else{
								base.toast("请输入相册名称！");
							}
							return;
						}
					}
					base.toast("请选择至少一个模版！");
				}else{
					base.toast("暂无任何模版！");
				}
			}
		});
	}

	/**
	 * Draws each template cell. Its click handler keeps at most one entity in `date` selected.
	 */
	public class GrowthDiaryMakeStencilFragmentAdapter extends Tadapter<PhotoModleEntity> {

		public GrowthDiaryMakeStencilFragmentAdapter(BaseActivity context,
				int resource, List<PhotoModleEntity> objects) {
			super(context, resource, objects);
		}

		@Override
		public View handleView(ViewGroup parent, View convertView,
				final PhotoModleEntity t, final int position, BaseActivity activity) {
			MyImageView growth_diary_make_stencil_gridview_img = (MyImageView) convertView.findViewById(R.id.growth_diary_make_stencil_gridview_img);
			TextView view=(TextView) convertView.findViewById(R.id.growth_diary_make_stencil_gridview_name);
			final ImageView select_yes=(ImageView)convertView.findViewById(R.id.select_yes);
			if(t.isSelected){
				select_yes.setVisibility(View.VISIBLE);
			}else{
				select_yes.setVisibility(View.INVISIBLE);
			}
			growth_diary_make_stencil_gridview_img.setImageView(t.image,MyImageView.small);
			android.widget.RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) growth_diary_make_stencil_gridview_img.getLayoutParams();
			// The image height is two fifths of the screen width, so 1080 px gives 432 px.
			layoutParams.height=getResources().getDisplayMetrics().widthPixels*2/5;
			growth_diary_make_stencil_gridview_img.setLayoutParams(layoutParams);
			growth_diary_make_stencil_gridview_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting a cell first clears every flag in the list, then sets this one.
					// Tapping a selected cell only clears it. The refresh afterwards redraws the
					// other cells' check marks.
					if(!t.isSelected){
						for(int i=0;i<MakePhotoSelectActivity.this.date.size();i++){
							MakePhotoSelectActivity.this.date.get(i).isSelected=false;
						}
						select_yes.setVisibility(View.VISIBLE);
						t.isSelected=true;
					}else{
						select_yes.setVisibility(View.INVISIBLE);
						t.isSelected=false;
					}
					initRefresh(MakePhotoSelectActivity.this.date);
				}
			});
			return convertView;
		}

		@Override
		public String getPrimaryKey(PhotoModleEntity t, int position) {
			// Builds the key by string concatenation. For example, messageid "7", maxpage 12, name
			// "Spring" and position 3 give "712Spring3". The position keeps it distinct for
			// entries whose other fields match.
			return t.messageid+t.maxpage+t.name+position;
		}
	}
	
	public void loadAlbumMainTemplate() {
		// Sends no extra parameters. It only sets the loading dialog text.
		loadDateFromNet("getAlbumMainTemplateApp.action", new ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
				intercalate.DialogMessage = "正在加载模版...";
			}
		}, new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {
			}

			@Override
			public void success(JsonObject result) {
				// Price and productid are read once from the top of the response and copied to
				// every template in info.
				String price = GUtils.getString(result, "price", "");
				JsonArray info = GUtils.getAsJsonArray(result, "info");
				String productid = GUtils.getString(result, "productid", "");
				if (info != null) {
					for (int i = 0; i < info.size(); i++) {
						JsonObject jObject = info.get(i).getAsJsonObject();
						PhotoModleEntity entity = new PhotoModleEntity();
						String name = GUtils.getString(jObject, "name", "");
						String image = GUtils.getString(jObject, "image", "");
						String maxpage = GUtils.getString(jObject, "maxpage", "");
						String messageid = GUtils.getString(jObject, "messageid", "");
						entity.messageid = messageid;
						entity.productid = productid;
						entity.name = name;
						entity.image = image;
						// Stamps each template with today's date, joined as year-month-day.
						entity.time = CalendarUtil.getYear() + "-" + CalendarUtil.getMonth() + "-" + CalendarUtil.getDayOfMonth();
						// A missing or empty price or maxpage leaves the entity's default value. A
						// value that is not a number makes parseFloat or parseInt throw.
						if (!TextUtils.isEmpty(price)) {
							entity.price = Float.parseFloat(price);
						}
						if (!TextUtils.isEmpty(maxpage)) {
							entity.maxpage = Integer.parseInt(maxpage);
						}
						// Appends to `date` rather than replacing it, then refreshes the grid from
						// the same list.
						date.add(entity);
					}
				}
				adapter.initRefresh(date);
			}

			@Override
			public void failure(String result) {
				// Every failure shows the "no templates" toast, whatever message the server
				// returned.
				base.toast("暂无任何模版！");
			}
		});
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
