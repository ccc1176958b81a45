/*
 * Lays out a header bar, one content view and a footer bar, and turns vertical drags that the
 * content cannot scroll into refresh gestures. onInterceptTouchEvent claims a move once it passes
 * the touch slop at a scroll edge. onTouchEvent then shifts the header's top margin by half the
 * finger travel. On release it either locks into REFRESHING and calls a listener or snaps back.
 * That one margin moves everything, so it is the only position state. No new pull starts until
 * onHeaderRefreshComplete or onFooterRefreshComplete is called.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载. The header sits above the content with a negative top margin; pulling
 * changes that margin, pulling down reveals the header, pulling up at the end reveals the footer.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int IDLE = 0, REFRESHING = 1;
	private TextView mHeaderView, mFooterView;
	private View mAdapterView;
	/**
	 * mHeight is the bar height in pixels, mLastY the last raw Y, and mPull is 1 while pulling the
	 * header, -1 while pulling the footer and 0 otherwise.
	 */
	private int mHeight, mLastY, mState = IDLE, mPull;
	private boolean headerEnable = true, footerEnable = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public interface OnRefreshListener extends OnHeaderRefreshListener, OnFooterRefreshListener {
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// 50 dp in pixels, e.g. 150 at density 3; both bars use it, and every margin threshold is
		// a multiple of it.
		mHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeaderView = bar("下拉刷新");
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		// A margin of -mHeight hides the header just above the top edge; this is the resting value
		// every snap-back returns to.
		params.topMargin = -mHeight;
		addView(mHeaderView, params);
		mFooterView = bar("加载更多");
	}

	private TextView bar(String text) {
		TextView t = new TextView(getContext());
		t.setText(text);
		t.setGravity(Gravity.CENTER);
		return t;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 1 because init already added the header at index 0, so the first inflated child
		// becomes the view tested for scroll edges; the footer is appended after it.
		mAdapterView = getChildAt(1);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
	}

	/**
	 * For a layout built in code without an inflated child: the list goes between header and
	 * footer and becomes the view tested for scroll edges.
	 */
	public void addListView(ListView listView) {
		mAdapterView = listView;
		addView(listView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
	}

	public View getmFooterView() {
		return mFooterView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// On down only the start is recorded; a move is claimed only when startPull accepts it,
		// and the rest of the gesture then goes to onTouchEvent.
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN)
			mLastY = y;
		else if (e.getAction() == MotionEvent.ACTION_MOVE && startPull(y - mLastY))
			return true;
		return false;
	}

	private boolean startPull(int dy) {
		// No pull starts while refreshing, without a content view, or for travel shorter than the
		// touch slop.
		if (mState == REFRESHING || mAdapterView == null
				|| Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
			return false;
		// Downward travel counts only when the content is at its top, upward only when it is at
		// its bottom; if neither holds, mPull keeps its previous value.
		if (dy > 0 && headerEnable && !mAdapterView.canScrollVertically(-1))
			mPull = 1;
		else if (dy < 0 && footerEnable && !mAdapterView.canScrollVertically(1))
			mPull = -1;
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves that have not started a pull leave mLastY alone, so the travel since down
			// keeps adding up toward the slop.
			if (mPull == 0 && !startPull(y - mLastY))
				break;
			// Half the finger travel is applied, giving resistance: a 100 px drag moves the margin
			// 50 px.
			int top = getMargin() + (y - mLastY) / 2;
			mLastY = y;
			if (mPull == 1) {
				// A header pull never goes above rest at -mHeight; once the margin reaches 0 the
				// header is fully shown and release will refresh.
				setMargin(Math.max(top, -mHeight));
				mHeaderView.setText(top >= 0 ? "松开刷新" : "下拉刷新");
			} else {
				// A footer pull stays at or below -mHeight; at -2 * mHeight, e.g. -300 with
				// mHeight 150, the content has risen one bar height and the footer is fully shown.
				setMargin(Math.min(top, -mHeight));
				mFooterView.setText(top <= -2 * mHeight ? "松开加载" : "加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int t = getMargin();
			// Released with the header fully shown: it is held at margin 0 and the view stays
			// REFRESHING until onHeaderRefreshComplete.
			if (mPull == 1 && t >= 0) {
				mState = REFRESHING;
				setMargin(0);
				mHeaderView.setText("正在刷新...");
				if (mOnHeaderRefreshListener != null)
					mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mPull == -1 && t <= -2 * mHeight) {
				mState = REFRESHING;
				// Holds the footer fully in view; the state is set before the listener runs, so a
				// completion call made inside the listener still resets it.
				setMargin(-2 * mHeight);
				mFooterView.setText("正在加载...");
				if (mOnFooterRefreshListener != null)
					mOnFooterRefreshListener.onFooterRefresh(this);
			} else if (mPull != 0) {
				// A pull released short of its threshold snaps back to rest.
				setMargin(-mHeight);
			}
			// Clears the direction so the next gesture tests the scroll edges afresh.
			mPull = 0;
			break;
		}
		// Consumes every event, so the view keeps receiving the gesture once it has claimed it.
		return true;
	}

	private int getMargin() {
		// Relies on the header keeping the LinearLayout LayoutParams given to it in init.
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setMargin(int margin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = margin;
		// Setting the params again is what requests a new layout with the changed margin.
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * Until this runs, mState stays REFRESHING and startPull refuses every pull.
	 */
	public void onHeaderRefreshComplete() {
		setMargin(-mHeight);
		mHeaderView.setText("下拉刷新");
		mState = IDLE;
	}

	/**
	 * Also returns the margin to -mHeight, releasing the footer held at -2 * mHeight.
	 */
	public void onFooterRefreshComplete() {
		setMargin(-mHeight);
		mFooterView.setText("加载更多");
		mState = IDLE;
	}

	/**
	 * Only checked when a pull starts; a pull already under way continues.
	 */
	public void setHeaderRefreshEnable(boolean enable) {
		headerEnable = enable;
	}

	public void setFooterRefreshEnable(boolean enable) {
		footerEnable = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}
}
