/*
 * Fills a list with teacher attendance entries: a coloured status dot, the message text followed
 * by its date, and an optional picture. The picture's height is worked out from the screen width
 * read in the constructor and from the item's width and height strings. Pictures are loaded
 * through the inherited imageLoader with fadeIn_options, and rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.torrelia.indergarten.dean.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.adapter.MyBaseAdapter;
import com.torrelia.dean.kindergarten.R;
import com.torrelia.indergarten.dean.entity.TeacherAttendance;

/**
 * 
 * @Description:老师考勤统计适配器
 */
@SuppressLint("InflateParams")
public class ListItemTeacherAttendanceStatisticsAdapter extends MyBaseAdapter<TeacherAttendance>
{
	private Context context;
	/**
	 * Screen width in pixels, read once; it is the basis of every picture height below.
	 */
	private int disWidth;

	public ListItemTeacherAttendanceStatisticsAdapter(Context context)
	{
		this.context = context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		disWidth = metrics.widthPixels;

	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent)
	{
		TeacherAttendance attendance = getDataItem(position);
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_tracher_attendance_statistics_row, null);
			holder = buildHolder(convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder != null)
		{

			// Type "1" sets the greenpoint drawable and "2" sets readpoint; any other type leaves
			// whatever dot the recycled row already had.
			if (attendance.getType().equals("1"))
			{
				holder.point.setBackgroundResource(R.drawable.greenpoint);
			} else if (attendance.getType().equals("2"))
			{
				holder.point.setBackgroundResource(R.drawable.readpoint);
			}

			holder.message.setText(attendance.getText() + "      " + attendance.getDate());
			if (!TextUtils.isEmpty(attendance.getImage()))
			{
				holder.pic.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams para = holder.pic.getLayoutParams();
				// Sizing applies only when both strings are present; Integer.parseInt throws on
				// non-numeric text. Landscape pictures (width > height) get 0.6 × screen width,
				// all others 1.5×: on a 1080px screen that is 648px versus 1620px. Without both
				// strings, the layout params keep their previous size.
				if (!TextUtils.isEmpty(attendance.getWidht()) && !TextUtils.isEmpty(attendance.getHeight()))
				{
					if (Integer.parseInt(attendance.getWidht()) > Integer.parseInt(attendance.getHeight()))
					{
						para.width = ViewGroup.LayoutParams.MATCH_PARENT;
						para.height = (int) (disWidth * 0.6f);
					} else
					{
						para.width = ViewGroup.LayoutParams.MATCH_PARENT;
						para.height = (int) (disWidth * 1.5f);
					}
					holder.pic.setLayoutParams(para);
				}

				imageLoader.displayImage(attendance.getImage(), holder.pic, fadeIn_options);
			} else
			{
				// Clearing the drawable and hiding the view stops a recycled row from still
				// showing the previous item's picture.
				holder.pic.setImageDrawable(null);
				holder.pic.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private ViewHolder buildHolder(View convertView)
	{
		ViewHolder holder = new ViewHolder();
		holder.point = (ImageView) convertView.findViewById(R.id.attentance_point);
		holder.message = (TextView) convertView.findViewById(R.id.attentance_title);
		holder.pic = (ImageView) convertView.findViewById(R.id.attentance_image);
		return holder;
	}

	private static class ViewHolder
	{
		ImageView point;// 点
		TextView message;// 内容
		ImageView pic;
	}
}
