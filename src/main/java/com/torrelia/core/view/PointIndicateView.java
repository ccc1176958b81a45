/*
 * Row of dots used as a position indicator. initView appends allPoint dots with the first one
 * highlighted, and setCurrentPosition highlights one dot and resets all the others. Sizes and
 * margins are used as raw pixels, with no dp conversion.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrelia.indergarten.core.R;

/**
 * 点 图片 view 的指示器
 * 
 */
public class PointIndicateView extends LinearLayout {

	public int ok_res = R.drawable.point_blue;
	
	public int no_res = R.drawable.point_white;
	
	public int currentPosition = 0;

	public int allPoint = 5;

	public int pending = 10;
	
	public int pointWidth = 5;
	
	public int pointHeight = 5;

	public PointIndicateView(Context context) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public PointIndicateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void initView(int allPoint,int ok_res,int no_res,int pending,int pointWidth,int pointHeight) {
		this.allPoint = allPoint;
		// Any non-positive value keeps the default for that field; allPoint is taken as given.
		if (ok_res > 0) {
			this.ok_res = ok_res;
		}
		if (no_res > 0) {
			this.no_res = no_res;
		}
		if (pending > 0) {
			this.pending = pending;
		}
		if (pointWidth > 0) {
			this.pointWidth = pointWidth;
		}
		if (pointHeight > 0) {
			this.pointHeight = pointHeight;
		}
		// Dots are added after any existing children; nothing is removed first.
		for (int i = 0; i < allPoint; i++) {
			View point = new View(getContext());
			
			if (i == 0) {
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(this.pointWidth, this.pointHeight));
				// Margins use the pending argument, not the field. For example, pending 10 gives
				// the first dot 5 px on both sides and every other dot a 5 px right margin.
				params1.leftMargin = pending / 2;
				params1.rightMargin = pending / 2;
				point.setLayoutParams(params1);
				point.setBackgroundResource(this.ok_res);
			}else{
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(this.pointWidth, this.pointHeight));
				params2.rightMargin = pending / 2;
				point.setLayoutParams(params2);
				point.setBackgroundResource(this.no_res);
			}
			
			this.addView(point);
		}
	}

	public void setCurrentPosition(int index) {
		// An index at or beyond the child count changes nothing. A negative index matches no dot,
		// so every dot gets no_res.
		if (index < this.getChildCount()) {
			for (int i = 0; i < this.getChildCount(); i++) {
				View point = this.getChildAt(i);
				if (index == i) {
					point.setBackgroundResource(this.ok_res);
				} else {
					point.setBackgroundResource(this.no_res);
				}
			}
		}
	}

}
