/*
 * Base screen that wraps a subclass layout in a shared title bar with a title, a left button, two
 * right buttons and an optional two-segment attendance switch. initConetntView must run first: it
 * installs the bar layout, inserts the content view, binds the title widgets and registers one
 * click listener, and the title setters depend on all of that. Clicks are routed by view id to
 * overridable hooks. Every hook's default body is empty except the left button's, which cancels
 * and finishes. A pull-down menu is built, shown and hidden through MenuUtility and
 * PulldownMenuView, in that order.
 */
package com.torrelia.core.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.core.Constants;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.MyOnClickListener;
import com.torrelia.indergarten.core.R;
import com.torrelia.navigation.utility.MenuUtility;
import com.torrelia.navigation.view.PulldownMenuView;

/**
 * 所有模块Activity的统一父类.
 *
 */
public class BaseTitleActivity extends BaseActivity {
	/** 标题栏 */
	private TextView topTitle = null;
	/** 标题栏左边按钮 */
	private TextView leftButton = null;
	/** 标题栏右边按钮 */
	private TextView rightButton_2 = null;

	/**
	 * Second right-hand button; setRightButton_1Visiable and setRightBackgroundResource_1 make its
	 * container rea_1 visible.
	 */
	private TextView rightButton_1 = null;
	private TextView right;

	private TextView left;
	/**
	 * Containers around the right buttons; clicks are registered on these containers, not on the
	 * buttons' text views.
	 */
	private RelativeLayout rea_1;
	private RelativeLayout rea_2;
	/** 弹出菜单 */
	private MenuUtility menuUtility = null;
	/** 下拉式菜单 */
	private PulldownMenuView pullDownMenu = null;

	/** 标题栏高度 */
	private int height = 0;
	/** 内容布局 */
	private View contentView = null;

	private RelativeLayout containLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化标题栏和内容.
	 * 
	 * @param layoutView
	 *            布局.
	 */
	protected void initConetntView(View layoutView) {
		/** 标题栏 */
		setContentView(R.layout.base_title);
		LinearLayout content = (LinearLayout) findViewById(R.id.contentView);
		// Forces the content root to fill its parent, because inflating with a null root (as the
		// int overload does) drops the layout's own width and height. Views of other types keep
		// whatever params they already have.
		if (layoutView instanceof LinearLayout) {
			LinearLayout newView = (LinearLayout) layoutView;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			newView.setLayoutParams(params);
		} else if (layoutView instanceof RelativeLayout) {
			RelativeLayout newView = (RelativeLayout) layoutView;
			android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			newView.setLayoutParams(params);
		} else if (layoutView instanceof FrameLayout) {
			FrameLayout newView = (FrameLayout) layoutView;
			android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			newView.setLayoutParams(params);
		}
		// R.id.contentView is cast to LinearLayout, so the base_title layout must declare it as
		// one.
		content.addView(layoutView);
		/** 内容 */
		this.contentView = layoutView;

		/** 标题布局 */
		containLayout = (RelativeLayout) this.findViewById(R.id.id_title_layout);
		// 标题
		topTitle = (TextView) this.findViewById(R.id.id_title_name);

		leftButton = (TextView) this.findViewById(R.id.id_title_left);
		rightButton_2 = (TextView) this.findViewById(R.id.id_title_right_2);

		rightButton_1 = (TextView) this.findViewById(R.id.id_title_right_1);
		rea_1 = (RelativeLayout) this.findViewById(R.id.id_title_right_1_lin);
		rea_2 = (RelativeLayout) this.findViewById(R.id.id_title_right_2_lin);
		left = (TextView) findViewById(R.id.attentance_left);
		right = (TextView) findViewById(R.id.attentance_right);
		// All five clickable parts share title_clickListener, which dispatches by view id.
		left.setOnClickListener(title_clickListener);
		right.setOnClickListener(title_clickListener);
		leftButton.setOnClickListener(title_clickListener);
		rea_2.setOnClickListener(title_clickListener);
		rea_1.setOnClickListener(title_clickListener);
		// 默认隐藏左右两边的按钮
		setTitleShow(false, false);
	}

	/**
	 * 弹出菜单工具类初始化.
	 */
	protected void initPopBlogViews() {
		// Anchors the menu to containLayout, so this must run after initConetntView;
		// showPulldownMenu depends on the menuUtility set here.
		menuUtility = new MenuUtility(this, Constants.newsImageRes,
				Constants.newsImageRes, Constants.newsMenuTexts, this.height,
				containLayout);
	}

	/**
	 * 显示弹出菜单.
	 */
	protected void showPulldownMenu() {
		// 实例化弹出菜单控件
		pullDownMenu = menuUtility.getPulldownMenuView("");
		// Each call builds a new menu view. hidePulldownMenu and pulldownMenuOnClickListener act
		// on the one created last, so call this before either of them.
		pullDownMenu.show();
	}

	/**
	 * 隐藏弹出菜单.
	 */
	protected void hidePulldownMenu() {
		pullDownMenu.releasePopupMenuView();
		pullDownMenu.hide();
	}

	/**
	 * 监听下拉菜单.
	 */
	protected void pulldownMenuOnClickListener(PulldownMenuView.OnMenuItemClickListener listener) {
		// A null listener installs a no-op, so menu item clicks are ignored.
		if (listener == null) {
			pullDownMenu.setOnMenuItemClickListener(new PulldownMenuView.OnMenuItemClickListener() {

				@Override
				public void onMenuItemClick(AdapterView<?> parent, View view,
						int position) {
				}

				@Override
				public void hideMenu() {
				}
			});
		} else {
			pullDownMenu.setOnMenuItemClickListener(listener);
		}
	}

	/**
	 * 初始化标题栏和内容.
	 * 
	 * @param layoutResID
	 *            布局资源Id.
	 */
	protected void initConetntView(int layoutResID) {
		// Inflated without a parent, so the root's layout params come from initConetntView(View)
		// instead.
		contentView = LayoutInflater.from(this).inflate(layoutResID, null);
		initConetntView(contentView);
	}

	/**
	 * 获得标题栏右侧按钮.
	 * 
	 * @return 标题栏右侧按钮.
	 */
	protected TextView getRightButton() {
		// Returns the id_title_right_2 button, which is the one every unsuffixed right-side setter
		// changes.
		return rightButton_2;
	}

	protected View getTitleLayout() {
		return (View) this.findViewById(R.id.id_title_layout);
	}

	/**
	 * 获得标题栏左侧按钮.
	 * 
	 * @return 标题栏左侧按钮.
	 */
	protected TextView getleftButton() {
		return leftButton;
	}

	/**
	 * 获得顶部标题栏文本框内容.
	 * 
	 * @return 顶部标题栏文本框内容.
	 */
	protected TextView getTopTitle() {
		return topTitle;
	}

	/**
	 * 获得内容父布局.
	 * 
	 * @return 内容父布局.
	 */
	protected View getContentView() {
		return contentView;
	}

	/**
	 * 有时有按钮按下去之后，需要对按钮进行可用控制。
	 * 
	 * @param enable
	 *            true  可点击， false 不可点击.
	 */
	protected void rightButtonOnEnable(boolean enable) {
		rightButton_2.setClickable(enable);
		rightButton_2.setEnabled(enable);
	}

	protected void leftButtonOnEnable(boolean enable) {
		leftButton.setClickable(enable);
		leftButton.setEnabled(enable);
	}

	protected void setBackgroundColor(int color) {
		// The same color goes to both title containers; changing only one would leave the other at
		// its layout color.
		RelativeLayout rela1 = (RelativeLayout) this
				.findViewById(R.id.id_title_contain_rl);
		RelativeLayout rela2 = (RelativeLayout) this
				.findViewById(R.id.id_title_layout);
		rela1.setBackgroundColor(color);
		rela2.setBackgroundColor(color);
	}

	/**
	 * 右边的按钮1的点击事件
	 * 
	 * @param v
	 */
	protected void onRightButton_1Click(View v) {

	}

	protected void setRightButton_1Visiable() {
		rea_1.setVisibility(View.VISIBLE);
	}

	/**
	 * 标题栏左侧按钮点击事件.
	 */
	protected void leftButtonOnClickListener(TextView button) {
		// Default back behavior: reports RESULT_CANCELED to the caller, hides the keyboard and
		// dismisses any loading dialog from base, then finishes. Subclasses override this to
		// change it.
		this.setResult(Activity.RESULT_CANCELED);
		this.hideInputMethod();
		this.base.hideLoadingDialog();
		this.finish();
	}

	protected void rightButtonOnClickListener(TextView button) {
	};

	/**
	 * 设置标题栏左右按钮是否可见.
	 * 
	 * @param left
	 *            左侧按钮可见不可见设置.
	 * @param right
	 *            右侧按钮可见不可见设置.
	 */
	protected void setTitleShow(boolean left, boolean right) {
		// Uses GONE, so hidden buttons give up their space in the title bar.
		if (!left) {
			leftButton.setVisibility(View.GONE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
		}
		if (!right) {
			rightButton_2.setVisibility(View.GONE);
		} else {
			rightButton_2.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 设置标题栏文本内容.
	 * 
	 * @param text
	 *            标题栏文本内容.
	 */
	protected void setTitleText(CharSequence text) {
		topTitle.setText(text);
	}

	/**
	 * 设置标题栏左侧按钮的drawableRight.
	 * 
	 * @param drawable
	 *            标题栏左侧按钮的drawableRight
	 */
	protected void setLeftDrawable(Drawable drawable) {
		leftButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
				null);
	}

	protected void setLeftDrawable(Drawable drawableLeft, Drawable drawableTop,
			Drawable drawableRight, Drawable drawableBottom) {
		leftButton.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,
				drawableTop, drawableRight, drawableBottom);
	}

	/**
	 * Resource-id overload; passing 0 for a side means no drawable there.
	 */
	protected void setLeftDrawable(int drawableRight) {
		leftButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight,
				0);
	}

	protected void setLeftDrawable(int drawableLeft, int drawableTop,
			int drawableRight, int drawableBottom) {
		leftButton.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,
				drawableTop, drawableRight, drawableBottom);
	}

	/**
	 * 设置标题栏左侧按钮的backgroundDrawable.
	 * 
	 * @param drawable
	 *            标题栏左侧按钮的backgroundDrawable.
	 */
	protected void setLeftBackgroundDrawable(Drawable drawable) {
		leftButton.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置标题栏左侧按钮的backgroundColor.
	 * 
	 * @param color
	 *            标题栏左侧按钮的backgroundColor.
	 */
	protected void setLeftBackgroundColor(int color) {
		leftButton.setBackgroundColor(color);
	}

	protected void setLeftBackgroundResource(int resId) {
		leftButton.setBackgroundResource(resId);
	}

	/**
	 * 设置标题栏右侧按钮的drawableRight.
	 * 
	 * @param drawable
	 *            标题栏右侧按钮的drawableRight.
	 */
	protected void setRightDrawable(Drawable drawable) {
		rightButton_2.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable, null);
	}

	protected void setRightDrawable(Drawable drawableLeft, Drawable drawableTop,
			Drawable drawableRight, Drawable drawableBottom) {
		rightButton_2.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,
				drawableTop, drawableRight, drawableBottom);
	}

	/**
	 * Unlike the other setRightDrawable overloads, this one sets the background resource rather
	 * than a compound drawable.
	 */
	protected void setRightDrawable(int drawableRight) {
		rightButton_2.setBackgroundResource(drawableRight);
	}

	protected void setRightDrawable(int drawableLeft, int drawableTop,
			int drawableRight, int drawableBottom) {
		rightButton_2.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,
				drawableTop, drawableRight, drawableBottom);
	}

	/**
	 * 设置标题栏右侧按钮的backgroundDrawable.
	 * 
	 * @param drawable
	 *            标题栏右侧按钮的backgroundDrawable.
	 */
	protected void setRightBackgroundDrawable(Drawable drawable) {
		rightButton_2.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置标题栏右侧按钮的backgroundColor.
	 * 
	 * @param color
	 *            标题栏右侧按钮的backgroundColor.
	 */
	protected void setRightBackgroundColor(int color) {
		rightButton_2.setBackgroundColor(color);
	}

	protected void setRightBackgroundResource(int resId) {
		rightButton_2.setBackgroundDrawable(null);
		rightButton_2.setBackgroundResource(resId);
	}

	protected void setRightBackgroundResource_1(int resId) {
		// Also makes the first right button's container visible, so setting its icon is enough to
		// show it.
		rea_1.setVisibility(View.VISIBLE);
		rightButton_1.setBackgroundDrawable(null);
		rightButton_1.setBackgroundResource(resId);
	}

	/**
	 * 设置标题栏右侧按钮的文本.
	 * 
	 * @param text
	 *            标题栏右侧按钮的文本.
	 */
	protected void setRightText(CharSequence text) {
		// Clearing the background lets text replace an icon that was set as the background.
		rightButton_2.setBackgroundDrawable(null);
		rightButton_2.setText(text);
	}

	protected void setRightText(CharSequence text, float size) {
		rightButton_2.setBackgroundDrawable(null);
		// Shrinks the container to wrap the text and gives it a 3 dp right margin, converted to
		// pixels by Utils.dp2px; setTextSize takes the size in sp.
		android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rea_2
				.getLayoutParams();
		params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.rightMargin = Utils.dp2px(this, 3);
		rightButton_2.setTextSize(size);
		rea_2.setLayoutParams(params);
		rightButton_2.setText(text);
	}

	protected void setRightText_1(CharSequence text) {
		rightButton_1.setBackgroundDrawable(null);
		rightButton_1.setText(text);
	}

	/**
	 * 设置标题栏右侧按钮的文本TextColor.
	 * 
	 * @param color
	 *            标题栏右侧按钮的文本TextColor.
	 */
	protected void setRightTextColor(int color) {
		rightButton_2.setTextColor(color);
	}

	protected void showTitleLayout() {
		TextView title = (TextView) this.findViewById(R.id.id_title_name);
		LinearLayout lin = (LinearLayout) this.findViewById(R.id.attentance_lin);
		// INVISIBLE rather than GONE keeps the title's space in the layout while the attendance
		// switch is shown.
		title.setVisibility(View.INVISIBLE);
		lin.setVisibility(View.VISIBLE);
	}

	protected void onTitleLayoutLeftListener(View v) {
	}

	protected void onTitleLayoutrightListener(View v) {
	}

	protected void switchTitleLayout(int index) {
		// Index 1 marks the left segment selected and 2 the right, the same background pairs the
		// click handler applies; any other index leaves both unchanged.
		switch (index) {
		case 1:
			left.setBackgroundResource(R.drawable.attendance_title_left_2);
			right.setBackgroundResource(R.drawable.attendance_title_right_1);
			break;

		case 2:
			left.setBackgroundResource(R.drawable.attendance_title_left_1);
			right.setBackgroundResource(R.drawable.attendance_title_right_2);
			break;
		}
	}

	/**
	 * 隐藏系统输入键盘.
	 */
	private void hideInputMethod() {
		// Hides the keyboard only when a view has focus, since that view's window token is needed.
		InputMethodManager manger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (getCurrentFocus() != null) {
			// 隐藏输入法，注意这里使用的是InputMethodManager的hideSoftInputFromWindow方法。
			manger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		}
	}

	/**
	 * Routes title clicks by view id. The attendance segments update their own backgrounds before
	 * calling the subclass hook, so overrides need not restyle them.
	 */
	protected View.OnClickListener title_clickListener = new MyOnClickListener() {

		@Override
		public void myOnClick(View v) {
			if (v.getId() == R.id.id_title_left) {
				leftButtonOnClickListener(leftButton);

			} else if (v.getId() == R.id.id_title_right_2_lin) {
				rightButtonOnClickListener(rightButton_2);
			} else if (v.getId() == R.id.id_title_right_1_lin) {
				onRightButton_1Click(v);
			} else if (v.getId() == R.id.attentance_left) {
				// 左工按钮点击状态
				left.setBackgroundResource(R.drawable.attendance_title_left_2);
				right.setBackgroundResource(R.drawable.attendance_title_right_1);
				onTitleLayoutLeftListener(v);
			} else if (v.getId() == R.id.attentance_right) {
				// 右工按钮点击状态
				left.setBackgroundResource(R.drawable.attendance_title_left_1);
				right.setBackgroundResource(R.drawable.attendance_title_right_2);
				onTitleLayoutrightListener(v);
			}
		}
	};

}
