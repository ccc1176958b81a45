/*
 * Builds one shopping-cart row per product and connects its controls to the owning screen through
 * a single CallBack. Each call to ininView inflates a new row, fills it from the product at that
 * position, and attaches listeners that capture that position and item. A quantity change updates
 * only the row's text and is reported through onNum. The product object itself is not changed
 * here. Deletion goes through delete, which posts a request built on the map from
 * WebService.getParams. Success is reported through onDelete and failure is shown as a toast on
 * the activity.
 */
package com.torrelia.core.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.BabyGoodsDetailsEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.view.MyImageView;
import com.torrelia.indergarten.core.R;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * Shopping cart rows. Selection and quantity (at least 1) are reported through CallBack with the
 * row position; delete removes the product from the cart on the server (shoppcartBsApp type 2)
 * and reports the outcome through onDelete.
 */
public class TrolleyAdapter extends MyBaseAdapter<BabyGoodsDetailsEntity> {

	private BaseActivity activity;
	/**
	 * Optional, and null-checked at every use, so events are dropped until setCallBack is called.
	 */
	private CallBack callBack;

	public TrolleyAdapter(BaseActivity activity) {
		this.activity = activity;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public View ininView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the listeners attached below always belong to
		// this position and item.
		View view = LayoutInflater.from(activity).inflate(R.layout.trolley_item, parent, false);
		final BabyGoodsDetailsEntity item = getDataItem(position);
		CheckBox select = (CheckBox) view.findViewById(R.id.trolley_item_select);
		MyImageView img = (MyImageView) view.findViewById(R.id.trolley_item_img);
		TextView name = (TextView) view.findViewById(R.id.trolley_item_name);
		TextView price = (TextView) view.findViewById(R.id.trolley_item_price);
		TextView oldprice = (TextView) view.findViewById(R.id.trolley_item_oldprice);
		final TextView num = (TextView) view.findViewById(R.id.trolley_item_num);
		// The checked state is set before the listener is attached, so filling the row does not
		// fire onSelected.
		select.setChecked(item.isSelected());
		img.setImageView(item.getImages(), MyImageView.small);
		name.setText(item.getName());
		price.setText("￥ " + item.getPrice());
		oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		oldprice.setText("￥ " + item.getOldprice());
		// buyNum is a String that starts at "1"; the plus/minus handler parses this text back, so
		// it must hold an integer.
		num.setText(item.getBuyNum());
		select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (callBack != null) {
					callBack.onSelected(isChecked, position);
				}
			}
		});
		View.OnClickListener numListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int n = Integer.parseInt(num.getText().toString());
				// Plus adds one and minus stops at 1, e.g. 3 -> 2 -> 1 -> 1.
				n = v.getId() == R.id.trolley_item_add ? n + 1 : Math.max(1, n - 1);
				num.setText(String.valueOf(n));
				if (callBack != null) {
					callBack.onNum(n, position);
				}
			}
		};
		view.findViewById(R.id.trolley_item_add).setOnClickListener(numListener);
		view.findViewById(R.id.trolley_item_del).setOnClickListener(numListener);
		view.findViewById(R.id.trolley_item_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete(item);
			}
		});
		return view;
	}

	private void delete(BabyGoodsDetailsEntity item) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(activity);
		map.put("sizetype", "0");
		// Sends the quantity stored on the item; a count edited in the row is not written back to
		// item here.
		map.put("productsum", item.getBuyNum());
		map.put("productid", item.getMessageid());
		map.put("type", "2");
		request.map = map;
		request.setUrl("shoppcartBsApp.action");
		WebService task = new WebService(activity, request, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				// Only a message is passed on; removing the row from the adapter's data is left to
				// the onDelete handler.
				if (callBack != null) {
					callBack.onDelete("删除成功！");
				}
			}

			@Override
			public void success2(JSONObject json) {
			}

			@Override
			public void failure(String error) {
				activity.getBase().toast(error);
			}
		});
		// Set before startTask so that it applies to this request.
		task.setDialogMessage("正在删除...");
		task.startTask();
	}

	public interface CallBack {
		public void onDelete(String msg);

		public void onNum(int num, int position);

		public void onSelected(boolean bool, int position);
	}
}
