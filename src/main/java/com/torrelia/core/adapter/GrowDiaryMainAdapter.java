/*
 * Binds growth-diary Blog rows: the happendate text, the row's thumbnail URLs in a
 * GrowthDiaryImageView, an image-count label, and the text in an EmojiTextView. Tapping an image
 * in the strip opens BaseImageGalleryActivity with the strip's URL list and the tapped index.
 */
package com.torrelia.core.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.activity.BaseImageGalleryActivity;
import com.torrelia.core.entity.Blog;
import com.torrelia.core.view.EmojiTextView;
import com.torrelia.core.view.GrowthDiaryImageView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.List;

public class GrowDiaryMainAdapter extends Tadapter<Blog> {
	

	public GrowDiaryMainAdapter(BaseActivity activity, int layoutRes,
			List<Blog> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(ViewGroup parent, View convertView, Blog t,
			int position, final BaseActivity activity) {
		
		GrowthDiaryImageView imageView = (GrowthDiaryImageView) convertView.findViewById(R.id.growth_diary_list_item_img);
		TextView growth_diary_list_item_num = (TextView) convertView.findViewById(R.id.growth_diary_list_item_num);
		TextView growth_diary_list_item_time = (TextView) convertView.findViewById(R.id.growth_diary_list_item_time);
		EmojiTextView growth_diary_list_item_title = (EmojiTextView) convertView.findViewById(R.id.growth_diary_list_item_title);
		if (!TextUtils.isEmpty(t.happendate)) {
			growth_diary_list_item_time.setText(t.happendate);
		}
		
		
		//设置图片
		if (t.miniature !=null) {
			// Copies miniature element by element into a new ArrayList for setUrlList.
			ArrayList<String> result = new ArrayList<String>();
			for (int i = 0; i < t.miniature.length; i++) {
				result.add(t.miniature[i]);
			}
			// The callback is set anew on each bind, so a reused view opens the gallery from the
			// activity passed in this call.
			imageView.setCallBack(new GrowthDiaryImageView.CallBack() {
				
				@Override
				public void onItemClickListener(int position, ArrayList<String> urlList) {
					Intent  intent = new Intent(activity, BaseImageGalleryActivity.class);
					intent.putExtra("IMAGELIST", urlList);
					intent.putExtra("IS_SHOW_TIP", true);
					intent.putExtra("INDEX", position);
					activity.startActivity(intent);
					
				}
			});
			imageView.setUrlList(result);
		} else {
			// A null miniature still sets an empty list, so a reused view drops the images from
			// its previous row.
			imageView.setUrlList(new ArrayList<String>());
		}
		
		
		//设置图片数量
		if (t.miniature !=null) {
			growth_diary_list_item_num.setVisibility(View.VISIBLE);
			// The label shows the array length: three thumbnails give "共3张", and an empty array
			// gives "共0张".
			growth_diary_list_item_num.setText("共"+t.miniature.length+"张");
		}else {
			growth_diary_list_item_num.setVisibility(View.GONE);
		}
		
		//设置文字
		growth_diary_list_item_title.setText(t.text,null);
		

		
		return convertView;
	}

}
