/*
 * Extends InputWindow with an emoji button placed before the text field and a hidden emoji grid
 * below the input bar, shown and hidden by that button. A picked emoji is inserted at the cursor
 * as its token text covered by a picture span. The sent string therefore holds tokens that
 * mateEmoji can render again.
 */
package com.torrelia.core.emoji;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

/**
 * 表情输入窗: the input window with an emoji button opening an emoji grid; sending keeps the
 * window open (the caller dismisses it once the text is handled), dismissing clears the text.
 */
public class InputEmojiWindow extends InputWindow {
	private CallBack callBack;

	public interface CallBack {
		void onEditResult(EditText edit, String src);
	}

	public InputEmojiWindow(Activity activity) {
		super(activity);
		send.setText("发送");
		final GridView grid = EmojiUtils.emojiGrid(activity, new EmojiWindow.CallBack() {
			public void onClickEmoji(ImageSpan image, EmojiEnitity entity) {
				int start = edit.getSelectionStart();
				// The token is inserted first and then spanned over exactly its length, e.g.
				// cursor 3 and a four-character token give a span from 3 to 7.
				edit.getText().insert(start, entity.value);
				edit.getText().setSpan(image, start, start + entity.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		});
		grid.setVisibility(View.GONE);
		Button face = new Button(activity);
		face.setText("表情");
		face.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				grid.setVisibility(grid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// Index 0 puts the button before the text field and the send button.
		bar.addView(face, 0);
		root.addView(grid);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onSend(String src) {
		if (callBack != null)
			callBack.onEditResult(edit, src);
	}

	/** Opens the window with hint as the prompt, e.g. "回复 某人:". */
	@Override
	public void show(String hint) {
		edit.setHint(hint);
		open();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cleared after the popup closes, so the next show starts empty and shows only the hint.
		edit.setText("");
	}
}
