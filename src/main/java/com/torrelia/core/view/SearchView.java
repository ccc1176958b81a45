/*
 * Places its TextView children left to right in rows, moving to a new row when the next child
 * would reach the measured width, like a tag cloud. onLayout recomputes every position on each
 * pass from the running row width tempWidth and row index rowPosition, both reset at its start.
 * Each child's measured size is cached in view tags so later passes reuse it.
 */
package com.torrelia.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.core.utils.Utils;

/**
 * 
 * 类似 搜索栏SEARCHVIEW  的动态排列的 控件
 * 
 *
 */
@SuppressLint("DrawAllocation")
public class SearchView extends LinearLayout {
	private int tempWidth = 0; // 记录的一行的累积宽度
	private int rowPosition = 0 ;	//判断是第几行
	
	public SearchView(Context context) {
		super(context);
		init();
	}
	
	public SearchView(Context context,AttributeSet attrs){
		super(context,attrs);
		init();
	}
	
	private void init(){
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
	}
 
	@SuppressLint("DrawAllocation") @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child is cast to TextView, so a child of any other type throws ClassCastException.
		int count = this.getChildCount(); // 获得子view的个数 其实都是textview
		tempWidth = 0;
		rowPosition = 0 ;
		
	
		for(int i = 0; i < count ; i++)
		{
			
			TextView v = (TextView)this.getChildAt(i); // 把子view 转成 textview
			
			// Padding is reset to 10 dp on every side on each pass, and the sizes below add it on
			// top of the cached size.
			v.setPadding(Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(), 10), Utils.dp2px(getContext(),10));// 设置textview的Padding
			// Tag key -1 holds the measured width saved on the first pass; while it is positive,
			// later passes reuse it even if the text changes.
			Object w_obj = v.getTag(-1);
			int mWidth = 0 ;
			
			if(w_obj != null && (Integer)w_obj > 0){
				mWidth = (Integer)w_obj + v.getPaddingLeft() + v.getPaddingRight(); //获得 textview 的宽度
			}else{
				 mWidth = v.getMeasuredWidth() + v.getPaddingLeft() + v.getPaddingRight(); //获得 textview 的宽度
				 v.setTag(-1, v.getMeasuredWidth());
			}
			
			Object h_obj = v.getTag(-2);
			int mHeight = 0;
			if(w_obj != null && (Integer)h_obj > 0){
				mHeight = (Integer)h_obj + v.getPaddingTop() + v.getPaddingBottom(); //获得 textview 的高度
			}else{
				 mHeight = v.getMeasuredHeight() + v.getPaddingTop() + v.getPaddingBottom(); //获得 textview 的高度
				 v.setTag(-2, v.getMeasuredHeight());
			}
		
			
			LinearLayout.LayoutParams params = (LayoutParams) v.getLayoutParams();
			
			// The child's full footprint is added to test the fit, then subtracted so tempWidth
			// becomes this child's start x, and added back after layout.
			tempWidth = tempWidth + params.leftMargin + mWidth + params.rightMargin; // 记录当行的累加宽度
			
			// Example: width 600, tempWidth 420, margins 5 and 5, child 150 gives 580 < 600, so it
			// is placed at left 425, right 575; a next child of 40 gives 630, which wraps.
			if(tempWidth < this.getMeasuredWidth()) // 一行的显示没超过屏幕宽度
			{
				tempWidth = tempWidth  - params.rightMargin - mWidth - params.leftMargin;
				
				// Row top is rowPosition*(topMargin+mHeight)+topMargin, so each row is assumed as
				// tall as this child: with topMargin 4, height 50 and row 2, top is 112 and bottom
				// 162.
				v.layout( tempWidth + params.leftMargin,
						rowPosition*(params.topMargin+mHeight) + params.topMargin , //它的上面 加上每行的显示的高度
						tempWidth + params.leftMargin + mWidth,
						(rowPosition + 1)*(params.topMargin + mHeight));
				
				tempWidth = tempWidth + params.rightMargin + mWidth + params.leftMargin;
			}
			else{ // 加上这个view 宽度就超过了屏幕的宽度 于是要换行显示
				tempWidth = 0; 
				// A child wider than the whole row does not advance rowPosition, so it is placed
				// at the left edge of the current row.
				if((params.leftMargin + mWidth + params.rightMargin) < this.getMeasuredWidth())
				{
					rowPosition++;
					
				}//加上这个view 宽度未超过了屏幕的宽度
				
				v.layout( tempWidth + params.leftMargin,
						rowPosition*(params.topMargin+mHeight) +params.topMargin , //它的上面 加上每的显示的高度
						tempWidth + params.leftMargin + mWidth,
						(rowPosition + 1)*(params.topMargin + mHeight));
				
				tempWidth = tempWidth + params.rightMargin + mWidth + params.leftMargin; // 累加宽度的赋值
				
			}
		
		}
	}

	
}
