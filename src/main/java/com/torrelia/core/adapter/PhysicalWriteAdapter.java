/*
 * Builds one input row per test item, showing its icon, name and unit with the current value in an
 * EditText. Every edit is written back into the entity's value field, so the list passed to init
 * ends up holding the entered results and can be read after editing.
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.entity.PhysicalWriteEntity;
import com.torrelia.indergarten.core.R;

/**
 * Input rows of the physical test; what is typed goes straight into the item's value. Each row is
 * inflated anew so an input never keeps the watcher of another item.
 */
public class PhysicalWriteAdapter extends MyBaseAdapter<PhysicalWriteEntity> {

	private Activity activity;

	public PhysicalWriteAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every bind costs a new inflate; that is what keeps each
		// EditText tied to a single watcher.
		View view = LayoutInflater.from(activity).inflate(R.layout.physical_write_item, parent, false);
		final PhysicalWriteEntity entity = getDataItem(position);
		ImageView img = (ImageView) view.findViewById(R.id.physical_write_item_img);
		TextView name = (TextView) view.findViewById(R.id.physical_write_item_name);
		EditText value = (EditText) view.findViewById(R.id.physical_write_item_value);
		TextView unit = (TextView) view.findViewById(R.id.physical_write_item_unit);
		imageLoader.displayImage(entity.icon, img, fadeIn_options);
		name.setText(entity.name);
		unit.setText(entity.unit);
		// The value is set before the watcher is added, so filling the field on bind does not
		// write back into the entity.
		value.setText(entity.value);
		value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change; the entity keeps the raw text, which may be empty or
				// not a number.
				entity.value = s.toString();
			}
		});
		return view;
	}
}
