/*
 * Renders one delivery address per list row for a MyBaseAdapter list, showing the labeled
 * recipient name, phone, full address and labeled postal code. Each row's key is built from the
 * postal code plus its list position.
 */
package com.torrelia.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.entity.BabyAddressItem;
import com.torrelia.indergarten.core.R;

public class BabyAddressAdapter extends MyBaseAdapter<BabyAddressItem> {

	private Context context;

	public BabyAddressAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		BabyAddressItem item = getDataItem(position);
        // A fresh row layout is inflated on every call and convertView is not used, so each row
        // starts from the layout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.baby_toy_address_item, null);
        
		TextView textView_name = (TextView) view.findViewById(R.id.baby_address_item_list_title_name);
		TextView textView_tel = (TextView) view.findViewById(R.id.baby_address_item_list_phone);
		TextView textView_address = (TextView) view.findViewById(R.id.baby_address_item_list_address);
		TextView textView_code = (TextView) view.findViewById(R.id.baby_address_item_list_code);
		
		textView_name.setText("收货人： " + item.getName());
		textView_tel.setText(item.getPhone());
		textView_address.setText(item.getDetails());
		textView_code.setText("邮政编码：" + item.getCode());
		return view;
	}

	@Override
	public String getPrimaryKey(int position) {
		BabyAddressItem item = getDataItem(position);
		// Appending the position keeps keys apart when two addresses share a postal code: code
		// 100000 at position 2 gives "1000002".
		return String.valueOf(item.getCode())+position;
	}

}
