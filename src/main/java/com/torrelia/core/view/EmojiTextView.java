/*
 * A TextView that passes every text set on it through EmojiUtils.mateEmoji before display, and
 * stores the result as a normal buffer whatever buffer type the caller asked for.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrelia.core.emoji.EmojiUtils;

public class EmojiTextView extends TextView {

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public EmojiTextView(Context context) {
        super(context);
    }

    /**
     * Sends the converted text on to a setText overload with BufferType.NORMAL.
     */
    public void setText(SpannableStringBuilder bufSpan, BufferType type) {
        setText(EmojiUtils.mateEmoji(bufSpan,getContext()), BufferType.NORMAL);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(EmojiUtils.mateEmoji(text, getContext()), BufferType.NORMAL);
    }


}
