/*
 * Shows goods rows with an image, the current price, a struck-through original price and, when
 * positive, deduction points. Each row is inflated fresh. Keys join message id and position.
 */
package com.torrelia.core.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.core.view.MyImageView;
import com.torrelia.indergarten.core.R;

public class BabyToyDetailsAdapter extends
		MyBaseAdapter<BabyGoodsListEntity> {

	private Context context;

	public BabyToyDetailsAdapter(Context context) {
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {

		BabyGoodsListEntity item = getDataItem(position);
		View view = LayoutInflater.from(context).inflate(
				R.layout.baby_toy_details_item, null);
		MyImageView imageView_icon = (MyImageView) view
				.findViewById(R.id.baby_souptoys_old_img);
		TextView textView_price = (TextView) view
				.findViewById(R.id.baby_souptoys_old_price);
		// Despite its id, this view shows the original price, and the strike-through flag set
		// below crosses it out.
		TextView textView_oldprice = (TextView) view
				.findViewById(R.id.baby_souptoys_new_price);
		TextView textView_integral = (TextView) view
				.findViewById(R.id.baby_souptoys_integral);

		textView_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		imageView_icon.setImageView(item.getIcon(), MyImageView.large);
		textView_oldprice.setText("原价：￥ " + item.getOldprice());
		textView_price.setText("￥ " + item.getPrice());

		// Points of zero or less make the view INVISIBLE rather than GONE, so the row keeps its
		// space and alignment either way.
		if (item.getInternal() > 0) {
			textView_integral.setVisibility(View.VISIBLE);
			textView_integral.setText("抵现积分：" + item.getInternal());
		} else {
			textView_integral.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	@Override
	public String getPrimaryKey(int position) {
		BabyGoodsListEntity item = getDataItem(position);
		// For example, message id 42 at position 0 gives the key "420".
		return String.valueOf(item.getMessageid()) + position;
	}
}
