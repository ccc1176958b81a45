/*
 * Converts between emoji tokens and pictures. mateEmoji scans text for bracketed tokens and covers
 * each known one with an ImageSpan. emojiGrid builds the picker used by both EmojiWindow and
 * InputEmojiWindow. Both rely on the EMOJIS table, so an entry added there becomes both pickable
 * and displayable.
 */
package com.torrelia.core.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.torrelia.indergarten.core.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具: emoji are written as "[名称]" tokens in text and shown as pictures.
 */
public class EmojiUtils {
	/**
	 * Each value must be unique and match TOKEN, i.e. start with '[' and end with ']' with no
	 * brackets inside, or mateEmoji will never find it.
	 */
	public static final EmojiEnitity[] EMOJIS = { new EmojiEnitity("[微笑]", R.drawable.emoji_1),
			new EmojiEnitity("[大笑]", R.drawable.emoji_2), new EmojiEnitity("[流泪]", R.drawable.emoji_3),
			new EmojiEnitity("[生气]", R.drawable.emoji_4), new EmojiEnitity("[害羞]", R.drawable.emoji_5),
			new EmojiEnitity("[惊讶]", R.drawable.emoji_6), new EmojiEnitity("[可爱]", R.drawable.emoji_7),
			new EmojiEnitity("[再见]", R.drawable.emoji_8) };
	/**
	 * Matches a bracket pair with at least one non-bracket character inside, e.g. in "[[abc]]" the
	 * match is "[abc]" starting at the inner bracket.
	 */
	private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** Returns the text with every known emoji token covered by its picture. */
	public static CharSequence mateEmoji(CharSequence text, Context context) {
		if (text == null)
			return null;
		// Spans are set on a copy of the text; unmatched tokens such as "[abc]" stay as plain
		// text.
		SpannableStringBuilder buf = new SpannableStringBuilder(text);
		Matcher m = TOKEN.matcher(text);
		while (m.find()) {
			for (EmojiEnitity e : EMOJIS) {
				if (e.value.equals(m.group()))
					buf.setSpan(new ImageSpan(context, e.res), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return buf;
	}

	/** A grid of all emoji; a click hands the emoji and its ImageSpan to callBack. */
	static GridView emojiGrid(final Context context, final EmojiWindow.CallBack callBack) {
		GridView grid = new GridView(context);
		// One column per emoji, so all eight sit in a single row.
		grid.setNumColumns(EMOJIS.length);
		grid.setBackgroundColor(0xffeeeeee);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return EMOJIS.length;
			}

			public Object getItem(int position) {
				return EMOJIS[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView img = new ImageView(context);
				img.setImageResource(EMOJIS[position].res);
				img.setPadding(8, 12, 8, 12);
				return img;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new span is made for each click, so the receiver can attach it without moving
				// a span set earlier.
				if (callBack != null)
					callBack.onClickEmoji(new ImageSpan(context, EMOJIS[position].res), EMOJIS[position]);
			}
		});
		return grid;
	}
}
