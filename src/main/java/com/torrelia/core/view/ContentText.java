/*
 * Forwards each scroll change, after the default handling, to one optional listener with the new
 * and old horizontal and vertical offsets.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 电子书正文: a TextView reporting its scroll position.
 */
public class ContentText extends TextView {
	private onChanged listener;

	public interface onChanged {
		void onChangedListener(int l, int t, int oldl, int oldt);
	}

	public ContentText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one listener is kept; passing null stops the reports.
	 */
	public void setOnChangedListener(onChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null)
			listener.onChangedListener(l, t, oldl, oldt);
	}
}
