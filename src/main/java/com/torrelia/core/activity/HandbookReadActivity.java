/*
 * Lists one student's handbook exchange. Each entry carries a time, a messageid and up to two
 * parts, a comment and a reply, each with author, icon, rating, text, date and image lists.
 * loadDate posts to journalCommentApp.action: a request with messageid 0 replaces the list, and
 * any other appends to it. messid keeps the last loaded id for the next footer pull. The pull
 * header reloads from the start, the footer loads more, and loadSuccess reloads on two intent
 * actions.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.HandbookReadAdapter;
import com.torrelia.core.entity.HandbookReadChildItem;
import com.torrelia.core.entity.HandbookReadEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class HandbookReadActivity extends BaseTitleActivity
{
    private ListView listView;
    private HandbookReadAdapter adapter;
    private WebService task;
    private List<HandbookReadEntity> date = new ArrayList<HandbookReadEntity>();
    private PullToRefreshView pullToRefreshView;
    /**
     * Holds the last messageid parsed from the most recent non-empty response. It is 0 until the
     * first such response.
     */
    private int messid = 0;
    public static final String ISDEAN = "ISDEAN";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.handbook_read_layout);
        setTitleShow(true, false);
        setTitleText(getString(R.string.handbook_title_name));
        initView();
    }

    private void initView()
    {
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView_handbook);
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
        {

            @Override
            public void onHeaderRefresh(PullToRefreshView view)
            {
                // sizetype 1 with messageid 0 asks for the first page, and because messageid is 0
                // the success callback clears date first.
                loadDate(1, 0, false);

            }
        });
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener()
        {

            @Override
            public void onFooterRefresh(PullToRefreshView view)
            {
                // Sends messid from the last response, so the returned entries are appended. For
                // example, if the last loaded entry had messageid "40", this sends messageid 40
                // with sizetype 0.
                loadDate(0, messid, false);

            }
        });
        listView = (ListView) findViewById(R.id.handbook_read_list);
        adapter = new HandbookReadAdapter(this, R.layout.handbook_read_item,
                date);
        listView.setAdapter(adapter);
        // Both the DEAN and TEACHER role codes switch the adapter into dean mode; other roles
        // leave it at its default.
        if (pro.getRolecode().equals(RoleType.DEAN.ecode)||pro.getRolecode().equals(RoleType.TEACHER.ecode))
        {
            adapter.setDean(true);
        }
        // Only this first load and the loadSuccess reloads show the loading dialog; loads started
        // by a pull pass false.
        loadDate(1, 0, true);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void loadDate(int sizetype, int messageid, boolean isShowDialog)
    {
        // The intent's "studentid" is sent unless the role is PATRIARCH, in which case the user's
        // business id replaces it.
        String id = getIntent().getStringExtra("studentid");
        NetRequest request = new NetRequest();
        LinkedHashMap<String, String> map = WebService
                .getParams(HandbookReadActivity.this);
        if (pro.getRolecode().equals(RoleType.PATRIARCH.ecode))
        {
            id = pre.getUser().getBusinessid();
        }
        map.put("studentid", id);
        map.put("messageid", messageid + "");
        map.put("sizetype", sizetype + "");
        request.map = map;
        request.setShowDialog(isShowDialog);
        request.setUrl("journalCommentApp.action");
        task = new WebService(this, request, new WebService.CallBack()
        {

            @Override
            public void success2(JSONObject result)
            {             
                
            }

            @Override
            public void success(JsonObject result)
            {
                JsonArray arr = GUtils.getAsJsonArray(result, "info");
                // This messageid is the int parameter. The String of the same name declared inside
                // the loop shadows it only within the loop.
                if (messageid == 0)
                {
                    date.clear();
                }
                if (arr != null)
                {
                    for (int i = 0; i < arr.size(); i++)
                    {
                        JsonObject json = arr.get(i).getAsJsonObject();
                        HandbookReadEntity entity = new HandbookReadEntity();
                        String messageid = GUtils.getString(json, "messageid",
                                "");
                        String time = GUtils.getString(json, "time", "");
                        entity.time = time;
                        entity.messageid = messageid;
                        // comment and reply are parsed the same way into item1 and item2. If
                        // either is absent, that field keeps the entity's default.
                        JsonObject json1 = GUtils.getAsJsonObject(json,
                                "comment");
                        if (json1 != null)
                        {
                            HandbookReadChildItem item1 = new HandbookReadChildItem();
                            String name = GUtils.getString(json1, "name", "");
                            String icon = GUtils.getString(json1, "icon", "");
                            String rating = GUtils.getString(json1, "rating",
                                    "");
                            String text = GUtils.getString(json1, "text", "");
                            String dates = GUtils.getString(json1, "date", "");
                            String isreply = GUtils.getString(json1, "isreply",
                                    "");
                            JsonArray picArr1Images = GUtils.getAsJsonArray(
                                    json1, "images");
                            JsonArray picArr1Miniature = GUtils.getAsJsonArray(
                                    json1, "miniature");
                            // images and miniature are read as separate arrays, so their lengths
                            // need not match.
                            if (picArr1Images != null)
                            {
                                for (int j = 0; j < picArr1Images.size(); j++)
                                {
                                    String url = picArr1Images.get(j)
                                            .getAsString();
                                    item1.image.add(url);
                                }
                            }
                            if (picArr1Miniature != null)
                            {
                                for (int j = 0; j < picArr1Miniature.size(); j++)
                                {
                                    String url = picArr1Miniature.get(j)
                                            .getAsString();
                                    item1.miniature.add(url);
                                }
                            }
                            item1.date = dates;
                            item1.isreply = isreply;
                            item1.text = text;
                            item1.rating = rating;
                            item1.icon = icon;
                            item1.name = name;
                            entity.item1 = item1;
                        }
                        JsonObject json2 = GUtils.getAsJsonObject(json, "reply");
                        if (json2 != null)
                        {
                            HandbookReadChildItem item2 = new HandbookReadChildItem();
                            String name = GUtils.getString(json2, "name", "");
                            String icon = GUtils.getString(json2, "icon", "");
                            String rating = GUtils.getString(json2, "rating",
                                    "");
                            String text = GUtils.getString(json2, "text", "");
                            String dates = GUtils.getString(json2, "date", "");
                            String isreply = GUtils.getString(json2, "isreply",
                                    "");
                            JsonArray picArr2Images = GUtils.getAsJsonArray(
                                    json2, "images");
                            JsonArray picArr2Miniature = GUtils.getAsJsonArray(
                                    json2, "miniature");
                            if (picArr2Images != null)
                            {
                                for (int j = 0; j < picArr2Images.size(); j++)
                                {
                                    String url = picArr2Images.get(j)
                                            .getAsString();
                                    item2.image.add(url);
                                }
                            }
                            if (picArr2Miniature != null)
                            {
                                for (int j = 0; j < picArr2Miniature.size(); j++)
                                {
                                    String url = picArr2Miniature.get(j)
                                            .getAsString();
                                    item2.miniature.add(url);
                                }
                            }
                            item2.date = dates;
                            item2.isreply = isreply;
                            item2.text = text;
                            item2.rating = rating;
                            item2.icon = icon;
                            item2.name = name;
                            entity.item2 = item2;
                        }
                        date.add(entity);
                        // Only the final entry's messageid is kept, parsed as an int, to anchor
                        // the next footer load.
                        if (i == arr.size() - 1)
                        {
                            messid = Integer.parseInt(messageid);
                        }
                    }
                    adapter.initRefresh(date);
                } else
                {
                    // initRefresh is called on both paths, so an empty first-page response still
                    // shows the cleared list.
                    adapter.initRefresh(date);
                }
            }

            @Override
            public void failure(String result)
            {

            }

        });
        task.setPullToRefreshView(pullToRefreshView);
        task.startTask();
    }

    @Override
    public void loadSuccess(Intent intent)
    {
        // Either action reloads the first page with the dialog, replacing any pages added by
        // footer pulls.
        if (intent.getAction().equals("UPLOADSUCCESS"))
        {
            loadDate(1, 0, true);
        }else if (intent.getAction().equals(
                "submitPar"))
        {
            loadDate(1, 0, true);

        }
    }
}
