/*
 * Fills each row of a second ranking list with the integral, replay and score text, the name and
 * icon, and a rank cell. The rank cell shows medals for the first three positions and numbers
 * after that. Unlike the other ranking adapter it only reads the entity and never changes it.
 */
package com.torrelia.core.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.IntegralParListEntity;
import com.torrelia.core.view.RoundImageView;
import com.torrelia.indergarten.core.R;

import java.util.List;

public class IntegeralListParAdapter extends Tadapter<IntegralParListEntity>
{

    public IntegeralListParAdapter(BaseActivity activity, int layoutRes, List<IntegralParListEntity> date)
    {
        super(activity, layoutRes, date);
    }

    @Override
    public View handleView(ViewGroup parent, View convertView, IntegralParListEntity t, int position,
            BaseActivity activity)
    {
        TextView term = (TextView)convertView.findViewById(R.id.rank_term);
        RoundImageView round = (RoundImageView)convertView.findViewById(R.id.rank_icon);
        TextView name = (TextView)convertView.findViewById(R.id.rank_name);
        TextView rank_jifen = (TextView)convertView.findViewById(R.id.rank_jifen);
        TextView rank_huifu = (TextView)convertView.findViewById(R.id.rank_huifu);
        TextView rank_fabiao_dianzan = (TextView)convertView.findViewById(R.id.rank_fabiao_dianzan);
        // 显示积分
        if (!TextUtils.isEmpty(t.integral))
        {
            rank_jifen.setText(t.integral);
        }
        else
        {
            // An empty integral clears the text instead of leaving a reused row's value.
            rank_jifen.setText("");
        }
        // 回复和点赞
        if (!TextUtils.isEmpty(t.replay))
        {
            // Both branches drop the background, so this view shows only text; an empty replay
            // leaves it blank.
            rank_huifu.setBackgroundDrawable(null);
            rank_huifu.setText(t.replay + "");

        }
        else
        {
            rank_huifu.setBackgroundDrawable(null);
            rank_huifu.setText("");
        }
        // 表扬和点赞数
        if (!TextUtils.isEmpty(t.score))
        {
            // An empty score clears the text, matching the two fields above.
            rank_fabiao_dianzan.setText(t.score + "");
        }
        else
        {
            rank_fabiao_dianzan.setText("");
        }
        name.setText(t.name);
        // Loads the icon into the round image through the inherited diaplay.
        diaplay(t.icon, round);
        // Medals go to positions 0 to 2 and the rest show position + 1, e.g. position 5 shows "6".
        // Text and background are reset first, so a recycled view keeps nothing from its earlier
        // use.
        term.setText("");
        term.setBackgroundResource(0);
        if (position == 0)
        {
            term.setBackgroundResource(R.drawable.glod_icon);
        }
        else if (position == 1)
        {
            term.setBackgroundResource(R.drawable.sliver_icon);
        }
        else if (position == 2)
        {
            term.setBackgroundResource(R.drawable.bronze_icon);
        }
        else
        {
            term.setText((position + 1) + "");
        }
        return convertView;
    }

}
