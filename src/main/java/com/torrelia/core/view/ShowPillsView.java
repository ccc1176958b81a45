/*
 * Builds, entirely in code, a vertical row that can fold open: a top divider, a header with a left
 * label, a grey middle text and an arrow, a divider that starts hidden, and a detail panel that
 * starts hidden. The panel holds a status line and a remarks line. Both constructors call init,
 * which builds every child and fills the frontView, backView, arrow, linner, box and
 * remarksTextView fields. A click on the header flips isVisible, shows or hides the panel and
 * swaps the arrow drawable, so the flag and the panel's visibility must change together.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.indergarten.core.R;

public class ShowPillsView extends LinearLayout {
	private TextView frontView;
	private TextView backView;
	private ImageButton arrow;
	private LinearLayout linner;
	/**
	 * True while the detail panel is shown. It starts false because getSelectorLin returns the
	 * panel as GONE.
	 */
	private boolean isVisible = false;
	private TextView box;
	private TextView remarksTextView;
	private View solid_1,solid_2;
	/**
	 * Three background drawable resource ids, so valid indexes are 0 to 2.
	 */
	public static int[] color = { R.drawable.shape_showpill_bg_1,
			R.drawable.shape_showpill_bg_2, R.drawable.shape_showpill_bg_3, };
		
	/**
	 * Non-null once a constructor has run, since init calls getSelectorLin, which creates box.
	 */
	public TextView getBox() {
		return box;
	}

	/**
	 * Only replaces the field; the TextView already placed in the panel stays where it is.
	 */
	public void setBox(TextView box) {
		this.box = box;
	}
	
	public TextView getRemarksTextView() {
		return remarksTextView;
	}

	/**
	 * Only replaces the field; the remarks TextView already added by getRemarks stays in the
	 * layout.
	 */
	public void setRemarksTextView(TextView remarksTextView) {
		this.remarksTextView = remarksTextView;
	}

	public ShowPillsView(Context context) {
		super(context);
		init(context);
	}

	public ShowPillsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		//分隔线
		solid_2 = new View(context);
		LayoutParams solidParms_2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		solid_2.setLayoutParams(solidParms_2);
		solid_2.setBackgroundColor(Color.parseColor("#FF999999"));
		solid_2.setVisibility(View.GONE);
		solid_1 = new View(context);
		LayoutParams solidParms_1 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		solid_1.setLayoutParams(solidParms_1);
		solid_1.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
		RelativeLayout rela = new RelativeLayout(context);
		RelativeLayout.LayoutParams layparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rela.setLayoutParams(layparams);
		rela.setPadding(0, 25, 0, 25);
		// The listener reads linner and arrow, which are assigned further down in init, before any
		// click can arrive.
		rela.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isVisible) {
					linner.setVisibility(View.VISIBLE);
					arrow.setBackgroundResource(R.drawable.show_pill_arrow_2);
					isVisible = true;
				} else {
					linner.setVisibility(View.GONE);
					arrow.setBackgroundResource(R.drawable.show_pill_arrow_1);
					isVisible = false;
				}

			}
		});
		frontView = new TextView(context);
		RelativeLayout.LayoutParams frontParms = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frontParms.setMargins(0, 0, 10, 0);
		frontView.setLayoutParams(frontParms);
		// The ids 1, 2 and 3 are referenced by the RelativeLayout rules below, so changing one
		// means changing the matching addRule call.
		frontView.setId(1);
		frontView.setPadding(10, 10, 10, 10);
		frontView.setGravity(Gravity.CENTER);
		frontView.setTextColor(Color.WHITE);
		backView = new TextView(context);
		RelativeLayout.LayoutParams backParms = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Puts backView between frontView (id 1) and the arrow (id 3), so long text is held off
		// the arrow.
		backParms.addRule(RelativeLayout.RIGHT_OF, 1);
		backParms.addRule(RelativeLayout.LEFT_OF, 3);
		backParms.addRule(RelativeLayout.CENTER_VERTICAL);
		backView.setLayoutParams(backParms);
		backView.setTextColor(Color.parseColor("#FF999999"));

		backView.setGravity(Gravity.CENTER_VERTICAL);
		backView.setId(2);
		linner = getSelectorLin(context);

		arrow = new ImageButton(context);
		RelativeLayout.LayoutParams arrowParms = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The rule pins the arrow to the right edge.
		arrowParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		arrowParms.addRule(RelativeLayout.CENTER_VERTICAL);
		// Converts 10dp at runtime; at density 2.0 this gives (int)(20 + 0.5) = 20px.
		arrowParms.leftMargin = dip2px(context, 10);
		arrow.setBackgroundResource(R.drawable.show_pill_arrow_1);
		arrow.setScaleType(ImageView.ScaleType.CENTER);
		arrow.setPadding(5, 5, 5, 5);
		arrow.setScaleType(ImageView.ScaleType.CENTER);
		arrow.setId(3);
		arrow.setLayoutParams(arrowParms);

		rela.addView(frontView);
		rela.addView(backView);
		rela.addView(arrow);

		LayoutParams linParms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linParms.bottomMargin = 20;
		linParms.topMargin = 20;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setLayoutParams(linParms);
		
		LayoutParams liParms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Each call replaces the earlier value, so this vertical orientation and the MATCH_PARENT
		// width are the ones in effect.
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(liParms);
		// The order of the addView calls sets the top-to-bottom stacking: divider, header, hidden
		// divider, panel.
		this.addView(solid_1);
		this.addView(rela);
		this.addView(solid_2);
		this.addView(linner);

	}

	public TextView getFrontView() {
		return frontView;
	}

	/**
	 * Only replaces the field; the header keeps showing the TextView created in init.
	 */
	public void setFrontView(TextView frontView) {
		this.frontView = frontView;
	}

	public TextView getBackView() {
		return backView;
	}

	public void setBackView(TextView backView) {
		this.backView = backView;
	}

	/**
	 * Builds the panel as a vertical stack of a status row and the remarks row from getRemarks. It
	 * assigns the box field as a side effect and returns the panel as GONE.
	 */
	private LinearLayout getSelectorLin(Context context) {
		LinearLayout linner1 = new LinearLayout(context);
		LayoutParams linner1Parms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linner1.setLayoutParams(linner1Parms);
		linner1.setOrientation(LinearLayout.VERTICAL);
		linner1.setBackgroundResource(R.drawable.shape_takepill_bg);

		LinearLayout linner = new LinearLayout(context);
		// The status row is fixed at 40dp high, and its children fill that height.
		LayoutParams linnerParms = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 40));
		linner.setLayoutParams(linnerParms);
		linner.setOrientation(LinearLayout.HORIZONTAL);
		linner.setPadding(0, 20, 0, 0);

		TextView text1 = new TextView(context);
		// A width of 0 with weight 1 makes text1 and text2 split equally the width left after
		// box's fixed 60dp and its right margin.
		LayoutParams text1Parms = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		text1Parms.weight = 1;
		text1Parms.leftMargin = dip2px(context, 15);
		text1Parms.gravity = Gravity.CENTER_VERTICAL;
		text1.setGravity(Gravity.LEFT);
		text1.setLayoutParams(text1Parms);
		text1.setText("服药状态");
		text1.setTextColor(Color.parseColor("#FF999999"));

		TextView text2 = new TextView(context);
		LayoutParams text2Parms = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		text2Parms.weight = 1;
		text2Parms.gravity = Gravity.CENTER_VERTICAL;
		text2.setGravity(Gravity.CENTER);
		text2.setLayoutParams(text1Parms);
		text2.setTextColor(Color.parseColor("#FF999999"));
		text2.setLayoutParams(text2Parms);

		// Assigns the shared field that getBox returns, so callers can change the status text and
		// background later.
		box = new TextView(context);
		LayoutParams boxParms = new LayoutParams(dip2px(context, 60), LayoutParams.MATCH_PARENT);
		boxParms.gravity = Gravity.CENTER_VERTICAL;
		boxParms.rightMargin = dip2px(context, 15);
		box.setBackgroundResource(R.drawable.showpill_bg_2);
		box.setText("未服用");
		box.setGravity(Gravity.CENTER);
		box.setTextColor(Color.WHITE);
		box.setLayoutParams(boxParms);
		linner.addView(text1);
		linner.addView(text2);
		linner.addView(box);

		linner1.addView(linner);
		linner1.addView(getRemarks(context));

		// Hidden from the start, to match isVisible being false.
		linner1.setVisibility(View.GONE);
		return linner1;
	}

	/**
	 * Builds the remarks line, an icon next to a text view, and assigns remarksTextView as a side
	 * effect.
	 */
	private LinearLayout getRemarks(Context context) {
		LinearLayout linRemarks = new LinearLayout(context);
		LayoutParams linRemarksParms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linRemarksParms.topMargin = dip2px(context, 10);
		linRemarks.setOrientation(LinearLayout.HORIZONTAL);
		linRemarks.setPadding(dip2px(context, 5), dip2px(context, 5),
				dip2px(context, 5), dip2px(context, 5));
		linRemarks.setLayoutParams(linRemarksParms);
		ImageView remarksImageView = new ImageView(context);
		remarksImageView.setImageResource(R.drawable.makepill_remark);
		remarksTextView = new TextView(context);
		LayoutParams remarksTextViewParms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		remarksTextViewParms.topMargin = dip2px(context, 10);
		// The hint shows only while the text is empty.
		remarksTextView.setHint("备注：");
		remarksTextView.setTextColor(Color.parseColor("#FF999999"));
		remarksTextView.setLayoutParams(remarksTextViewParms);
		linRemarks.addView(remarksImageView);
		linRemarks.addView(remarksTextView);

		return linRemarks;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// The 0.5 added before the int cast rounds positive results to the nearest pixel: 15dp at
		// density 1.5 gives 22.5 + 0.5 = 23. A negative result is truncated toward zero instead:
		// -10dp gives -14.5, which becomes -14.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Divides by density with the same rounding: 30px at density 2.0 gives 15 + 0.5, which
		// becomes 15dp.
		return (int) (pxValue / scale + 0.5f);
	}

}
