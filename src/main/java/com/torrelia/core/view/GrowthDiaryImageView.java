/*
 * Shows a list of 1 to 8 picture URLs as one inflated tile layout chosen by the list's size, and
 * reports taps on a tile to a registered CallBack. setUrlList clears the old children and calls
 * layoutPicture. layoutPicture inflates the layout for that count, finds each MyImageView by id,
 * and passes each one through setType to set its scale type and click listener. It then loads URL
 * i into tile i+1. The click handlers share the list field and pass it to the callback together
 * with the tapped tile's index. Set the callback before calling setUrlList, because listeners are
 * attached only while it is non-null.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.List;

public class GrowthDiaryImageView extends LinearLayout {
	/**
	 * Current list of picture URLs. setUrlList replaces this field with the caller's list rather
	 * than copying it, and click handlers read it at the moment of a tap.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	/**
	 * Tile views of the latest inflated layout. For a list of N, only the first N are set by that
	 * call; higher-numbered fields keep views from an earlier layout that has since been removed.
	 */
	private MyImageView growth_diary_imageview_1;
	private MyImageView growth_diary_imageview_2;
	private MyImageView growth_diary_imageview_3;
	private MyImageView growth_diary_imageview_4;
	private MyImageView growth_diary_imageview_5;
	private MyImageView growth_diary_imageview_6;
	private MyImageView growth_diary_imageview_7;
	private MyImageView growth_diary_imageview_8;
	/**
	 * Root of the layout inflated for the current count, added as this view's only child at the
	 * end of layoutPicture.
	 */
	private View layoutView;
	/**
	 * Receives tap events. It is null by default, and while it is null setClickListner attaches no
	 * listener.
	 */
	private CallBack mCallBack;

	public GrowthDiaryImageView(Context context) {
		super(context);
	}

	public GrowthDiaryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CallBack getCallBack() {
		return mCallBack;
	}

	public void setCallBack(CallBack callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * Returns the same list object the view holds, so changes made through it are not shown until
	 * setUrlList is called again.
	 */
	public ArrayList<String> getUrlList() {
		return urlList;
	}

	/**
	 * Each call removes the picture group of the call before and lays out the new list, so a
	 * reused view shows only the pictures of its latest list.
	 */
	public void setUrlList(ArrayList<String> urlList) {
		// The list must be non-null, since layoutPicture calls size() on it. layoutPicture reads
		// the size through this field and the URLs through its parameter, which are the same
		// object when called from here.
		this.urlList = urlList;
		removeAllViews();
		layoutPicture(this.urlList);
	}

	/**
	 * Accepts 1 to 8 URLs; a list of 0 or of 9 or more hides the whole view and adds nothing, so
	 * it stays empty after removeAllViews. For example, a list of 3 inflates
	 * growth_diary_imageview_3, wires tiles 1 to 3 with positions 0 to 2, and loads urlList.get(0)
	 * to get(2) into them.
	 */
	private void layoutPicture(List<String> urlList) {
		if (this.urlList.size() <= 0
				|| this.urlList.size() >= 9) {
			setVisibility(View.GONE);
			return;
		}
		// Each case inflates the layout whose suffix equals the count, so that layout must contain
		// MyImageView ids 1 through that count; a missing id would make the calls below throw on
		// null.
		switch (this.urlList.size()) {
		case 1:
			// Inflated with no parent, so the layout root's own layout attributes from the XML are
			// not applied; addView at the end gives it this view's default parameters.
			layoutView = View
					.inflate(
							getContext(),
							R.layout.growth_diary_imageview_1,
							null);
			growth_diary_imageview_1 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_1);
			// Only the single-picture case sets a size in code: full screen width in pixels, with
			// height from Utils.dp2px(getContext(), 200). Other counts keep the sizes from their
			// layouts.
			LayoutParams params = new LayoutParams(getContext().getResources()
					.getDisplayMetrics().widthPixels, Utils.dp2px(getContext(),
					200));
			growth_diary_imageview_1.setLayoutParams(params);
			// Position 0 is the index later sent to the callback, matching urlList.get(0) loaded
			// into the same tile below.
			setType(growth_diary_imageview_1, 0);
			growth_diary_imageview_1.setImageView(urlList.get(0),
					MyImageView.large);
			break;
		case 2:
			layoutView = View
					.inflate(
							getContext(),
							R.layout.growth_diary_imageview_2,
							null);
			growth_diary_imageview_1 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_2);
			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);
			growth_diary_imageview_1.setImageView(urlList.get(0),
					MyImageView.large);
			growth_diary_imageview_2.setImageView(urlList.get(1),
					MyImageView.large);
			break;
		case 3:
			layoutView = View
					.inflate(
							getContext(),
							R.layout.growth_diary_imageview_3,
							null);
			growth_diary_imageview_1 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_2);
			growth_diary_imageview_3 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_3);

			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);
			setType(growth_diary_imageview_3, 2);

			growth_diary_imageview_1.setImageView(urlList.get(0),
					MyImageView.large);
			growth_diary_imageview_2.setImageView(urlList.get(1),
					MyImageView.large);
			growth_diary_imageview_3.setImageView(urlList.get(2),
					MyImageView.large);
			break;
		case 4:
			layoutView = View
					.inflate(
							getContext(),
							R.layout.growth_diary_imageview_4,
							null);
			growth_diary_imageview_1 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_2);
			growth_diary_imageview_3 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_3);
			growth_diary_imageview_4 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_4);
			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);
			setType(growth_diary_imageview_3, 2);
			setType(growth_diary_imageview_4, 3);
			growth_diary_imageview_1.setImageView(urlList.get(0),
					MyImageView.large);
			growth_diary_imageview_2.setImageView(urlList.get(1),
					MyImageView.large);
			growth_diary_imageview_3.setImageView(urlList.get(2),
					MyImageView.large);
			growth_diary_imageview_4.setImageView(urlList.get(3),
					MyImageView.large);
			break;
		case 5:
			layoutView = View
					.inflate(
							getContext(),
							R.layout.growth_diary_imageview_5,
							null);
			growth_diary_imageview_1 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_2);
			growth_diary_imageview_3 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_3);
			growth_diary_imageview_4 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_4);
			growth_diary_imageview_5 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_5);

			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);
			setType(growth_diary_imageview_3, 2);
			setType(growth_diary_imageview_4, 3);
			setType(growth_diary_imageview_5, 4);

			growth_diary_imageview_1.setImageView(urlList.get(0),
					MyImageView.large);
			growth_diary_imageview_2.setImageView(urlList.get(1),
					MyImageView.large);
			growth_diary_imageview_3.setImageView(urlList.get(2),
					MyImageView.large);
			growth_diary_imageview_4.setImageView(urlList.get(3),
					MyImageView.large);
			growth_diary_imageview_5.setImageView(urlList.get(4),
					MyImageView.large);
			break;
		case 6:
			layoutView = View
					.inflate(
							getContext(),
							R.layout.growth_diary_imageview_6,
							null);
			growth_diary_imageview_1 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_2);
			growth_diary_imageview_3 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_3);
			growth_diary_imageview_4 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_4);
			growth_diary_imageview_5 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_5);
			growth_diary_imageview_6 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_6);

			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);
			setType(growth_diary_imageview_3, 2);
			setType(growth_diary_imageview_4, 3);
			setType(growth_diary_imageview_5, 4);
			setType(growth_diary_imageview_6, 5);

			growth_diary_imageview_1.setImageView(urlList.get(0),
					MyImageView.large);
			growth_diary_imageview_2.setImageView(urlList.get(1),
					MyImageView.large);
			growth_diary_imageview_3.setImageView(urlList.get(2),
					MyImageView.large);
			growth_diary_imageview_4.setImageView(urlList.get(3),
					MyImageView.large);
			growth_diary_imageview_5.setImageView(urlList.get(4),
					MyImageView.large);
			growth_diary_imageview_6.setImageView(urlList.get(5),
					MyImageView.large);
			break;
		case 7:
			layoutView = View
					.inflate(
							getContext(),
							R.layout.growth_diary_imageview_7,
							null);
			growth_diary_imageview_1 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_2);
			growth_diary_imageview_3 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_3);
			growth_diary_imageview_4 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_4);
			growth_diary_imageview_5 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_5);
			growth_diary_imageview_6 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_6);
			growth_diary_imageview_7 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_7);

			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);
			setType(growth_diary_imageview_3, 2);
			setType(growth_diary_imageview_4, 3);
			setType(growth_diary_imageview_5, 4);
			setType(growth_diary_imageview_6, 5);
			setType(growth_diary_imageview_7, 6);

			growth_diary_imageview_1.setImageView(urlList.get(0),
					MyImageView.large);
			growth_diary_imageview_2.setImageView(urlList.get(1),
					MyImageView.large);
			growth_diary_imageview_3.setImageView(urlList.get(2),
					MyImageView.large);
			growth_diary_imageview_4.setImageView(urlList.get(3),
					MyImageView.large);
			growth_diary_imageview_5.setImageView(urlList.get(4),
					MyImageView.large);
			growth_diary_imageview_6.setImageView(urlList.get(5),
					MyImageView.large);
			growth_diary_imageview_7.setImageView(urlList.get(6),
					MyImageView.large);
			break;
		case 8:
			layoutView = View
					.inflate(
							getContext(),
							R.layout.growth_diary_imageview_8,
							null);
			growth_diary_imageview_1 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_1);
			growth_diary_imageview_2 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_2);
			growth_diary_imageview_3 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_3);
			growth_diary_imageview_4 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_4);
			growth_diary_imageview_5 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_5);
			growth_diary_imageview_6 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_6);
			growth_diary_imageview_7 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_7);
			growth_diary_imageview_8 = (MyImageView) layoutView
					.findViewById(R.id.growth_diary_imageview_8);

			setType(growth_diary_imageview_1, 0);
			setType(growth_diary_imageview_2, 1);
			setType(growth_diary_imageview_3, 2);
			setType(growth_diary_imageview_4, 3);
			setType(growth_diary_imageview_5, 4);
			setType(growth_diary_imageview_6, 5);
			setType(growth_diary_imageview_7, 6);
			setType(growth_diary_imageview_8, 7);

			growth_diary_imageview_1.setImageView(urlList.get(0),
					MyImageView.large);
			growth_diary_imageview_2.setImageView(urlList.get(1),
					MyImageView.large);
			growth_diary_imageview_3.setImageView(urlList.get(2),
					MyImageView.large);
			growth_diary_imageview_4.setImageView(urlList.get(3),
					MyImageView.large);
			growth_diary_imageview_5.setImageView(urlList.get(4),
					MyImageView.large);
			growth_diary_imageview_6.setImageView(urlList.get(5),
					MyImageView.large);
			growth_diary_imageview_7.setImageView(urlList.get(6),
					MyImageView.large);
			growth_diary_imageview_8.setImageView(urlList.get(7),
					MyImageView.large);
			break;
		}
		// Shown again here, since an earlier call with an empty list set it to GONE.
		setVisibility(View.VISIBLE);
		// Adds the new layout as the only child, since setUrlList removed all children just before
		// this call.
		addView(layoutView);
	}

	/**
	 * Sets each tile to CENTER_CROP, so each picture fills its tile and is cut at the edges rather
	 * than letterboxed. Then attaches the tap listener for the given index.
	 */
	private void setType(MyImageView growth_diary_imageview, int position) {
		growth_diary_imageview.getmImageView().setScaleType(
				ImageView.ScaleType.CENTER_CROP);
		// 设置点击监听事件
		setClickListner(growth_diary_imageview, position);
	}

	/**
	 * Does nothing for a null tile or while no callback is set. A callback set later does not
	 * reach tiles already laid out until setUrlList runs again.
	 */
	private void setClickListner(MyImageView growth_diary_imageview,
			final int position) {
		if (growth_diary_imageview == null || mCallBack == null) {
			return;
		}
		growth_diary_imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads mCallBack and urlList when the tap happens, so the current list is passed;
				// position is the tile index fixed at layout time.
				mCallBack.onItemClickListener(position, urlList);
			}
		});
	}

	/**
	 * Implemented by the owner to react to a tap. position is the 0-based index of the tapped
	 * tile, equal to its URL's index in the list, and urlList is the whole current list.
	 */
	public interface CallBack {
		public void onItemClickListener(int position, ArrayList<String> urlList);
	}
}
