/*
 * Binds one icon cell per item, with a badge count, a caption, and a tap that starts the item's
 * own Intent. handleView fills a convertView that arrives already inflated, since no inflation
 * happens here.
 */
package com.torrelia.core.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.IconEntity;
import com.torrelia.core.view.RedPointNumRoundImageView;
import com.torrelia.indergarten.core.R;

import java.util.List;

public class IconAdapter extends Tadapter<IconEntity>
{

    public IconAdapter(BaseActivity activity, int layoutRes, List<IconEntity> date)
    {
        super(activity, layoutRes, date);
    }

    @Override
    public View handleView(ViewGroup parent, View convertView, final IconEntity t, int position,
            final BaseActivity activity)
    {

        RedPointNumRoundImageView imageView = (RedPointNumRoundImageView)convertView
                .findViewById(R.id.icon_image);
        TextView text = (TextView)convertView.findViewById(R.id.icon_text);
        imageView.getImg().setBackgroundResource(t.icon);
        // A null or empty num falls back to "0", so a reused cell never keeps the previous item's
        // badge.
        if (!TextUtils.isEmpty(t.num))
        {
            imageView.setShowPointNum(t.num);
        }
        else
        {
            imageView.setShowPointNum("0");
        }
        text.setText(t.name);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An item without an intent still takes taps but does nothing.
                if (t.intent != null)
                {
                    activity.startActivity(t.intent);
                }
            }
        });
        return convertView;
    }

    @Override
    public String getPrimaryKey(IconEntity t, int position)
    {
        // Concatenates icon id, name and position, e.g. icon 7, name "Mail", position 3 gives
        // "7Mail3"; the position keeps keys distinct when two items share icon and name.
        return new StringBuilder(t.icon + "").append(t.name).append(position).toString();
    }
}
