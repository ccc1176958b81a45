/*
 * Builds a dialog in code with a horizontal progress bar above a count text, and exposes both so
 * the caller can update them while images load.
 */
package com.torrelia.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 图片加载进度: a progress bar (0-100) and a count text such as "2/4".
 */
public class LoadBitmapDialog extends Dialog {
	private final ProgressBar progress;
	private final TextView num;

	public LoadBitmapDialog(Context context) {
		super(context);
		// The back key cannot close it, so the caller must dismiss it when loading ends.
		setCancelable(false);
		LinearLayout lin = new LinearLayout(context);
		lin.setOrientation(LinearLayout.VERTICAL);
		lin.setGravity(Gravity.CENTER);
		lin.setPadding(40, 40, 40, 40);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Progress is in percent, e.g. 2 of 4 images done is setProgress(50).
		progress.setMax(100);
		num = new TextView(context);
		lin.addView(progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		lin.addView(num);
		setContentView(lin);
	}

	public ProgressBar getParogress() {
		return progress;
	}

	public TextView getNum() {
		return num;
	}
}
