/*
 * Shows a round image with a small count badge, both inflated from one layout, and sets the badge
 * text from a numeric string.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.indergarten.core.R;

public class RedPointNumRoundImageView extends LinearLayout{
	private View v;
	private RoundImageView img;
	private TextView numView;
	private boolean isShowPoint = false;
	
	public RedPointNumRoundImageView(Context context) {
		super(context);
	}
	
	public RedPointNumRoundImageView(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		// The layout is inflated with a null parent, so its root layout_* attributes are not
		// applied against this view; the inflated tree is then added as this layout's child.
		v = LayoutInflater.from(context).inflate(R.layout.view_with_rednum, null);
		this.img = (RoundImageView)v.findViewById(R.id.view_with_img);
		this.numView = (TextView)v.findViewById(R.id.view_with_redpoint);
		this.addView(v);
	}
	
	public boolean isShowPoint() {
		return isShowPoint;
	}

	/**
	 * The string must parse as an int, or Integer.parseInt throws NumberFormatException. "0" hides
	 * the badge but keeps its space, "150" shows "99+", and "5" shows "5".
	 */
	public void setShowPointNum(String num){
		String s = num;
		if(Integer.parseInt(s) == 0){
			numView.setVisibility(View.INVISIBLE);
		}else{
			if(Integer.parseInt(s) > 99){
				s = "99+";
			}
			numView.setVisibility(View.VISIBLE);
			numView.setText(s);
		}
	}

	public ImageView getImg() {
		return img;
	}

	public void setImg(RoundImageView img) {
		this.img = img;
	}
}
