/*
 * Fills each row of a points ranking with the score, a pair of reply-task views, the rank reward
 * text, the name and icon, and a rank cell. The rank cell shows a medal for the first three
 * positions and the number otherwise. Every view is set on each call, so nothing shown comes from
 * a row's earlier item.
 */
package com.torrelia.core.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.IntegralListEntity;
import com.torrelia.core.view.RoundImageView;
import com.torrelia.indergarten.core.R;

import java.util.List;

public class IntegeralListAdapter extends Tadapter<IntegralListEntity>
{

    public IntegeralListAdapter(BaseActivity activity, int layoutRes, List<IntegralListEntity> date)
    {
        super(activity, layoutRes, date);
    }

    @Override
    public View handleView(ViewGroup parent, View convertView, IntegralListEntity t, int position,
            BaseActivity activity)
    {
        TextView term = (TextView)convertView.findViewById(R.id.rank_term);
        RoundImageView round = (RoundImageView)convertView.findViewById(R.id.rank_icon);
        TextView name = (TextView)convertView.findViewById(R.id.rank_name);
        TextView rank_jifen = (TextView)convertView.findViewById(R.id.rank_jifen);
        TextView rank_huifu = (TextView)convertView.findViewById(R.id.rank_huifu);
        TextView rank_huifu_2 = (TextView)convertView.findViewById(R.id.rank_huifu_2);
        TextView rank_fabiao_dianzan = (TextView)convertView.findViewById(R.id.rank_fabiao_dianzan);
        // 显示积分
        if (!TextUtils.isEmpty(t.score))
        {
            rank_jifen.setText(t.score);
        }
        else
        {
            // An empty score clears the text rather than leaving an earlier value.
            rank_jifen.setText("");
        }
        // 是否完成回复任务
        if (!TextUtils.isEmpty(t.isTaskComplete))
        {
            // 1表示完成
            if (t.isTaskComplete.equals("1"))
            {
                // Only "1" counts as done; any other value, or none, shows the second view, so
                // exactly one of the pair is visible.
                rank_huifu.setVisibility(View.VISIBLE);
                rank_huifu_2.setVisibility(View.INVISIBLE);
            }
            else
            {
                rank_huifu.setVisibility(View.INVISIBLE);
                rank_huifu_2.setVisibility(View.VISIBLE);
            }

        }
        else
        {
            rank_huifu.setVisibility(View.INVISIBLE);
            rank_huifu_2.setVisibility(View.VISIBLE);
        }
        // "0" and empty both end up as "无", and this writes back into the entity, e.g. rankReward
        // "0" becomes "" and then "无", and keeps that value on later binds.
        if ("0".equals(t.rankReward))
        {
            t.rankReward = "";
        }

        if (TextUtils.isEmpty(t.rankReward))
        {
            t.rankReward = "无";
        }
        rank_fabiao_dianzan.setText(t.rankReward);
        name.setText(t.name);
        // Loads the icon into the round image through the inherited diaplay.
        diaplay(t.icon, round);
        term.setText("");
        term.setBackgroundResource(0);
        // position is the row's index in the list, so medals follow list order, not the score
        // values.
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
            // Text and background are reset above, so a reused row keeps neither a medal nor old text.
            term.setText((position + 1) + "");
        }
        return convertView;
    }

}
