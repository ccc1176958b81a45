/*
 * Binds membership offers: name, text, price, savings and a pay button that works only for offers
 * marked in use. A tap reports the offer to the CallBack after parsing its month count and price
 * from strings.
 */
package com.torrelia.core.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.MemberPriceEntity;
import com.torrelia.indergarten.core.R;

import java.util.List;

/**
 * Membership offers. The buy button works only for offers whose isUse is "1" and reports the
 * months, price, name and text of the offer.
 */
public class MemberPriceAdapter extends Tadapter<MemberPriceEntity> {

	private CallBack mCallBack;

	public MemberPriceAdapter(BaseActivity activity, int layoutRes, List<MemberPriceEntity> date) {
		super(activity, layoutRes, date);
	}

	public void setmCallBack(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	@Override
	public View handleView(ViewGroup parent, View convertView, final MemberPriceEntity t, int position,
			BaseActivity activity) {
		TextView name = (TextView) convertView.findViewById(R.id.member_item_name);
		TextView text = (TextView) convertView.findViewById(R.id.member_item_text);
		TextView price = (TextView) convertView.findViewById(R.id.member_item_price);
		TextView difference = (TextView) convertView.findViewById(R.id.member_item_difference);
		TextView pay = (TextView) convertView.findViewById(R.id.member_item_pay);
		name.setText(t.name);
		text.setText(t.text);
		// Shown as "￥" plus the raw price string, for example "￥99".
		price.setText("￥" + t.price);
		// Shown as a savings line, for example "省20元" for a difference of "20".
		difference.setText("省" + t.difference + "元");
		// Only the exact string "1" enables paying; null or any other value leaves the button
		// disabled.
		pay.setEnabled("1".equals(t.isUse));
		pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no callback set, a tap does nothing.
				if (mCallBack != null) {
					// Strings are parsed on each tap: month "12" becomes 12 and price "99.5"
					// becomes 99.5f.
					mCallBack.onPayClick(Integer.parseInt(t.month), Float.parseFloat(t.price), t.name, t.text);
				}
			}
		});
		return convertView;
	}

	public interface CallBack {
		public void onPayClick(int num, float price, String name, String content);
	}
}
