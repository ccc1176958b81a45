/*
 * Shows a grid of thumbnail URLs while keeping the full-size URLs separately in bigImg, whose
 * first entry decides how taps behave. When Utils.getBlogContentType gives 1 or 2 for that entry,
 * rows show a play button, and taps open BasePlayActivity with that entry as PlayUrl and PlayType
 * true for type 1, false otherwise. For other types, a thumbnail tap opens
 * BaseImageGalleryActivity with every full-size URL and the tapped index. Loading uses imageLoader
 * and fadeIn_options, which are not declared here.
 */
package com.torrelia.core.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.torrelia.core.activity.BaseImageGalleryActivity;
import com.torrelia.core.activity.BasePlayActivity;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Vector;

/**
 * 图片网格item，第一项为音视频时显示播放按钮
 *
 */
@SuppressLint("InflateParams") 
public class GridItemImageAdapter extends MyBaseAdapter<String> implements View.OnClickListener 
{
	
    /**
     * Vector is Serializable, so the whole list can go into an Intent extra as IMAGELIST.
     */
    private Vector<String> bigImg = new Vector<String>();
	
	private Context context;
	
	public GridItemImageAdapter(String[] images,String[] bigimages,Context context,ImageLoader imageLoader)
	{
	     init(images);
	     bigImg.clear();
	     // With bigimages null, bigImg stays empty: no play button is shown and taps do nothing.
	     if(bigimages !=null)
	     {
	    	 for(String t:bigimages)
	    	 {
			     bigImg.add(t);
	    	 }
	     }
	     this.context = context;
	     
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_image_row, null);
		}
		
		ImageView imageView  =  (ImageView) convertView.findViewById(R.id.id_bolg_image);
		ImageButton playBtnButton  =  (ImageButton) convertView.findViewById(R.id.id_play_icon_ibtn);
		imageView.setOnClickListener(this);
		// onClick reads the index from the R.id.index tag, not from this plain tag.
		imageView.setTag(position);
		String url = getDataItem(position);
		imageView.setTag(R.id.index,position);
		Object tag = imageView.getTag(R.id.url);
		// R.id.url remembers the URL last loaded into this view, so a reused view already showing
		// the same URL skips both the reload and the play-button update; blank URLs are never
		// loaded.
		if((tag == null || !url.equals(tag)) && StringUtils.isNotBlank(url))
		{
			imageView.setTag(R.id.url, url);
			imageLoader.displayImage(url, imageView, fadeIn_options);
			int len  = bigImg.size();
			if(len >0)
			{
				 String oneString = bigImg.get(0);
				 
				 int type =Utils.getBlogContentType(oneString);
				 if(1 == type || 2 == type )
				 {
					 playBtnButton.setVisibility(View.VISIBLE);
					 playBtnButton.setOnClickListener(playOnClickListener);
				 }
				 else
				 {
					 playBtnButton.setVisibility(View.GONE);
				 }
					
			}
		}
		return convertView;
	}
	
	/**
	 * One listener is shared by every row's play button; unlike onClick, any type other than 1
	 * gets PlayType false here.
	 */
	private final View.OnClickListener playOnClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			int len  = bigImg.size();
			if(len >0)
			{
				 String oneString = bigImg.get(0);
				 
				 int type =Utils.getBlogContentType(oneString);
				 Intent intent =new Intent(GridItemImageAdapter.this.context,BasePlayActivity.class);
				 intent.putExtra("PlayUrl", oneString);
				 if(1 == type)
			     {
					intent.putExtra("PlayType", true);
			     }
				 else
				 {
					 intent.putExtra("PlayType", false);
				 }
				 context.startActivity(intent);
			}
			
		}
	};

	@Override
	public void onClick(View v) 
	{
		   
	       int len  = bigImg.size();
		   
		   if(len >0)
		   {
			   String oneString = bigImg.get(0);
			   
			   int type = Utils.getBlogContentType(oneString);
			   
			   if(1 == type)
			   {
				   Intent  intent =new Intent(context,BasePlayActivity.class);
				   intent.putExtra("PlayUrl",oneString);
				   intent.putExtra("PlayType", true);
				   context.startActivity(intent);
			   }
			   else if(2 == type)
		       {
					Intent  intent =new Intent(context,BasePlayActivity.class);
					intent.putExtra("PlayUrl",oneString);
					intent.putExtra("PlayType", false);
					context.startActivity(intent);
			   }
			   else
		       {
			   
				   Intent intent  = new Intent(context,BaseImageGalleryActivity.class);
				   intent.putExtra("IMAGELIST", bigImg);
				   intent.putExtra("IS_SHOW_TIP",true);
			       // The index tag set in ininView is the tapped thumbnail's position, so 2 opens
			       // the gallery at the third image.
			       int index  = Integer.valueOf(v.getTag(R.id.index).toString());
			       intent.putExtra("INDEX", index);
			       context.startActivity(intent);
		       }
			   
		   }
	}
}
