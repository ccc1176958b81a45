/*
 * Acts as a two-state toggle over an inflated layout that shows either a "true" or a "false"
 * panel. A tap flips it, a horizontal swipe of more than 30 px sets or clears it, and each change
 * made by touch is reported through the Select callback. isSelect holds the state while selected()
 * only swaps which panel is visible, so the two are updated together.
 */
package com.torrelia.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrelia.indergarten.core.R;

public class SelectView extends LinearLayout {

	public View layout_2;

	public boolean isSelect = false;
	public boolean isTouchable = true;
	public float first_x;
	public float first_y;

	public Select mSelect;

	public SelectView(Context context) {
		super(context);
		initView(context);
	}

	public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public interface Select {
		public void okClick();

		public void cancelClick();
	}

	public Select getmSelect() {
		return mSelect;
	}

	public void setmSelect(Select mSelect) {
		this.mSelect = mSelect;
	}
	
	/**
	 * Updates panels and flag without calling mSelect, unlike changes made by touch.
	 */
	public void setIsSelect(boolean isSlected) {
		selected(isSlected);
		this.isSelect = isSlected;
	}

	public boolean isTouchable() {
		return isTouchable;
	}

	public void setTouchable(boolean isTouchable) {
		this.isTouchable = isTouchable;
	}

	public void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		layout_2 = LayoutInflater.from(context).inflate(R.layout.select_layout,
				null);
		this.addView(layout_2);
	}

	public void selected(boolean isSelected) {
		RelativeLayout rela_true = (RelativeLayout) layout_2
				.findViewById(R.id.select_true);
		RelativeLayout rela_false = (RelativeLayout) layout_2
				.findViewById(R.id.select_false);
		// INVISIBLE rather than GONE keeps both panels' space reserved, so toggling does not
		// resize the view.
		if (isSelected == true) {
			rela_true.setVisibility(View.VISIBLE);
			rela_false.setVisibility(View.INVISIBLE);
		} else {
			rela_false.setVisibility(View.VISIBLE);
			rela_true.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("ClickableViewAccessibility") 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			first_x = event.getX();
			first_y = event.getY();
			// Returning false on ACTION_DOWN when not touchable means the rest of the gesture is
			// not delivered here, so neither tap nor swipe acts.
			ret = isTouchable ? true : false;
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				float tempx_x = event.getX();
				// Only x distance counts. Release 40 px right of the touch-down selects and calls
				// okClick; 40 px left deselects and calls cancelClick, each only when the state
				// changes. A 20 px move either way counts as a tap and flips the state.
				if (Math.abs(tempx_x - first_x) > 30) {
					if (tempx_x > first_x) {
						if(isSelect == false){
							selected(true);
							isSelect = true;
							if (mSelect != null) {
								mSelect.okClick();
							}
						}
					} else if (tempx_x < first_x) {
						if(isSelect == true){
							selected(false);
							isSelect = false;
							if (mSelect != null) {
								mSelect.cancelClick();
							}
						}
					}
				} else {
					switchStatus();
				}
			}
			// Every non-down event, ACTION_MOVE included, also goes to LinearLayout's handler,
			// whose result is returned.
			ret = super.onTouchEvent(event);
		}
		
		return ret;
	}

	/**
	 * Unlike a swipe, a tap always changes the state and always notifies the callback.
	 */
	private void switchStatus() {
		if (isSelect) {
			selected(false);
			isSelect = false;
			if (mSelect != null) {
				mSelect.cancelClick();
			}
		} else {
			selected(true);
			isSelect = true;
			if (mSelect != null) {
				mSelect.okClick();
			}
		}

	}

}
