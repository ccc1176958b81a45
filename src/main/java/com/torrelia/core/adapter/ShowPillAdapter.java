/*
 * Builds one row per medicine request with picture, name and class, date, a delete link and one
 * ShowPillsView for each dose. The dose views are rebuilt from the item's list on every bind. Taps
 * are not acted on here: they go to DeleteCallback and EatCallback, which are optional and checked
 * for null when tapped, and the role from the constructor decides which eat call is made.
 */
package com.torrelia.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.core.entity.PillItem;
import com.torrelia.core.entity.ShowPillItem;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.view.ShowPillsView;
import com.torrelia.indergarten.core.R;

/**
 * Medicine requests, each with its doses as folding rows. A request whose isdelete is "1" can be
 * deleted (action type "1"); a teacher marks a dose as given (action type "2"). Other taps only
 * report a message through EatCallback with a null view.
 */
public class ShowPillAdapter extends MyBaseAdapter<ShowPillItem> {

	private Context context;
	private RoleType roleType;
	private DeleteCallback deleteCallback;
	private EatCallback eatCallback;

	public ShowPillAdapter(Context context, RoleType roleType) {
		this.context = context;
		this.roleType = roleType;
	}

	public void setDeleteCallback(DeleteCallback deleteCallback) {
		this.deleteCallback = deleteCallback;
	}

	public void setEatCallback(EatCallback eatCallback) {
		this.eatCallback = eatCallback;
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.show_pill_item, parent, false);
		}
		final ShowPillItem item = getDataItem(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.pill_item_head);
		TextView name = (TextView) convertView.findViewById(R.id.pill_item_name);
		TextView date = (TextView) convertView.findViewById(R.id.pill_item_date);
		TextView delete = (TextView) convertView.findViewById(R.id.pill_item_delete);
		LinearLayout list = (LinearLayout) convertView.findViewById(R.id.pill_item_list);
		imageLoader.displayImage(item.getIcon(), head, fadeIn_options);
		name.setText(item.getName() + "  " + item.getClassname());
		date.setText(item.getDate());
		// The link shows only for isdelete "1"; its listener is still set on hidden links, where
		// it cannot be tapped.
		delete.setVisibility("1".equals(item.getIsdelete()) ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deleteCallback != null) {
					deleteCallback.delete(v, item.getMessageid(), "1");
				}
			}
		});
		// Clears the doses of whatever request this row showed before, so doses never pile up on a
		// recycled row.
		list.removeAllViews();
		// A null dose list leaves the row with no doses.
		if (item.getList() != null) {
			for (int i = 0; i < item.getList().size(); i++) {
				list.addView(pillView(item.getList().get(i), i));
			}
		}
		return convertView;
	}

	private View pillView(final PillItem pill, int index) {
		ShowPillsView view = new ShowPillsView(context);
		view.getFrontView().setText(pill.getTime());
		// Colours cycle by index: if the array held 3 colours, four doses would get colours 0, 1,
		// 2, 0.
		view.getFrontView().setBackgroundResource(ShowPillsView.color[index % ShowPillsView.color.length]);
		view.getBackView().setText(pill.getText());
		view.getRemarksTextView().setText(pill.getRemark());
		// status "1" means given; it is read once when the view is built, so taps are judged by
		// that state until the row is bound again.
		final boolean given = "1".equals(pill.getStatus());
		TextView box = view.getBox();
		// Only the given state is styled here; otherwise the box keeps the look ShowPillsView
		// gives it.
		if (given) {
			box.setText("已服用");
			box.setBackgroundResource(R.drawable.shape_green);
		}
		box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (eatCallback == null) {
					return;
				}
				// In the two message cases the remark is passed and the view is null; in the
				// teacher case "2" takes the remark's place and the tapped view is passed.
				if (given) {
					eatCallback.eat(null, pill.getId(), pill.getRemark(), "已经服用过了！");
				} else if (roleType == RoleType.TEACHER) {
					eatCallback.eat(v, pill.getId(), "2", null);
				} else {
					eatCallback.eat(null, pill.getId(), pill.getRemark(), "只有老师可以确认服药！");
				}
			}
		});
		return view;
	}

	public interface DeleteCallback {
		public void delete(View v, String id, String message);
	}

	public interface EatCallback {
		public void eat(View v, String id, String remark, String message);
	}
}
