/*
 * Builds a vertical container that holds a pull-to-refresh view wrapping a list with no visible
 * selector. Header and footer refresh listeners, and a switch that turns refresh off, are passed
 * through to that pull view. init runs from both constructors, so the inner views exist before any
 * setter touches them.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * refresh 表
 **/
public class RefreshListView extends LinearLayout {
	private PullToRefreshView mPullToRefreshView;

	private PullToRefreshView.OnHeaderRefreshListener mOnHeaderRefreshListener;
	private PullToRefreshView.OnFooterRefreshListener mOnFooterRefreshListener;
	private boolean isRefresh = true;
	private ListView mListView;
	
	public RefreshListView(Context context) {
		super(context);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	/**
	 * Only false is forwarded, and it turns off both header and footer refresh on the pull view;
	 * passing true just records the flag and leaves the pull view's current setting as it is.
	 */
	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
		if(!isRefresh){
			mPullToRefreshView.setHeaderRefreshEnable(isRefresh);
			mPullToRefreshView.setFooterRefreshEnable(isRefresh);
		}
	}

	public PullToRefreshView.OnHeaderRefreshListener getOnHeaderRefreshListener() {
		return mOnHeaderRefreshListener;
	}

	/**
	 * A null listener is stored here but not passed on, so the pull view keeps whichever listener
	 * it was given before.
	 */
	public void setOnHeaderRefreshListener(
			PullToRefreshView.OnHeaderRefreshListener mOnHeaderRefreshListener) {
		this.mOnHeaderRefreshListener = mOnHeaderRefreshListener;
		if(mOnHeaderRefreshListener != null){
			mPullToRefreshView.setOnHeaderRefreshListener(this.mOnHeaderRefreshListener);
		}
	}


	public PullToRefreshView.OnFooterRefreshListener getOnFooterRefreshListener() {
		return mOnFooterRefreshListener;
	}

	/**
	 * Works like the header setter: null is stored only locally, and the pull view keeps its
	 * earlier footer listener.
	 */
	public void setOnFooterRefreshListener(
			PullToRefreshView.OnFooterRefreshListener mOnFooterRefreshListener) {
		this.mOnFooterRefreshListener = mOnFooterRefreshListener;
		if(mOnFooterRefreshListener != null){
			mPullToRefreshView.setOnFooterRefreshListener(this.mOnFooterRefreshListener);
		}
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * Replaces only the reference returned by getListView; the list that init placed inside the
	 * pull view stays where it is.
	 */
	public void setListView(ListView mListView) {
		this.mListView = mListView;
	}

	public void init() {
		this.setOrientation(VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		
		mListView = new ListView(this.getContext());
		// A ColorDrawable of 0 is fully transparent, so pressed rows show no highlight; a cache
		// colour hint of 0 likewise keeps scrolling from painting a solid colour behind rows.
		mListView.setSelector(new ColorDrawable(0));
		mListView.setCacheColorHint(0);
		LinearLayout.LayoutParams paramsListView = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(paramsListView);
		
		mPullToRefreshView = new PullToRefreshView(this.getContext());
		LinearLayout.LayoutParams paramsRefresh = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPullToRefreshView.setLayoutParams(paramsRefresh);
		// The list is nested inside the pull view rather than added to this layout, so the pull
		// view is this layout's only child.
		mPullToRefreshView.addListView(mListView);
		this.addView(mPullToRefreshView);
	}

	public PullToRefreshView getPullToRefreshView() {
		return mPullToRefreshView;
	}

	/**
	 * Swaps only the field; later setter calls reach the new object, while the pull view added in
	 * init stays on screen.
	 */
	public void setPullToRefreshView(PullToRefreshView mPullToRefreshView) {
		this.mPullToRefreshView = mPullToRefreshView;
	}
	
}
