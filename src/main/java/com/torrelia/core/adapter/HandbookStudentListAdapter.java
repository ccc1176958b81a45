/*
 * Builds each row of a student list for the handbook screens, choosing one of two row layouts by
 * the flag set through setDean. Each row shows the student's icon through the inherited
 * imageLoader with fadeIn_options, the name, and a read-only star rating when starts is non-empty.
 * Tapping a row with a rating opens HandbookReadActivity for that entry's messageid; tapping one
 * without a rating shows a toast instead. The non-dean layout adds a write button that opens
 * HandbookWriteActivity, and for teacher-role users a red dot driven by isRedPoint.
 */
package com.torrelia.core.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrelia.core.activity.Base;
import com.torrelia.core.activity.HandbookReadActivity;
import com.torrelia.core.activity.HandbookWriteActivity;
import com.torrelia.core.entity.HandbookStudentListEntrty;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.PropertiesUtil;
import com.torrelia.core.view.RedPointImageView;
import com.torrelia.indergarten.core.R;

public class HandbookStudentListAdapter extends MyBaseAdapter<HandbookStudentListEntrty>
{

    /**
     * Serves as the inflater context and the context for every Intent and toast started from a
     * row.
     */
    private Activity activity;

    /**
     * Read on every ininView call, so a change applies to rows built afterwards; it starts false,
     * which selects the non-dean layout.
     */
    private boolean isDean = false;

    public HandbookStudentListAdapter(Activity activity)
    {
        this.activity = activity;
    }
    
    public void setDean(boolean isDean)
    {
        this.isDean = isDean;
    }

    /**
     * Inflates a new row on every call and ignores the passed convertView, so nothing from an
     * earlier row carries over; entity is final so the click listeners capture this position's
     * item.
     */
    @SuppressLint("InflateParams")
    @Override
    public View ininView(int position, View convertView, ViewGroup parent)
    {
        final HandbookStudentListEntrty entity = getDataItem(position);
        if (isDean)
        {
            convertView = LayoutInflater.from(activity).inflate(R.layout.handbook_dean_studentlist_item, null);
            ImageView img2 = (ImageView)convertView.findViewById(R.id.handbook_dean_studentlist_item_img_tea);
            TextView name2 = (TextView)convertView.findViewById(R.id.handbook_dean_studentlist_item_name_tea);
            RatingBar bar2 = (RatingBar)convertView.findViewById(R.id.handbook_dean_studentlist_item_ratingbar_tea);
            imageLoader.displayImage(entity.icon, img2, fadeIn_options);
            name2.setText(entity.name);
            // INVISIBLE keeps the bar's space in the layout, unlike GONE; a non-empty value is
            // parsed as a float, e.g. "3.5" shows three and a half stars.
            if (TextUtils.isEmpty(entity.starts))
            {
                bar2.setIsIndicator(true);
                bar2.setVisibility(View.INVISIBLE);
            }
            else
            {
                bar2.setVisibility(View.VISIBLE);
                bar2.setIsIndicator(true);
                bar2.setRating(Float.parseFloat(entity.starts));
            }
            // 点击学生
            convertView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // Uses the same emptiness test as the bar, so a row whose bar is hidden shows
                    // the toast instead of opening the reader.
                    if (!TextUtils.isEmpty(entity.starts))
                    {
                        Intent intent = new Intent(activity, HandbookReadActivity.class);
                        intent.putExtra("studentid", entity.messageid);
                        // Only this dean path sends ISDEAN; the teacher path below passes the
                        // student id alone.
                        intent.putExtra("ISDEAN", true);
                        activity.startActivity(intent);
                    }
                    else
                    {
                        new Base(activity).toast("该学生没有任何评语！");
                    }
                }
            });
        }
        else
        {
            convertView = LayoutInflater.from(activity).inflate(R.layout.handbook_studentlist_item, null);
            TextView write = (TextView)convertView.findViewById(R.id.handbook_studentlist_item__write_tea);
            // 红点小圆圈
            RedPointImageView img = (RedPointImageView)convertView.findViewById(R.id.handbook_studentlist_item_img_tea);
            TextView name = (TextView)convertView.findViewById(R.id.handbook_studentlist_item_name_tea);
            RatingBar bar = (RatingBar)convertView.findViewById(R.id.handbook_studentlist_item_ratingbar_tea);
            TextView comme = (TextView)convertView.findViewById(R.id.handbook_studentlist_item__message_tea);

            imageLoader.displayImage(entity.icon, img.getImg(), fadeIn_options);

            // The role code decides whether the dot is set at all; for other roles setShowPoint is
            // never called, so the dot keeps the freshly inflated view's default.
            PropertiesUtil pro = PropertiesUtil.getInstance(activity);

            if (pro.getRolecode().equals(RoleType.TEACHER.ecode))
            {
                // 若是教师的情况下才有这个红点
                if (entity.isRedPoint.equals("0"))// 0表示当前孩子 还没有阅读我写的评语 显示红点
                {
                    img.setShowPoint(true);
                }
                else
                {
                    // Any isRedPoint value other than "0" hides the dot.
                    img.setShowPoint(false);
                }
            }
            name.setText(entity.name);
            if (TextUtils.isEmpty(entity.starts))
            {
                bar.setVisibility(View.INVISIBLE);
            }
            else
            {
                bar.setVisibility(View.VISIBLE);
                bar.setRating(Float.parseFloat(entity.starts));
            }
            comme.setText(entity.haveComments);
            write.setBackgroundResource(R.drawable.handbook_shape_green);
            write.setText("写评语");
            write.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Passes messageid under "studentid", the same key the read screen receives,
                    // plus the name and icon for the write screen.
                    Intent intent = new Intent();
                    intent.setClass(activity, HandbookWriteActivity.class);
                    intent.putExtra("studentid", entity.messageid);
                    intent.putExtra("studentname", entity.name);
                    intent.putExtra("icon", entity.icon);
                    // 0我的评语1新作2来自某个老师
                    intent.putExtra(HandbookWriteActivity.WRITETYPE, HandbookWriteActivity.WRITETYPE_TEA);
                    activity.startActivity(intent);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Same starts check as the dean branch, so only rows showing a rating open the
                    // reader.
                    if (!TextUtils.isEmpty(entity.starts))
                    {
                        Intent intent = new Intent();
                        intent.putExtra("studentid", entity.messageid);
                        intent.setClass(activity, HandbookReadActivity.class);
                        activity.startActivity(intent);
                    }
                    else
                    {
                        new Base(activity).toast("该学生没有任何评语！");
                    }
                }
            });
        }
        return convertView;
    }

}
