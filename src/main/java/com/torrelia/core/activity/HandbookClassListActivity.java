/*
 * Shows the class list fetched from the server and opens a per-class screen chosen by the TYPE
 * extra. onCreate reads TYPE (default WEEKTYPE), sets the matching title and calls initView, which
 * wires the list and its click handler and then calls loadDate. The success callback fills date,
 * and refresh hands that list to the adapter. Each click passes the tapped entry's messageid as
 * "classid" to the target activity.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.HandbookClassListAdapter;
import com.torrelia.core.entity.HandbookClassListEntrty;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class HandbookClassListActivity extends BaseTitleActivity
{
    /**
     * Intent extra key. Its int value, one of the constants below, selects both the title and the
     * screen opened on a click.
     */
    public static final String TYPE = "TYPE";
    /** 1 周计划 */
    public static final int WEEKTYPE = 1;
    /** 2 联系本 */
    public static final int HANDTYPE = 2;
    /** 3 作息时间 */
    public static final int REST = 3;
    /** 4 相册 */
    public static final int PHOTOALBUM = 4;
    /** 5 宝贝表现 */
    public static final int PERFORMANCE = 5;
    /** 6 身体素质 */
    public static final int SHENSUZHI = 6;
    private ListView listView;
    /**
     * Starts as WEEKTYPE and is overwritten from the intent in onCreate. Both the title chain and
     * onItemClick compare against it.
     */
    private int types = WEEKTYPE;
    private WebService task;
    private List<HandbookClassListEntrty> date = new ArrayList<HandbookClassListEntrty>();
    private HandbookClassListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        types = getIntent().getIntExtra(TYPE, WEEKTYPE);
        initConetntView(R.layout.handbook_classlist_layout);
        setTitleShow(true, false);
        // A TYPE outside 1 to 6 matches no branch, so no title text is set here and clicks on
        // items open nothing.
        if (types == WEEKTYPE)
        {
            setTitleText(getString(R.string.weekschedule_title_name));
        } else if (types == HANDTYPE)
        {
            setTitleText(getString(R.string.handbook_title_name));
        } else if (types == PHOTOALBUM)
        {
            setTitleText(getString(R.string.photoalbum_name));
        } else if (types == REST)
        {
            setTitleText("作息时间");
        } else if (types == PERFORMANCE)
        {
            setTitleText("今日表现");
        } else if (types == SHENSUZHI)
        {
            setTitleText("身体素质");
        }
        initView();
    }

    private void initView()
    {
        listView = (ListView) findViewById(R.id.handbook_student_listview);
        adapter = new HandbookClassListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                HandbookClassListEntrty entity = (HandbookClassListEntrty) parent
                        .getItemAtPosition(position);
                // Only WEEKTYPE and HANDTYPE also pass an ISDEAN flag of true; the other targets
                // get just the class id. For example, TYPE 5 with a tapped entry whose messageid
                // is "12" starts BabyBiaoXianActivity with classid "12".
                if (types == WEEKTYPE)
                {
                    Intent intent = new Intent(HandbookClassListActivity.this,
                            WeekScheduleActivity.class);
                    intent.putExtra("ISDEAN", true);
                    intent.putExtra("classid", entity.messageid);
                    startActivity(intent);
                } else if (types == HANDTYPE)
                {
                    Intent intent = new Intent(HandbookClassListActivity.this,
                            HandbookStudentListActivity.class);
                    intent.putExtra(HandbookStudentListActivity.ISDEAN, true);
                    intent.putExtra("classid", entity.messageid);
                    startActivity(intent);
                } else if (types == REST)
                {
                    Intent intent = new Intent(HandbookClassListActivity.this,
                            ScheduleActivity.class);
                    intent.putExtra("classid", entity.messageid);
                    startActivity(intent);
                } else if (types == PHOTOALBUM)
                {
                    Intent intent = new Intent(HandbookClassListActivity.this,
                            PhotoAlbumListActivity.class);
                    intent.putExtra("classid", entity.messageid);
                    startActivity(intent);
                } else if (types == PERFORMANCE)
                {
                    Intent intent = new Intent(HandbookClassListActivity.this,
                            BabyBiaoXianActivity.class);
                    intent.putExtra("classid", entity.messageid);
                    startActivity(intent);
                } else if (types == SHENSUZHI)
                {
                    Intent intent = new Intent(HandbookClassListActivity.this,
                            PhysicalQualityListActivity.class);
                    intent.putExtra("classid", entity.messageid);
                    startActivity(intent);
                }
            }

        });
        loadDate();
    }

    /**
     * Called after date has been filled. The adapter receives the whole list through init and is
     * then told to redraw.
     */
    private void refresh()
    {
        adapter.init(date);
        adapter.notifyDataSetChanged();
    }

    private void loadDate()
    {
        NetRequest request = new NetRequest();
        // Only the common parameters from WebService.getParams are sent; no class or paging
        // parameter is added.
        LinkedHashMap<String, String> map = WebService
                .getParams(HandbookClassListActivity.this);
        request.map = map;
        request.setUrl("getClassApp.action");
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
                // When info yields null, the user is told there are no classes and the adapter is
                // not refreshed.
                if (arr != null)
                {
                    for (int i = 0; i < arr.size(); i++)
                    {
                        JsonObject json = arr.get(i).getAsJsonObject();
                        // Missing messageid or classname fields default to empty strings. Entries
                        // are appended to date, which starts empty, and loadDate runs only once,
                        // from initView.
                        HandbookClassListEntrty entity = new HandbookClassListEntrty();
                        String messageid = GUtils.getString(json, "messageid",
                                "");
                        String classname = GUtils
                                .getString(json, "classname", "");
                        entity.messageid = messageid;
                        entity.classname = classname;
                        date.add(entity);
                    }
                    refresh();
                } else
                {
                    base.toast("暂无任何班级！");
                }
            }

            @Override
            public void failure(String result)
            {

            }

        });
        // Nothing is sent until startTask is called.
        task.startTask();
    }
}
