/*
 * Builds a popup at the bottom of the screen in code, holding a text field and a button, and
 * tracks whether it is showing. The button goes through onSend, which subclasses override to
 * change what happens after the text is handed over. isShowing stays true from open until any
 * dismissal, including dismissals the popup performs itself.
 */
package com.torrelia.core.emoji;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 文字输入窗: an input line with a button at the bottom of the screen; the button hands the text
 * to the callback and closes the window.
 */
public class InputWindow {
	public boolean isShowing;
	protected final Activity activity;
	protected final LinearLayout root, bar;
	protected final EditText edit;
	protected final Button send;
	private final PopupWindow pop;
	private InputCallBack callBack;

	public interface InputCallBack {
		void onEditResult(EditText edit, String src);
	}

	public InputWindow(Activity activity) {
		this.activity = activity;
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		bar = new LinearLayout(activity);
		edit = new EditText(activity);
		// Width 0 with weight 1 lets the field fill whatever space the button leaves.
		bar.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		send = new Button(activity);
		send.setText("确定");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSend(edit.getText().toString());
			}
		});
		bar.addView(send);
		root.addView(bar);
		// Focusable, so the field can take keyboard input inside the popup.
		pop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		// Keeps the keyboard up and resizes the window above it while the popup is open.
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Catches dismissals not made through dismiss(), such as the back key, so isShowing stays
		// accurate.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				isShowing = false;
			}
		});
	}

	public void setCallBack(InputCallBack callBack) {
		this.callBack = callBack;
	}

	protected void onSend(String src) {
		if (callBack != null)
			callBack.onEditResult(edit, src);
		dismiss();
	}

	/** Opens the window with content as the text to edit. */
	public void show(String content) {
		edit.setText(content);
		// Puts the cursor at the end of the given text.
		edit.setSelection(edit.length());
		open();
	}

	protected void open() {
		pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		isShowing = true;
		edit.requestFocus();
	}

	public void dismiss() {
		pop.dismiss();
		isShowing = false;
	}
}
