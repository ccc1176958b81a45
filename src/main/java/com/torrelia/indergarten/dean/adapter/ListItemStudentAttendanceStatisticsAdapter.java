/*
 * Fills a list with one row per StudentAttendance: a class name and four head counts. ininView
 * inflates a row only when no recycled view is passed in, and keeps its ViewHolder in the view tag
 * so reused rows skip the view lookups. Rows are coloured by position parity, and the last
 * position then gets its own text colour on top of that.
 */
package com.torrelia.indergarten.dean.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.adapter.MyBaseAdapter;
import com.torrelia.dean.kindergarten.R;
import com.torrelia.indergarten.dean.entity.StudentAttendance;

/**
 * 
 * @Description: 考勤统计 适配器
 */
@SuppressLint("InflateParams")
public class ListItemStudentAttendanceStatisticsAdapter extends MyBaseAdapter<StudentAttendance>
{
	/**
	 * Used both to inflate rows and to resolve colour resources, so it must stay valid for as long
	 * as the adapter shows rows.
	 */
	private Context context;

	public ListItemStudentAttendanceStatisticsAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// stored as the tag; a reused view always carries the holder set here.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_student_attendance_statistics_row, null);
			holder = buildHolder(convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder != null)
		{
			// Even positions (0, 2, 4…) get the resource background with white text, and odd
			// positions get light backgrounds with #60bce5 text. Each branch sets every colour
			// because a recycled row still carries the colours of whatever row it showed before.
			if (position % 2 == 0)
			{
				convertView.setBackgroundColor(context.getResources().getColor(R.color.cqtj_row_bg_color));

				holder.class_name.setTextColor(Color.WHITE);
				holder.real_number_card.setTextColor(Color.WHITE);
				holder.real_number_dai.setTextColor(Color.WHITE);
				holder.no_number_leave.setTextColor(Color.WHITE);
				holder.no_number_other.setTextColor(Color.WHITE);

				holder.real_number_card.setBackgroundColor(Color.parseColor("#60bce5"));
				holder.real_number_dai.setBackgroundColor(Color.parseColor("#60bce5"));
				holder.no_number_leave.setBackgroundColor(Color.parseColor("#60bce5"));
				holder.no_number_other.setBackgroundColor(Color.parseColor("#60bce5"));
			} else
			{
				convertView.setBackgroundColor(Color.parseColor("#c0e2fd"));

				holder.class_name.setTextColor(Color.parseColor("#60bce5"));
				holder.real_number_card.setTextColor(Color.parseColor("#60bce5"));
				holder.real_number_dai.setTextColor(Color.parseColor("#60bce5"));
				holder.no_number_leave.setTextColor(Color.parseColor("#60bce5"));
				holder.no_number_other.setTextColor(Color.parseColor("#60bce5"));

				holder.real_number_card.setBackgroundColor(Color.parseColor("#bee2fa"));
				holder.real_number_dai.setBackgroundColor(Color.parseColor("#bee2fa"));
				holder.no_number_leave.setBackgroundColor(Color.parseColor("#bee2fa"));
				holder.no_number_other.setBackgroundColor(Color.parseColor("#bee2fa"));
			}
			
			// This runs after the parity colours, so only the text colour changes and the cell
			// backgrounds keep their parity. For example, with 5 items, position 4 is even: it
			// keeps the even backgrounds but its text turns cqtj_hj_textColor.
			if (position==getCount()-1)
			{

				holder.class_name.setTextColor(context.getResources().getColor(R.color.cqtj_hj_textColor));
				holder.real_number_card.setTextColor(context.getResources().getColor(R.color.cqtj_hj_textColor));
				holder.real_number_dai.setTextColor(context.getResources().getColor(R.color.cqtj_hj_textColor));
				holder.no_number_leave.setTextColor(context.getResources().getColor(R.color.cqtj_hj_textColor));
				holder.no_number_other.setTextColor(context.getResources().getColor(R.color.cqtj_hj_textColor));
			}
			
			StudentAttendance attendanceStatistics = getDataItem(position);
			holder.class_name.setText(attendanceStatistics.class_name);
			// The counts are Integer, so concatenating them with "" turns each into text, and a
			// null count shows as the word "null".
			holder.no_number_leave.setText("" + attendanceStatistics.no_number_leave);
			holder.no_number_other.setText("" + attendanceStatistics.no_number_other);
			holder.real_number_card.setText("" + attendanceStatistics.real_number_card);
			holder.real_number_dai.setText("" + attendanceStatistics.real_number_dai);
		}

		return convertView;
	}

	/**
	 * Runs once per inflated row; the two real_number fields are looked up by ids spelled
	 * read_number_*.
	 */
	private ViewHolder buildHolder(View convertView)
	{
		ViewHolder holder = new ViewHolder();
		holder.class_name = (TextView) convertView.findViewById(R.id.class_name);
		holder.real_number_card = (TextView) convertView.findViewById(R.id.read_number_card);
		holder.real_number_dai = (TextView) convertView.findViewById(R.id.read_number_dai);
		holder.no_number_leave = (TextView) convertView.findViewById(R.id.no_number_leave);
		holder.no_number_other = (TextView) convertView.findViewById(R.id.no_number_other);
		return holder;
	}

	/**
	 * Static, so it holds no reference to the adapter, only to the five cells of one row.
	 */
	private static class ViewHolder
	{
		TextView class_name;// 班级
		TextView real_number_card;// 刷卡人数
		TextView real_number_dai;// 代人数
		TextView no_number_leave;// 请假人数
		TextView no_number_other;// 其它人数
	}
}
