/*
 * Shows a phone directory as a tree of TelNode entries under three top-level groups: principals,
 * teachers, and classes or parents. On creation the view is wired up and loadTelDate requests the
 * full directory with no filter. Tapping the search icon sends the same request with a name; the
 * reply is built into the same group shape but shown through a second adapter backed by
 * searchDate. Emptying the search box swaps the list back to the full-directory adapter and date
 * without a new request. The network callback fills date or searchDate, choosing between them by
 * whether classid and searchName were given.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.TelTreeAdapter;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.entity.TelNode;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 通讯录
 */
public class TelBookActivity extends BaseTitleActivity {

    /**
     * Adapter for the full directory, always bound to date.
     */
    private TelTreeAdapter mTelTreeAdapter;
    /**
     * Adapter for search results, always bound to searchDate, so a search never overwrites the
     * full tree.
     */
    private TelTreeAdapter mSearchTelTreeAdapter;
    /**
     * Top-level group nodes of the full directory, appended in the order principal, teacher,
     * class; insertDate reads index 2 as the class group, so that order must hold.
     */
    private List<TelNode> date = new ArrayList<TelNode>();
    /**
     * Search result groups; cleared before each search reply is applied and holding only groups
     * that came back with children.
     */
    private List<TelNode> searchDate = new ArrayList<TelNode>();
    private ListView mListView;
    private RelativeLayout searchButton;
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because initView looks up its views by id.
        initConetntView(R.layout.activity_telbook_layout);
        setTitleShow(true, false);
        setTitleText("通讯录");
        initView();
    }

    public void initView() {
        View v = findViewById(R.id.search);
        mEditText = (EditText) v.findViewById(R.id.search_edit);
        searchButton = (RelativeLayout) v.findViewById(R.id.search_icon);
        mEditText.setCursorVisible(true);
        mEditText.setFocusable(true);

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Typing alone never searches; the only reaction here is to an emptied box, which
            // restores the full directory already held in date.
            @Override
            public void afterTextChanged(Editable s) {
                String src = s.toString();
                if (TextUtils.isEmpty(src)) {
                    mTelTreeAdapter.setDate(date);
                    mListView.setAdapter(mTelTreeAdapter);
                    // Hides the cursor once the box is cleared, after setCursorVisible(true) in
                    // initView.
                    mEditText.setCursorVisible(false);
                }
            }
        });

        // A non-empty query starts a search with no classid; an empty one only shows a prompt and
        // sends nothing.
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String src = mEditText.getText().toString();
                if (!TextUtils.isEmpty(src)) {
                    loadTelDate(null, src);
                } else {
                    base.toast("请输入搜索内容！");
                }
            }
        });

        // Both adapters are created and bound before loadTelDate runs, so the callback always
        // finds them ready.
        mListView = (ListView) findViewById(R.id.tel_listview);
        mSearchTelTreeAdapter = new TelTreeAdapter(this);
        mTelTreeAdapter = new TelTreeAdapter(this);
        mSearchTelTreeAdapter.setDate(searchDate);
        mTelTreeAdapter.setDate(date);
        mListView.setAdapter(mTelTreeAdapter);
        // Initial load with neither classid nor name, which takes the full-directory path in the
        // callback.
        loadTelDate(null, null);
    }

    /**
     * Builds a fixed sample tree into date: 5 principals and 5 teachers as level-1 "tel" leaves,
     * and 5 class nodes at level 1, each holding 7 level-2 parent entries. Level 0 marks a group,
     * and the date field holds the group key that loadTelDate also uses.
     */
    public void buildDate() {
        TelNode node_yuanzhang = new TelNode();
        TelNode node_jiaoshi = new TelNode();
        TelNode node_jiazhang = new TelNode();
        List<TelNode> date_yuanzhang = new ArrayList<TelNode>();
        for (int i = 0; i < 5; i++) {
            TelNode node = new TelNode();
            node.tag = "tel";
            node.name = "园长" + i;
            node.level = 1;
            date_yuanzhang.add(node);
        }
        node_yuanzhang.level = 0;
        node_yuanzhang.name = "园长";
        node_yuanzhang.date = "yuanzhang";
        node_yuanzhang.childList = date_yuanzhang;
        List<TelNode> date_jiaoshi = new ArrayList<TelNode>();
        for (int i = 0; i < 5; i++) {
            TelNode node = new TelNode();
            node.tag = "tel";
            node.name = "教师" + i;
            node.level = 1;
            date_jiaoshi.add(node);
        }
        node_jiaoshi.level = 0;
        node_jiaoshi.name = "教师";
        node_jiaoshi.date = "jiaoshi";
        node_jiaoshi.childList = date_jiaoshi;
        List<TelNode> date_jiazhang = new ArrayList<TelNode>();
        for (int i = 0; i < 5; i++) {
            List<TelNode> child = new ArrayList<TelNode>();
            for (int j = 0; j < 7; j++) {
                TelNode node = new TelNode();
                node.name = "家长" + i;
                node.tag = "tel";
                node.level = 2;
                child.add(node);
            }
            TelNode node = new TelNode();
            node.name = "班级" + i;
            node.level = 1;
            node.date = "banji2";
            node.childList = child;
            date_jiazhang.add(node);
        }
        node_jiazhang.level = 0;
        node_jiazhang.name = "班级";
        node_jiazhang.date = "banji1";
        node_jiazhang.childList = date_jiazhang;

        date.add(node_yuanzhang);
        date.add(node_jiaoshi);
        date.add(node_jiazhang);
    }

    /*
     * 加载通讯录；searchName 非空时为搜索结果
     */
    private void loadTelDate(final String classid, final String searchName) {
        // Starts from the shared request parameters and adds classid and name only when non-empty,
        // so a null or "" argument is simply left out of the request.
        NetRequest request = new NetRequest();
        LinkedHashMap<String, String> map = WebService.getParams(this);

        if (!TextUtils.isEmpty(classid)) {
            map.put("classid", classid);
        }
        if (!TextUtils.isEmpty(searchName)) {
            map.put("name", searchName);
        }

        request.map = map;
        request.setUrl("getTelephoneDirectoryApp.action");
        // The work happens in success, which runs after startTask once the reply arrives; the
        // fields below are only changed there.
        WebService service = new WebService(this, request, new WebService.CallBack() {

            @Override
            public void success2(JSONObject result) {

            }

            @Override
            public void success(JsonObject result) {
                List<TelNode> listTemp = new ArrayList<TelNode>();
                TelNode node_yuanzhang = new TelNode();
                TelNode node_jiaoshi = new TelNode();
                TelNode node_jiazhang = new TelNode();
                List<TelNode> date_yuanzhang = new ArrayList<TelNode>();
                List<TelNode> date_jiaoshi = new ArrayList<TelNode>();
                List<TelNode> date_jiazhang = new ArrayList<TelNode>();

                // Fresh group nodes are built for every reply, so a search result never shares
                // node objects with the tree in date.
                node_yuanzhang.level = 0;
                node_yuanzhang.name = "园长";
                node_yuanzhang.date = "yuanzhang";

                node_jiaoshi.level = 0;
                node_jiaoshi.name = "教师";
                node_jiaoshi.date = "jiaoshi";

                node_jiazhang.level = 0;
                node_jiazhang.name = "班级";
                node_jiazhang.date = "banji1";

                // Each array may come back null when its key is absent; that group's section is
                // then skipped and its childList keeps whatever TelNode starts with.
                JsonArray teacher = GUtils.getAsJsonArray(result, "teacher");
                JsonArray principal = GUtils.getAsJsonArray(result, "principal");
                JsonArray parent = GUtils.getAsJsonArray(result, "parent");
                JsonArray classs = GUtils.getAsJsonArray(result, "classlist");


                // Teachers and principals each become level-1 leaves tagged "tel"; any missing
                // name, icon or tel field becomes "".
                if (teacher != null) {
                    for (int i = 0; i < teacher.size(); i++) {
                        TelNode node = new TelNode();
                        JsonObject teacher_obj = teacher.get(i).getAsJsonObject();
                        String name = GUtils.getString(teacher_obj, "name", "");
                        String icon = GUtils.getString(teacher_obj, "icon", "");
                        String tel = GUtils.getString(teacher_obj, "tel", "");

                        node.name = name;
                        node.tag = "tel";
                        node.level = 1;
                        node.icon = icon;
                        node.tel = tel;
                        date_jiaoshi.add(node);
                    }
                    node_jiaoshi.childList = date_jiaoshi;
                }

                if (principal != null) {
                    for (int i = 0; i < principal.size(); i++) {
                        TelNode node = new TelNode();
                        JsonObject principal_obj = principal.get(i).getAsJsonObject();
                        String name = GUtils.getString(principal_obj, "name", "");
                        String icon = GUtils.getString(principal_obj, "icon", "");
                        String tel = GUtils.getString(principal_obj, "tel", "");

                        node.name = name;
                        node.level = 1;
                        node.tag = "tel";
                        node.icon = icon;
                        node.tel = tel;
                        date_yuanzhang.add(node);
                    }
                    node_yuanzhang.childList = date_yuanzhang;
                }

                // Classes are read only on a plain load. Each becomes a level-1 "banji2" node
                // carrying its messageid, with no children yet; insertDate later finds a class by
                // that messageid.
                if (classs != null) {
                    if (TextUtils.isEmpty(searchName)) {
                        for (int i = 0; i < classs.size(); i++) {
                            TelNode node = new TelNode();
                            JsonObject classs_obj = classs.get(i).getAsJsonObject();
                            String messageid = GUtils.getString(classs_obj, "messageid", "");
                            String classname = GUtils.getString(classs_obj, "classname", "");

                            node.name = classname;
                            node.level = 1;
                            node.date = "banji2";
                            node.messageid = messageid;
                            date_jiazhang.add(node);
                        }
                        node_jiazhang.childList = date_jiazhang;
                    }
                }

                // Parents are read only when searching and go straight under the class group at
                // level 2, with no class node between. For example, a search that returns 2
                // parents gives that group exactly 2 level-2 children.
                if (parent != null) {
                    if (!TextUtils.isEmpty(searchName)) {
                        for (int i = 0; i < parent.size(); i++) {
                            TelNode node = new TelNode();
                            JsonObject parent_obj = parent.get(i).getAsJsonObject();
                            String name = GUtils.getString(parent_obj, "name", "");
                            String icon = GUtils.getString(parent_obj, "icon", "");
                            String tel = GUtils.getString(parent_obj, "tel", "");

                            node.name = name;
                            node.level = 2;
                            node.icon = icon;
                            node.tag = "tel";
                            node.tel = tel;
                            date_jiazhang.add(node);
                        }
                        node_jiazhang.childList = date_jiazhang;
                    }
                }

                // Without a classid, a plain load appends the three groups to date, while a search
                // rebuilds searchDate with only the groups that have children.
                if (TextUtils.isEmpty(classid)) {
                    if (TextUtils.isEmpty(searchName)) {
                        date.add(node_yuanzhang);
                        date.add(node_jiaoshi);
                        date.add(node_jiazhang);
                    } else {
                        searchDate.clear();
                        if (node_yuanzhang.childList.size() > 0) {
                            searchDate.add(node_yuanzhang);
                        }
                        if (node_jiaoshi.childList.size() > 0) {
                            searchDate.add(node_jiaoshi);
                        }
                        if (node_jiazhang.childList.size() > 0) {
                            // In search results, the class group holds parents directly, so its
                            // label is changed to the parents label.
                            node_jiazhang.name = "家长";
                            searchDate.add(node_jiazhang);
                        }
                    }
                } else {
                    // With a classid, the reply is meant for one class, and insertDate places it
                    // into the matching class node of the existing tree.
                    insertDate(listTemp, classid);
                }

                // Which adapter is shown depends only on searchName, not on classid.
                if (!TextUtils.isEmpty(searchName)) {
                    mSearchTelTreeAdapter.setDate(searchDate);
                    mListView.setAdapter(mSearchTelTreeAdapter);
                } else {
                    mTelTreeAdapter.setDate(date);
                    mListView.setAdapter(mTelTreeAdapter);
                }
            }

            @Override
            public void failure(String result) {
                // Any failed request shows the contact-not-found message, including the initial
                // full load.
                base.toast("搜索不到该联系人！");
            }

        });
        service.startTask();
    }

    /*
     * 插入数据
     */
    public void insertDate(List<TelNode> listTemp, String messageid) {

        // Returns early when the list is empty, which leaves every class node unchanged.
        if (date == null || listTemp.size() <= 0) {
            return;
        }
        // Index 2 is the class group because the callback appends principal, teacher and class in
        // that order; date needs at least three entries here.
        TelNode node_banji = date.get(2);
        List<TelNode> childList = node_banji.childList;
        for (int i = 0; i < childList.size(); i++) {
            TelNode node = childList.get(i);
            if (!TextUtils.isEmpty(node.messageid)) {
                if (node.messageid.equals(messageid)) {
                    // Only a class with no children is filled, so a class that already holds
                    // members keeps them when inserted into again.
                    if (node.childList.size() == 0) {
                        node.childList = listTemp;
                    }
                }
            }
        }
    }

}
