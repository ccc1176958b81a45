/*
 * Fetches one student's physical measurements from getStandardBodyApp.action and shows them as
 * grouped cards. The response's info array holds groups, each with a type title and a list of
 * items that carry name, value, standard, unit and icon. loadDate parses these into
 * PhysicaReadSingle objects in the all list, then passes that list to showLayout. showLayout
 * inflates one section per group into linAll and one rounded, coloured card per named item.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.entity.PhysicaReadSingle;
import com.torrelia.core.entity.PhysicalQualityEntity;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 对应的详细
 */
public class PhysicalQualityReadActivity extends BaseTitleActivity {
	private LinearLayout linAll;
	private List<PhysicaReadSingle> all = new ArrayList<>();
	/**
	 * Ten card colours, chosen by item index within a group modulo 10, so the eleventh item reuses
	 * the first colour.
	 */
	private String[] color = { "#70b2e2", "#fc775d", "#6bcf8e", "#f5ba56",
			"#ff5a72", "#9bcc6a", "#ffc636", "#6ed0db", "#aea2da", "#7e89e6" };
	private WebService task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.physicalquality_read_layout);
		setTitleShow(true, false);
		setTitleText(getString(R.string.physicalquatily_title_name));
		initView();
	}

	private void initView() {
		linAll = (LinearLayout) findViewById(R.id.lin_physical);
		loadDate();
	}

	@SuppressLint("InflateParams")
	private void showLayout(List<PhysicaReadSingle> list) {
		// Sections are appended to linAll without clearing it first; it is drawn once per load.
		for (int i = 0; i < list.size(); i++) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.physicalquality_read_item, null);
			LinearLayout lin = (LinearLayout) v
					.findViewById(R.id.physical_all_lin);
			TextView title = (TextView) v.findViewById(R.id.physical_title_name);
			PhysicaReadSingle sigle = list.get(i);
			title.setText(sigle.type);
			for (int j = 0; j < sigle.list.size(); j++) {
				PhysicalQualityEntity entity = sigle.list.get(j);
				// Items with an empty name get no card, but their group section and title are
				// still added.
				if (!TextUtils.isEmpty(entity.name)) {
					View m = LayoutInflater.from(this).inflate(
							R.layout.physical_read_item, null);
					// The eight radii are an x and y pair for each corner, so all four corners get
					// a radius of 15. Each card gets a new drawable because each card's paint
					// colour differs.
					float[] f = new float[] { 15, 15, 15, 15, 15, 15, 15, 15 };
					RoundRectShape shape = new RoundRectShape(f, null, null);
					ShapeDrawable drawable = new ShapeDrawable(shape);

					Paint paint = drawable.getPaint();
					drawable.getPaint().setStyle(Paint.Style.FILL);
					// j counts every item, including skipped ones, so colour follows list
					// position. If item 1 has no name, items 0 and 2 get the first and third
					// colours.
					paint.setColor(Color.parseColor(color[j % 10]));
					ImageView img = (ImageView) m
							.findViewById(R.id.physical_gender_part1_img);
					TextView name = (TextView) m
							.findViewById(R.id.physical_gender_part1_hint);
					TextView value = (TextView) m
							.findViewById(R.id.physical_gender_part2);
					TextView stender = (TextView) m
							.findViewById(R.id.physical_gender_part3);
					LinearLayout lins = (LinearLayout) m
							.findViewById(R.id.physical_gender_part1);
					lins.setBackgroundDrawable(drawable);
					ImageUtil.Showbitmap(entity.icon, img);
					name.setText(entity.name);
					value.setText(entity.value);
					stender.setText(entity.standard);
					lin.addView(m);
				}
			}
			linAll.addView(v);
		}
	}

	private void loadDate() {
		String id = getIntent().getStringExtra("studentid");
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		// For a parent role the intent's studentid is replaced by the user's own business id.
		if (pro.getRolecode().equals(RoleType.PATRIARCH.ecode)) {
			id = pre.getUser().getBusinessid();
		}
		map.put("studentid", id);
		map.put("type", "1");
		request.map = map;
		request.setUrl("getStandardBodyApp.action");
		task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						JsonObject json = arr.get(i).getAsJsonObject();
						PhysicaReadSingle single = new PhysicaReadSingle();
						List<PhysicalQualityEntity> list = new ArrayList<>();
						String type = GUtils.getString(json, "type", "");
						single.type = type;
						JsonArray arr2 = GUtils.getAsJsonArray(json, "list");

						// If any group has no list array, the callback returns at once. Groups
						// already parsed stay in all, but showLayout is not called and nothing is
						// drawn.
						if (arr2 == null) {
							return;
						}
						for (int j = 0; j < arr2.size(); j++) {
							PhysicalQualityEntity entity = new PhysicalQualityEntity();
							JsonObject json2 = arr2.get(j).getAsJsonObject();
							String messageid = GUtils.getString(json2,
									"messageid", "");
							String name = GUtils.getString(json2, "name", "");
							String standard = GUtils.getString(json2,
									"standard", "");
							String unit = GUtils.getString(json2, "unit", "");
							String value = GUtils.getString(json2, "value", "");
							String icon = GUtils.getString(json2, "icon", "");
							entity.messageid = messageid;
							entity.name = name;
							entity.standard = standard;
							entity.unit = unit;
							entity.value = value;
							entity.icon = icon;
							// Logs each parsed item's name under the qualitylog tag.
							Log.i("qualitylog", "-name-->" + entity.name);
							list.add(entity);
						}
						single.list.addAll(list);
						all.add(single);
					}
					showLayout(all);
				} else {
					// A missing info array only shows a toast, leaving linAll empty.
					base.toast("该学生暂无任何数据！");
				}
			}

			@Override
			public void success2(JSONObject result) {
			}

			// Failure is ignored, with no toast, so the screen stays empty.
			@Override
			public void failure(String result) {
			}
		});
		task.startTask();
	}
}
