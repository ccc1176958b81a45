/*
 * Binds camera entries to rows showing the camera's name and an icon chosen by its location type.
 * CaramType.format turns the stored type into an enum constant, and each known location gets its
 * own drawable. PublicArea shares its icon with every unmatched constant.
 */
package com.torrelia.core.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.CaramData;
import com.torrelia.core.type.CaramType;
import com.torrelia.core.view.RoundImageView;
import com.torrelia.indergarten.core.R;

import java.util.List;

public class CameraListAdapter extends Tadapter<CaramData> {

	public CameraListAdapter(
	BaseActivity activity, int layoutRes, List<CaramData> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(ViewGroup parent, View convertView,
			CaramData t, int position, BaseActivity activity) {
		
		RoundImageView icon=(RoundImageView) convertView.findViewById(R.id.id_cara_imageView);
		TextView caraName=(TextView) convertView.findViewById(R.id.id_cara_name);		
		// The item is read again through getItem(position) and cast, rather than taken from the t
		// parameter.
		CaramData curCaram=(CaramData) getItem(position);
		caraName.setText(curCaram.getName());
		CaramType curType=CaramType.format(curCaram.getType());
		switch (curType) {
		case ClassRoom:
			icon.setImageResource(R.drawable.ic_cara_classroom);
			break;
		case PlayGround:
			icon.setImageResource(R.drawable.ic_cara_playground);
			break;
		case DiningRoom:
			icon.setImageResource(R.drawable.ic_cara_diningroom);
			break;
		case BedRoom:
			icon.setImageResource(R.drawable.ic_cara_bedroom);
			break;
		case PublicArea:
			icon.setImageResource(R.drawable.ic_cara_pubarea);
			break;
		// Any constant not listed above falls back to the public area icon.
		default:
			icon.setImageResource(R.drawable.ic_cara_pubarea);
			break;
		}
		return convertView;
	}

}
