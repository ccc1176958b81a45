/*
 * A ListView whose touched row can be dragged sideways to reveal a red delete label placed beside
 * it. dispatchTouchEvent records the touch-down point and row and decides whether the gesture
 * counts as a slide. onTouchEvent then moves the row by each step of the finger and, on release,
 * either animates it toward an offset of one third of the screen width (open, status 1) or snaps
 * it back to 0 (closed, status 0). computeScroll drives the Scroller frame by frame and settles
 * the final state. The fields x_down, mListItem, status and isSlid carry state between the events
 * of one gesture.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.torrelia.core.utils.ViewUtils;

/*
 * 功能：类似 qq的listview的点击滑动，出现删除按钮的自定义控件
 * 注意事项：使用这个listview必须写item的根布局，item的布局写成这样的LinearLayout p = new LinearLayout.LayoutParams(-2,-2);   点击联系人的布局的宽可以使用matchparent
 * */
public class ScrollDeleteListView extends ListView {
	/**
	 * Set by dispatchTouchEvent once a gesture qualifies as a slide; onTouchEvent moves the row
	 * only while it is true, and ACTION_UP clears it.
	 */
	private boolean isSlid = false;
	/**
	 * x_down starts as the touch-down x, but onTouchEvent overwrites it on every move, so
	 * afterwards it holds the previous move's x rather than the origin.
	 */
	private int x_down, y_down, mCurrentPosition;
	private int status = 0; // 0 为关闭 1为打开
	private VelocityTracker mVelocityTracker; // 加速度
	/**
	 * In pixels per second, matching the 1000 ms unit given to computeCurrentVelocity.
	 */
	private static final int SNAP_VELOCITY = 600; // 自动滑到底部的加速度
	private int mTouchSlop; // 滑动的阈值
	private Scroller mScroller;
	/**
	 * The open offset is a third of this width and the open/close split point is a sixth: on a 720
	 * px screen, 240 and 120.
	 */
	private int mScreenWidth; // 屏幕宽度
	private View mListItem; // 当前的item view

	public ScrollDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();// 获得最小滑动距离
		mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;// 获得屏幕宽度
		mScroller = new Scroller(context); // 获得scroller
		setSelector(new ColorDrawable(Color.parseColor("#00000000"))); // 透明背景

	}

	public void setDelete(deleteCallBack delete) {
		this.delete = delete;
	}

	private deleteCallBack delete;

	/**
	 * 
	 * 滑动的方向
	 * 
	 */
	public enum RomoveDerection {
		Right, LEFT;
	}

	/**
	 * 删除函数的回调
	 * 
	 */
	public interface deleteCallBack {
		public void delete(int position, RomoveDerection direction);
	}

	private RomoveDerection direction; // 滑动的方向枚举

	/*
	 * 
	 * 拦截事件的分发
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			addVelocityTracker(ev);// 添加加速度监测
			// While an open or close animation is still running, a new touch is passed on without
			// recording a start point or picking a row, so the animation keeps its row.
			if (!mScroller.isFinished()) {
				return super.dispatchTouchEvent(ev);
			}
			x_down = (int) ev.getX();
			y_down = (int) ev.getY();
			// pointToPosition gives an adapter position; getChildAt takes an index among visible
			// children, so the first visible position is subtracted.
			mCurrentPosition = pointToPosition(x_down + getScrollX(), y_down
					+ getScrollY());// 获得当前点击的Position

			// -1 means the touch hit no row, for example below the last item; mListItem then keeps
			// the row it held before.
			if (mCurrentPosition == -1) {
				return super.dispatchTouchEvent(ev);
			}
			mListItem = getChildAt(mCurrentPosition - getFirstVisiblePosition()); // 获得item view

			// After this call mListItem refers to the wrapper, so later scroll calls act on the
			// wrapper.
			addDeleteView(); // 动态添加删除按钮
			break;
		case MotionEvent.ACTION_MOVE:
			/*
			 * 判断是否允许滑动
			 */
			Log.i("swipeview", "-dispatchTouchEvent--getScrollVelocity()---->"
					+ getScrollVelocity());
			// A closed row becomes slidable on a rightward fling faster than SNAP_VELOCITY, or on
			// any sideways move beyond the touch slop that stays within the slop vertically. An
			// open row uses the same test with a leftward fling. Example: slop 16 px, finger 30 px
			// left and 5 px down gives isSlid true.
			if (status == 0) {
				if ((ev.getX() - x_down > 0 && Math.abs(getScrollVelocity())
						- SNAP_VELOCITY > 0)
						|| ((Math.abs((ev.getX() - x_down)) > mTouchSlop && Math
								.abs(ev.getY() - y_down) < mTouchSlop))) {
					isSlid = true;
				}
			} else if (status == 1) {
				if ((ev.getX() - x_down < 0 && Math.abs(getScrollVelocity())
						- SNAP_VELOCITY > 0)
						|| ((Math.abs((ev.getX() - x_down)) > mTouchSlop && Math
								.abs(ev.getY() - y_down) < mTouchSlop))) {
					isSlid = true;
				}
			}
			break;

		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = true;
		if (isSlid && mListItem != null) {
			requestDisallowInterceptTouchEvent(true); // 禁止父控件拦截事件
			addVelocityTracker(ev);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE: // 移动时由本控件处理，不交给父类
				// Moves apply only while the row offset lies in [0, width/3]; once a step pushes
				// it past a bound, later moves are ignored. On 720 px, offset 235 plus a 10 px
				// step gives 245, and the next move no longer applies.
				if (mListItem.getScrollX() <= mScreenWidth / 3
						&& mListItem.getScrollX() >= 0) {
					Log.i("swipeview", "-----mScreenWidth/3-------->"
							+ mScreenWidth / 3);
					Log.i("swipeview",
							"-----getScrollX()-------->"
									+ mListItem.getScrollX());
					int x = (int) ev.getX();
					int dx = x_down - x; // 移动的距离
					x_down = x;
					// Closed rows accept only leftward steps (dx >= 0) and open rows only
					// rightward ones, so each drag can only head toward the other state.
					if (status == 0) { // 处于关闭状态下
						if (dx >= 0) { // 排除不合理的滑动 比如提供出现按钮之后，开始都向右滑动

							mListItem.scrollBy(dx, 0);
						}
					} else if (status == 1) { // 处于打开状态
						if (dx <= 0) {
							mListItem.scrollBy(dx, 0);
						}
					}
				}
				// Returning here consumes the move without calling ListView's handler, so the list
				// does not scroll vertically while a row is dragged.
				return ret;

			case MotionEvent.ACTION_UP:
				Log.i("swipeview", "----------ev.getX()-x_down------>"
						+ (ev.getX() - x_down));
				Log.i("swipeview", "----------getScrollVelocity()------>"
						+ getScrollVelocity());
				Log.i("swipeview", "----------SNAP_VELOCITY------>"
						+ SNAP_VELOCITY);
				// Release is checked in order: a fast fling whose last step moved right opens the
				// row; else an offset between one sixth and one third of the width opens it; else
				// the row snaps shut at once. On 720 px, release at 150 opens it and release at
				// 100 closes it.
				if (ev.getX() - x_down > 0
						&& Math.abs(getScrollVelocity()) > SNAP_VELOCITY) { // 加速度滑动超过自动滑动的加速度执行动画效果
					leftScroll();
				} else if (mListItem.getScrollX() >= mScreenWidth / 6
						&& mListItem.getScrollX() <= mScreenWidth / 3) { // 滑动的距离已经超过了中间的分解点，如果执行动画效果

					leftScroll();
				} else {
					mListItem.scrollTo(0, 0);
					status = 0;
				}

				// getScrollVelocity needs a tracker, and addVelocityTracker creates a fresh one on
				// the next ACTION_DOWN.
				recycleVelocityTracker(); // 释放加速度
				isSlid = false;
				break;

			}
		}
		// Every event that does not return early, including ACTION_UP after a slide, also reaches
		// ListView's own handling.
		ret = super.onTouchEvent(ev);

		return ret;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// The framework calls computeScroll while drawing, and postInvalidate asks for another
		// frame, so the row advances until the Scroller finishes.
		if (mScroller.computeScrollOffset()) { // 判断 Scroller 是否执行完毕：
			// Once the row is at or beyond a third of the width, abortAnimation ends the run,
			// which lets the settle step below run in this same call.
			if (mListItem.getScrollX() < mScreenWidth / 3
					&& mListItem.getScrollX() >= 0) {
				mListItem.scrollTo(mScroller.getCurrX(), mScroller.getCurrY()); // 通过
																				// mScroller.getCurrX()获得当前的view移动到指定位置的值

				postInvalidate(); // 刷新 listview
			} else {
				mScroller.abortAnimation();
			}
			// Settling: an offset in [0, width/6] closes the row to 0, and any offset beyond
			// width/6 opens it exactly to width/3; an offset below 0 leaves status unchanged.
			if (mScroller.isFinished()) {

				if (mListItem.getScrollX() <= mScreenWidth / 6
						&& mListItem.getScrollX() >= 0) {
					mListItem.scrollTo(0, 0);
					status = 0;
				} else if (mListItem.getScrollX() > mScreenWidth / 6) { // 超过中间的值，动画效果把删除view移动出来
					mListItem.scrollTo(mScreenWidth / 3, 0);
					status = 1;
				}

			}
		}
	}

	private void rightScroll() {
		direction = RomoveDerection.Right;
		int dela_x = mScreenWidth - mListItem.getScrollX();
		mScroller.startScroll(mListItem.getScrollX(), 0, -Math.abs(dela_x), 0,
				Math.abs(dela_x));
		postInvalidate();
	}

	private void leftScroll() {
		direction = RomoveDerection.LEFT;
		// The run starts at the current offset and covers the distance to a third of the width;
		// computeScroll applies each frame.
		int dela_x = mScreenWidth / 3 - mListItem.getScrollX();
		Log.i("swipeview",
				"-----leftScroll---->" + mListItem.getScrollX());
		// The animation length is eight times the distance, so a 360px travel (a third of 1080px)
		// takes 2880 ms.
		mScroller.startScroll(mListItem.getScrollX(), 0, Math.abs(dela_x), 0,
				Math.abs(dela_x) * 8);

		postInvalidate();
	}

	/**
	 * 
	 * 给加速度 赋值
	 * 
	 * @param event
	 */
	private void addVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		mVelocityTracker.addMovement(event);
	}

	/**
	 * 
	 * 恢复mVelocityTracker的状态
	 */
	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * 
	 * 获得当前 的加速度
	 * 
	 */
	private int getScrollVelocity() {
		// Unit 1000 gives pixels per second, and 2000 caps the magnitude; the x velocity is
		// negative for leftward motion.
		mVelocityTracker.computeCurrentVelocity(1000, 2000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return velocity;
	}

	/**
	 * 
	 * 给item添加 删除按钮
	 * 
	 */
	private void addDeleteView() {
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LinearLayout lin = new LinearLayout(getContext());
		lin.setLayoutParams(p);
		lin.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p1.gravity = Gravity.CENTER;
		TextView deleteView = new TextView(getContext());
		deleteView.setLayoutParams(p1);
		deleteView.setText("删除");
		deleteView.setTextColor(Color.WHITE);
		deleteView.setPadding(5, 5, 5, 5);
		ViewUtils.setEdgeWithView(getContext(), deleteView, 5f, 0f, "#ff0000",
				"#ff0000", true);
		// The row and the label sit side by side in a horizontal wrapper, and mListItem is
		// switched to that wrapper.
		lin.addView(mListItem);
		lin.addView(deleteView);
		mListItem = lin;
	}

}
