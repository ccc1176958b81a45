/*
 * Composes and sends a school notice. On creation it fetches the school's teachers, classes and
 * parents into a tree of Node groups (date). The select button passes that tree to a selection
 * screen. The returned selection (temp) becomes the display text (names) and, on publish,
 * comma-separated id lists plus a group-type code string sent to the server. Publishing needs date
 * loaded before selection, and non-blank names, non-blank content and a non-empty temp.
 */
package com.torrelia.indergarten.dean;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.activity.BaseTitleActivity;
import com.torrelia.core.activity.NotifacationSelectActivity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.entity.Node;
import com.torrelia.core.service.BlogService;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.dean.kindergarten.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class SchoolNoticeWriteActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private TextView notice_people;
	private ImageButton select_people;
	private EditText write_content;
	// 数据源
	private ArrayList<Node> date = new ArrayList<Node>();
	/**
	 * Selection list returned under request code 17. It is cleared when the selection screen opens
	 * and replaced, not merged, when a result arrives.
	 */
	private ArrayList<Node> temp = new ArrayList<Node>();

	private WebService task;
	private BlogService blogService;

	/**
	 * Comma-terminated list of whole-group codes, with "0," meaning no whole group. For example,
	 * selecting the whole parents and classes groups makes getNames turn "0," into "2,3,", and
	 * submitTask sends "2,3".
	 */
	private String type = "0,";

	/**
	 * Chooses between the flat search-style lookups and the group-tree lookups, both when building
	 * names and when publishing.
	 */
	private boolean isSearch = false;

	/**
	 * Comma-terminated recipient text; publishing checks it is not blank before anything else.
	 */
	private String names = "";
	private String tels = "";

	private boolean bAllParent = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_notice_write);
		setTitleShow(true, false);
		setTitleText(getString(R.string.tab_menu_school_notice));
		notice_people = (TextView) findViewById(R.id.id_notice_people);
		notice_people.setMovementMethod(ScrollingMovementMethod.getInstance());
		select_people = (ImageButton) findViewById(R.id.id_notice_select_people);
		write_content = (EditText) findViewById(R.id.id_blog_write_content);
		Button mainBtn = (Button) findViewById(R.id.id_blog_write_ok_btn);
		mainBtn.setOnClickListener(this);
		mainBtn.setText("发布");
		select_people.setOnClickListener(this);
		blogService = new BlogService(this);
		// The fetch is asynchronous, so until it succeeds the select button only shows the network
		// toast.
		loadDate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 19 carries ready-made names and phone numbers rather than nodes; temp is
		// left as it was, and publish still requires temp to be non-empty.
		if (resultCode == 19) {
			if (data != null) {
				names = data.getStringExtra("NAMES");
				tels = data.getStringExtra("TELS");
				bAllParent = data.getBooleanExtra("ALLPARENT", false);
				if (bAllParent) {
					// A comma goes in only when names already has text, so "A,B" becomes
					// "A,B,<all-parents label>" and an empty value becomes just the label.
					if (names.length() > 0) {
						names += ",";
						names += getString(com.torrelia.indergarten.core.R.string.contact_all_parent);
					} else {
						names += getString(com.torrelia.indergarten.core.R.string.contact_all_parent);
					}
				}
				notice_people.setText(names);
			}
		} else if (requestCode == 17) {
			if (data != null) {
				Bundle budle = data.getBundleExtra("noticebudle2");
				List<Node> ss = (ArrayList<Node>) budle.getSerializable("notice2");
				isSearch = data.getBooleanExtra("ISSEARCH", false);
				// Replacing temp means a new selection discards any earlier one.
				temp.clear();
				temp.addAll(ss);
				if (isSearch) {// 如果是匹配去人员组装起来的
					// Search mode lists every selected node whatever its group. names keeps the
					// trailing comma, but the display drops it; "A,B," shows as "A,B".
					String src = getSearchName();
					names = src;
					if (!TextUtils.isEmpty(src)) {
						if (src.length() > 0)
							src = src.substring(0, src.length() - 1);
						notice_people.setText(src);
					}
				} else {// 如果是点击
					// Resetting type is needed because each getNames call appends a code, so
					// repeated selections would otherwise pile codes onto the old ones.
					type = "0,";
					// Order is parents, teachers, classes. Each piece ends with a comma, so the
					// pieces join directly, e.g. the whole-parents label plus teacher X gives
					// "<label>,X,".
					String par = getTypeNames(1);
					String tea = getTypeNames(2);
					String classes = getTypeNames(3);
					String s = "";
					if (!TextUtils.isEmpty(par))
						s = s + par;
					if (!TextUtils.isEmpty(tea))
						s = s + tea;
					if (!TextUtils.isEmpty(classes))
						s = s + classes;
					if (!TextUtils.isEmpty(s)) {
						names = s;
						s = s.substring(0, s.length() - 1);
						notice_people.setText(s);
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_blog_write_ok_btn:
			// Checks run in this order: recipients, then content, then that a node selection
			// exists.
			if (StringUtils.isBlank(names)) {
				base.toast("请选择要通知的对象");
			} else if (StringUtils.isBlank(write_content.getText().toString())) {
				base.toast("请输入通知内容");
			} else {// 在这里转换成ID
				if (temp.size() > 0) {
					// 匹配发送
					if (isSearch) {
						// The type-filtered lookup uses loadDate's type codes (2 parents, 1
						// teachers, 3 classes), which is why 2 fills the parentids slot. Type is
						// fixed at "0," since search results carry no whole groups.
						submitTask(write_content.getText().toString(), "0,",
								getSearchMessageid(2), getSearchMessageid(1),
								getSearchMessageid(3));
					} else {
						// The group lookups use their own numbering (1 parents, 2 teachers, 3
						// classes), matching the submitTask slots in order.
						submitTask(write_content.getText().toString(), type,
								getMessageid(1), getMessageid(2),
								getMessageid(3));
					}
				} else {
					base.toast("请选择您要发送的联系人！");
				}
			}
			break;
		case R.id.id_notice_select_people:
			if (date.size() > 0) {// 转入下一页的时候传过去了
				// Each selection starts blank; the screen receives the full tree, not the previous
				// choice.
				notice_people.setText("");
				temp.clear();
				Intent intent = new Intent(SchoolNoticeWriteActivity.this,
						NotifacationSelectActivity.class);
				Bundle budle = new Bundle();
				budle.putSerializable("notice", date);
				intent.putExtra("noticebudle", budle);
				startActivityForResult(intent, 17);
			} else {
				base.toast("暂未获取到任何人员信息，请检查网络！");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Builds up to three group roots, in the order teachers, classes, parents. Each root is a
	 * parentless Node with a type code (1, 3, 2) that its children share. A missing array leaves
	 * that group out. The failure callback does nothing.
	 */
	private void loadDate() {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		request.map = map;
		request.setUrl("getClassesAndUsersBySchoolApp.action");
		task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				// Each array found under "info" is checked for null before use, which decides
				// whether its group node is added at all.
				JsonObject json = GUtils.getAsJsonObject(result, "info");
				JsonArray json_teacher = GUtils.getAsJsonArray(json, "teachers");
				JsonArray json_pars = GUtils.getAsJsonArray(json, "parents");
				JsonArray json_classes = GUtils.getAsJsonArray(json, "classes");
				if (json_teacher != null) {
					Node node_teacher = new Node(true, "老师", null);
					node_teacher.setType(1);
					List<Node> list_tea = new ArrayList<Node>();
					for (int i = 0; i < json_teacher.size(); i++) {
						JsonObject json_s = json_teacher.get(i)
								.getAsJsonObject();
						String messageid = GUtils.getString(json_s,
								"messageid", "");
						String name = GUtils.getString(json_s, "name", "");
						String tel = GUtils.getString(json_s, "tel", "");
						String icon = GUtils.getString(json_s, "icon", "");
						Node node = new Node(false, name, node_teacher);
						node.setType(1);
						node.setIcon(icon);
						node.setMessageid(messageid);
						node.setTel(tel);
						list_tea.add(node);
					}
					node_teacher.setChildren(list_tea);
					date.add(node_teacher);
				}
				if (json_classes != null) {
					Node node_classes = new Node(true, "班级", null);
					node_classes.setType(3);
					List<Node> list_classes = new ArrayList<Node>();
					for (int i = 0; i < json_classes.size(); i++) {
						JsonObject json_s = json_classes.get(i)
								.getAsJsonObject();
						String messageid = GUtils.getString(json_s,
								"messageid", "");
						// Class entries use "classname" and carry no phone number or icon, unlike
						// people.
						String name = GUtils.getString(json_s, "classname", "");
						Node node = new Node(false, name, node_classes);
						node.setType(3);
						node.setMessageid(messageid);
						list_classes.add(node);
					}
					node_classes.setChildren(list_classes);
					date.add(node_classes);
				}
				if (json_pars != null) {
					Node node_pars = new Node(true, "家长", null);
					node_pars.setType(2);
					List<Node> list_par = new ArrayList<Node>();
					for (int i = 0; i < json_pars.size(); i++) {
						JsonObject json_s = json_pars.get(i).getAsJsonObject();
						String messageid = GUtils.getString(json_s,
								"messageid", "");
						String name = GUtils.getString(json_s, "name", "");
						String tel = GUtils.getString(json_s, "tel", "");
						String icon = GUtils.getString(json_s, "icon", "");
						Node node = new Node(false, name, node_pars);
						node.setType(2);
						node.setIcon(icon);
						node.setMessageid(messageid);
						node.setTel(tel);
						list_par.add(node);
					}
					node_pars.setChildren(list_par);
					date.add(node_pars);
				}
			}

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void failure(String result) {

			}
		});
		task.startTask();
	}

	// 相对应获取指定里面的人名
	private String getTypeNames(int index) {
		String result = "";
		if (temp.size() > 0) {
			for (int i = 0; i < temp.size(); i++) {
				Node node = temp.get(i);
				if (index == 1 && node.getLevel() == 1
						&& node.getName().equals("家长")) {
					result = getNames(node, 1);
					break;
				} else if (index == 2 && node.getLevel() == 1
						&& node.getName().equals("老师")) {
					result = getNames(node, 2);
					break;
				} else if (index == 3 && node.getLevel() == 1
						&& node.getName().equals("班级")) {
					result = getNames(node, 3);
					break;
				}
			}
		}
		return result;
	}

	// 相对应获取模糊搜索 选择中所有选中的名字
	private String getSearchName() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < temp.size(); i++) {
			Node node = temp.get(i);
			if (node.isSelected()) {
				buf.append(node.getName());
				buf.append(",");
			}
		}
		return buf.toString();
	}

	// 根据指定类型 从相对应的选择中 返回选择了的结果
	private String getSearchMessageid(int index) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < temp.size(); i++) {
			Node node = temp.get(i);
			if (node.isSelected() && node.getType() == index) {
				buf.append(node.getMessageid());
				buf.append(",");
			}
		}
		return buf.toString();
	}

	/**
	 * Mirrors getTypeNames but collects ids through getMessageidList, with the same 1 parents, 2
	 * teachers, 3 classes numbering.
	 */
	private String getMessageid(int index) {
		String result = "";
		if (temp.size() > 0) {
			for (int i = 0; i < temp.size(); i++) {
				Node node = temp.get(i);
				if (index == 1 && node.getLevel() == 1
						&& node.getName().equals("家长")) {
					result = getMessageidList(node, 1);
					break;
				} else if (index == 2 && node.getLevel() == 1
						&& node.getName().equals("老师")) {
					result = getMessageidList(node, 2);
					break;
				} else if (index == 3 && node.getLevel() == 1
						&& node.getName().equals("班级")) {
					result = getMessageidList(node, 3);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * If the group itself is selected, returns the "all" label and, as a side effect on the type
	 * field, removes "0," and appends that group's code. For example, with type "0," and index 1,
	 * it returns "所有家长," and type becomes "2,". Otherwise it returns the selected children's
	 * names.
	 */
	private String getNames(Node node, int index) {
		String result = "";
		StringBuffer buf = new StringBuffer();
		if (node.isSelected() && node.getLevel() == 1) {
			if (type.contains("0,")) {
				type = type.replace("0,", "");
			}
			if (index == 1) {
				result = "所有家长,";
				type += "2,";
			} else if (index == 2) {
				result = "所有教师,";
				type += "1,";
			} else if (index == 3) {
				result = "所有班级,";
				type += "3,";
			}
		} else {
			List<Node> child = node.getChildren();
			if (child.size() > 0) {
				for (int i = 0; i < child.size(); i++) {
					if (child.get(i).isSelected()) {
						buf.append(child.get(i).getName());
						buf.append(",");
					}
				}
				result = buf.toString();
			}
		}
		return result;
	}

	/**
	 * Returns "" for a wholly selected group, since that group travels as a type code instead.
	 * Otherwise it returns the selected children's ids, comma-terminated.
	 */
	private String getMessageidList(Node node, int index) {
		String result = "";
		StringBuffer buf = new StringBuffer();
		if (!node.isSelected()) {
			List<Node> child = node.getChildren();
			if (child.size() > 0) {
				for (int i = 0; i < child.size(); i++) {
					if (child.get(i).isSelected()) {
						buf.append(child.get(i).getMessageid());
						buf.append(",");
					}
				}
				result = buf.toString();
			}
		}
		return result;
	}

	/**
	 * Each list argument ends with a comma, so one trailing character is cut before sending, e.g.
	 * "12,15," becomes "12,15". Empty lists are left out of the request.
	 */
	private void submitTask(String text, String type, String parentids,
			String teacherids, String classids) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("text", text);
		if (!TextUtils.isEmpty(type))
			map.put("type", type.substring(0, type.length() - 1));
		if (!TextUtils.isEmpty(parentids))
			map.put("parentids", parentids.substring(0, parentids.length() - 1));
		if (!TextUtils.isEmpty(teacherids))
			map.put("teacherids",
					teacherids.substring(0, teacherids.length() - 1));
		if (!TextUtils.isEmpty(classids))
			map.put("classids", classids.substring(0, classids.length() - 1));
		request.map = map;
		request.setUrl("publicInteractionToAllApp.action");
		task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				// Success closes the screen; on failure the screen stays open with its content so
				// sending can be retried.
				base.toast("发送成功！");
				finish();
			}

			@Override
			public void failure(String result) {
				base.toast("发送失败！");
			}
		});
		task.setDialogMessage("正在发送...");
		task.startTask();
	}

}
