/*
 * Tells keyboard showing and hiding apart only by this layout's height change. A shrink reports
 * SHOW and a growth reports HIDE, so the keyboard is seen only when it makes this layout resize.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Reports the soft keyboard showing or hiding from the layout shrinking or growing.
 */
public class KeyboardRelativeLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;
	private onKybdsChangeListener listener;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 at the first layout, so the initial sizing is not reported. Any other height
		// change, including rotation, is reported: 1800 to 1000 gives SHOW.
		if (listener != null && oldh != 0 && h != oldh)
			listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
	}
}
