/*
 * Wraps a focusable PopupWindow holding a GridView with one column per text, so all items sit in
 * one row. show drops it below the anchor, moved down by offset. A click reports to the listener
 * first and then dismisses. Every dismissal, whether by click, outside touch or hide, reaches
 * hideMenu through the dismiss listener.
 */
package com.torrelia.navigation.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrelia.hypulldownmenu.R;

/**
 * 下拉菜单: one row of menu items (picture over text) dropping down below the anchor. A click
 * reports the item and closes the menu; closing calls the listener's hideMenu.
 */
public class PulldownMenuView {
	private final PopupWindow pop;
	private final View anchor;
	private final int offset;
	/**
	 * Read when a click or dismissal happens, so it may be set or cleared after construction.
	 */
	private OnMenuItemClickListener listener;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(AdapterView<?> parent, View view, int position);

		void hideMenu();
	}

	public PulldownMenuView(final Context context, final int[] images, final String[] texts, View anchor, int offset) {
		this.anchor = anchor;
		this.offset = offset;
		GridView grid = new GridView(context);
		// One column per item keeps them in a single row; images needs at least as many entries as
		// texts.
		grid.setNumColumns(texts.length);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return texts.length;
			}

			public Object getItem(int position) {
				return texts[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A new item view is built on every call; convertView is not reused.
				LinearLayout item = new LinearLayout(context);
				item.setOrientation(LinearLayout.VERTICAL);
				item.setGravity(Gravity.CENTER);
				// Padding is in raw pixels, not dp.
				item.setPadding(0, 20, 0, 20);
				ImageView img = new ImageView(context);
				img.setImageResource(images[position]);
				TextView text = new TextView(context);
				text.setText(texts[position]);
				item.addView(img);
				item.addView(text);
				return item;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null)
					listener.onMenuItemClick(parent, view, position);
				// Dismissing after the callback fires the dismiss listener too, so a click yields
				// onMenuItemClick and then hideMenu.
				hide();
			}
		});
		// The last argument makes the popup focusable, so it takes key events such as Back while
		// shown.
		pop = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.navigation_bg));
		pop.setAnimationStyle(R.style.pulldown_in_out);
		pop.setOutsideTouchable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (listener != null)
					listener.hideMenu();
			}
		});
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	public void show() {
		// Offset is the vertical gap below the anchor's bottom edge.
		pop.showAsDropDown(anchor, 0, offset);
	}

	public void hide() {
		pop.dismiss();
	}

	/** Detaches the listener; the menu reports nothing more. */
	public void releasePopupMenuView() {
		listener = null;
	}
}
