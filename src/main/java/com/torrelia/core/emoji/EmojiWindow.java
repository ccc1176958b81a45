/*
 * Wraps the shared emoji grid in a popup at the bottom of the screen and passes picks on to a
 * callback that can be set after construction.
 */
package com.torrelia.core.emoji;

import android.app.Activity;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 表情选择窗: a grid of emoji at the bottom of the screen; it takes no focus, so the edited
 * text keeps the keyboard.
 */
public class EmojiWindow {
	private final Activity activity;
	private final PopupWindow pop;
	private CallBack callBack;

	public interface CallBack {
		void onClickEmoji(ImageSpan image, EmojiEnitity entity);
	}

	public EmojiWindow(Activity activity) {
		this.activity = activity;
		// The grid gets a fixed inner callback that reads the field at click time, so setCallBack
		// works after the grid exists and picks made before it are ignored.
		pop = new PopupWindow(EmojiUtils.emojiGrid(activity, new CallBack() {
			public void onClickEmoji(ImageSpan image, EmojiEnitity entity) {
				if (callBack != null)
					callBack.onClickEmoji(image, entity);
			}
		}), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public void show() {
		// Anchored to the decor view, so the activity's window must already be attached when this
		// is called.
		pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		pop.dismiss();
	}
}
