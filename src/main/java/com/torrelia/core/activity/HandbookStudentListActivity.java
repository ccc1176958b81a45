/*
 * Shows the students of one class for the handbook screens, with each student's name, icon,
 * rating, comment flag and read flag. The id sent as "classid" to getStudentApp.action depends on
 * the role: a dean uses the "classid" intent extra, and every other role uses the user's business
 * id. The list is fetched again in every onResume, and the success callback clears date before
 * refilling it, so each reload replaces the entries.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.HandbookStudentListAdapter;
import com.torrelia.core.entity.HandbookStudentListEntrty;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class HandbookStudentListActivity extends BaseTitleActivity
{
    private ListView listView;
    private HandbookStudentListAdapter adapter;
    private WebService task;
    private List<HandbookStudentListEntrty> date = new ArrayList<HandbookStudentListEntrty>();
    public static final String ISDEAN = "ISDEAN";
    /**
     * Set from the ISDEAN extra, or false when the extra is absent, and passed to the adapter
     * before the adapter is attached.
     */
    private boolean isDean=false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.handbook_studentlist_layout);
        setTitleShow(true, false);
        setTitleText(getString(R.string.handbook_title_name));
        isDean=getIntent().getBooleanExtra(ISDEAN, false);
        initView();
    }

    private void initView()
    {
        listView = (ListView) findViewById(R.id.handbook_student_listview);
        adapter = new HandbookStudentListAdapter(this);
        adapter.setDean(isDean);
        listView.setAdapter(adapter);
    }

    private void refresh()
    {
        adapter.init(date);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume()
    {
        // Loading here rather than in onCreate refetches the list each time the activity resumes.
        loadDate();
        super.onResume();
    }

    private void loadDate()
    {
        // This is the default for every role. The TEACHER branch below assigns the same value, and
        // only DEAN replaces it.
        String id = pre.getUser().getBusinessid();
        NetRequest request = new NetRequest();
        LinkedHashMap<String, String> map = WebService
                .getParams(HandbookStudentListActivity.this);
        if (pro.getRolecode().equals(RoleType.DEAN.ecode))
        {
            id = getIntent().getStringExtra("classid");
        } else if (pro.getRolecode().equals(RoleType.TEACHER.ecode))
        {
            id = pre.getUser().getBusinessid();
        }

        map.put("classid", id);
        // type is always sent as "1" alongside the chosen class id.
        map.put("type", "1");
        request.map = map;
        request.setUrl("getStudentApp.action");
        task = new WebService(this, request, new WebService.CallBack()
        {

            @Override
            public void success2(JSONObject result)
            {

            }

            @Override
            public void success(JsonObject result)
            {
                // date is cleared before parsing. If info is null, date stays empty, the adapter
                // keeps what it last showed and a no-students message is toasted.
                date.clear();
                JsonArray arr = GUtils.getAsJsonArray(result, "info");
                if (arr != null)
                {
                    for (int i = 0; i < arr.size(); i++)
                    {
                        JsonObject json = arr.get(i).getAsJsonObject();
                        HandbookStudentListEntrty entity = new HandbookStudentListEntrty();
                        String messageid = GUtils.getString(json, "messageid",
                                "");
                        String name = GUtils.getString(json, "name", "");
                        String icon = GUtils.getString(json, "icon", "");
                        String starts = GUtils.getString(json, "rating", "");
                        String haveComments = GUtils.getString(json,
                                "alreadycomment", "");
                        String isread = GUtils.getString(json,
                                "isread", "");
                        entity.messageid = messageid;
                        entity.name = name;
                        entity.icon = icon;
                        entity.starts = starts;
                        entity.haveComments = haveComments;
                        // The isread value is stored unchanged, as a string, in isRedPoint.
                        entity.isRedPoint=isread;
                        date.add(entity);
                    }
                    refresh();
                } else
                {
                    base.toast("暂无任何学生！");
                }
            }

            @Override
            public void failure(String result)
            {

            }

        });
        task.startTask();
    }
}
