/*
 * Horizontal row of num equally sized views acting as a rating. The first rating views show
 * YDrawable and the rest show NDrawable. Tapping the view at position i sets the rating to i + 1,
 * recolors the existing views in place, and reports i + 1 through CrrentPosition. init and
 * initView rebuild every child. The plain setters only store values, which take effect at the next
 * buildView.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 星评价
 * 
 *
 */
public class MyRatingBar extends LinearLayout {
	
	public int num = 5;
	
	/**
	 * Left margin of each view in dp, as width and height are; all three go through Utils.dp2px.
	 */
	public int pending = 5;
	
	public int rating = 0;
	
	public int YDrawable = R.drawable.taoxin_red;
	
	public int NDrawable = R.drawable.taoxin_gray;
	
	/**
	 * Children in display order. A view's index here equals its id, which the non-rebuilding path
	 * relies on.
	 */
	public List<View> list = new ArrayList<View>();
	
	public int width = 33;
	
	public int height = 22;
	
	public CrrentPosition mCrrentPosition;
	
	public MyRatingBar(Context context) {
		super(context);
		this.initView();
	}
	
	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}
	
	/**
	 * Sets everything and then rebuilds the children (isAdd true), so any num is laid out.
	 */
	public void init(int rating,int num,int pending,int YDrawable,int NDrawable,int width,int height,CrrentPosition crrentPosition){
		this.rating = rating;
		this.num = num;
		this.pending = pending;
		this.YDrawable = YDrawable;
		this.NDrawable = NDrawable;
		this.width = width;
		this.height = height;
		this.mCrrentPosition = crrentPosition;
		// If rating is greater than num, buildView returns before touching the children, leaving
		// the previous row on screen.
		buildView(this.rating,true);
	}

    /**
     * 修改宽度
     * 
     * @param width
     */
	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
     * 修改高度
     * 
     * @param height
     */
	public void setHeight(int height){
		this.height = height;
	}

	public CrrentPosition getmCrrentPosition() {
		return mCrrentPosition;
	}

	public void setmCrrentPosition(CrrentPosition mCrrentPosition) {
		this.mCrrentPosition = mCrrentPosition;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getPending() {
		return pending;
	}

	public void setPending(int pending) {
		this.pending = pending;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getYDrawable() {
		return YDrawable;
	}

	public void setYDrawable(int yDrawable) {
		YDrawable = yDrawable;
	}

	public int getNDrawable() {
		return NDrawable;
	}

	public void setNDrawable(int nDrawable) {
		NDrawable = nDrawable;
	}

	/** 
	 * 初始化
	 * 
	 */
	public void initView() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		// With the defaults this builds five views, all showing NDrawable, since rating starts at
		// 0.
		buildView(this.rating,true);
	}

	/**
	 * 建立view
	 * 
	 * @param mRating 有多少个击中
	 */
	public void buildView(int mRating,boolean isAdd) {
		// The rating is stored before the range check. For example, with num 5 and mRating 7,
		// rating becomes 7 but nothing is redrawn.
		this.rating = mRating;
		if (mRating > this.num) {
			return;
		}
		if (isAdd) {
			// The children and list are both cleared, so list.get(i) matches the shown views.
			this.removeAllViews();
			this.list.clear();
			for (int i = 0; i < mRating; i++) {
				View v = new View(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						Utils.dp2px(getContext(), this.width), Utils.dp2px(
								getContext(), this.height));
				params.leftMargin = Utils.dp2px(getContext(), this.pending);
				v.setLayoutParams(params);
				v.setBackgroundResource(this.YDrawable);
				this.list.add(v);
				// Ids run 0 to num - 1 across both loops. The click handler adds 1, so tapping the
				// third view (id 2) yields rating 3.
				v.setId(i);
				v.setOnClickListener(new OnClickListener() {
		
					@Override
					public void onClick(View v) {
						int id = v.getId()+1;
						// Redraws without rebuilding, so the tapped views and their listeners stay
						// in place.
						buildView(id,false);
						if (mCrrentPosition != null) {
							mCrrentPosition.onPosition(id);
						}
					}
				});
				this.addView(v);
			}
			for (int i = 0; i < this.num - mRating; i++) {
				View v = new View(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						Utils.dp2px(getContext(), this.width), Utils.dp2px(
								getContext(), this.height));
				params.leftMargin = Utils.dp2px(getContext(), this.pending);
				v.setLayoutParams(params);
				v.setBackgroundResource(this.NDrawable);
				this.list.add(v);
				v.setId(i + mRating);
				v.setOnClickListener(new OnClickListener() {
		
					@Override
					public void onClick(View v) {
						int id = v.getId()+1;
						buildView(id,false);
						if (mCrrentPosition != null) {
							mCrrentPosition.onPosition(id);
						}
					}
				});
				this.addView(v);
			}
		}else{
			// Reuses list entries, so list must hold at least num views. Raising num through
			// setNum without a rebuild makes list.get throw IndexOutOfBoundsException.
			for (int i = 0; i < mRating; i++) {
				View v = this.list.get(i);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						Utils.dp2px(getContext(), this.width), Utils.dp2px(
								getContext(), this.height));
				params.leftMargin = Utils.dp2px(getContext(), this.pending);
				v.setLayoutParams(params);
				v.setBackgroundResource(this.YDrawable);
			}
			for (int i = mRating;i < this.num;i++){
				View v = this.list.get(i);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						Utils.dp2px(getContext(), this.width), Utils.dp2px(
								getContext(), this.height));
				params.leftMargin = Utils.dp2px(getContext(), this.pending);
				v.setLayoutParams(params);
				v.setBackgroundResource(this.NDrawable);
			}
		}
	}

	/**
	 * Receives the 1-based rating after a tap, once the views have been recolored.
	 */
	public interface CrrentPosition {
		public void onPosition(int index);
	}

}
