/*
 * Loads the details of one reading item and opens the screen that fits its type. loadDetails fills
 * goods from the server reply, using the list entry's values where a field is missing, and shows
 * the icon, name, price and text. On a tap, picture books (8) get their messageid and title as
 * extras. Stories (9) are handed over through MyApplication fields. All other types, including
 * songs (1), first have their lyrics written to a .lrc file and then go to the sound player with
 * goods as an extra.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.core.Constants;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.BabyGoodsDetailsEntity;
import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.core.entity.BookMarkEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.indergarten.core.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 读物详情（extra "BABYGOODSDETAILSACTIVITY"）：儿歌(1)播放、故事(9)阅读、绘本(8)翻看
 */
public class BabyGoodsDetailsActivity extends BaseTitleActivity implements View.OnClickListener {
	/**
	 * The list entry passed in. It supplies the messageid for the request, the fallback values and
	 * the type that onClick switches on.
	 */
	private BabyGoodsListEntity entity;
	/**
	 * Filled by loadDetails and read by onClick and saveLrc.
	 */
	private BabyGoodsDetailsEntity goods = new BabyGoodsDetailsEntity();
	private ImageView icon;
	private TextView name, price, text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_baby_goods_details);
		setTitleShow(true, false);
		setTitleText(getString(R.string.tab_menu_detail));
		entity = (BabyGoodsListEntity) getIntent().getSerializableExtra("BABYGOODSDETAILSACTIVITY");
		icon = (ImageView) findViewById(R.id.baby_goods_icon);
		name = (TextView) findViewById(R.id.baby_goods_name);
		price = (TextView) findViewById(R.id.baby_goods_price);
		text = (TextView) findViewById(R.id.baby_goods_text);
		findViewById(R.id.baby_goods_open).setOnClickListener(this);
		loadDetails();
	}

	private void loadDetails() {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		// Fixed type "0" for this details request, whatever the item's own type is.
		map.put("type", "0");
		map.put("messageid", entity.getMessageid());
		request.map = map;
		request.setUrl("getProductDetailApp.action");
		new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success(JsonObject json) {
				// 绘本的详情只有图片和音频，名称等取列表中的值
				goods.setMessageid(entity.getMessageid());
				// Each field falls back to the list entry's value. For example, a reply without
				// "price" shows the price from the list.
				goods.setName(GUtils.getString(json, "name", entity.getTitle()));
				goods.setText(GUtils.getString(json, "text", entity.getContent()));
				goods.setPrice(GUtils.getString(json, "price", entity.getPrice()));
				goods.setImages(GUtils.getString(json, "miniature", entity.getIcon()));
				// url and content have no list fallback and default to an empty string.
				goods.setLink(GUtils.getString(json, "url", ""));
				goods.setContent(GUtils.getString(json, "content", ""));
				// The lyrics are the same text as content; saveLrc writes content, and the file
				// goes under the LRCADDRESS folder.
				goods.setLrc(goods.getContent());
				goods.setPath(Constants.LRCADDRESS);
				ImageUtil.Showbitmap(goods.getImages(), icon);
				name.setText(goods.getName());
				price.setText("\uffe5 " + goods.getPrice());
				text.setText(goods.getText());
			}

			@Override
			public void success2(JSONObject result) {
			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}
		}).startTask();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Chosen by the list entry's type. Any type other than 8 or 9, such as 1, takes the
		// default branch.
		switch (entity.getType()) {
		case 8:
			intent.setClass(this, BabyPicBookActivity.class);
			intent.putExtra("messageid", entity.getMessageid());
			intent.putExtra("title", goods.getName());
			break;
		case 9:
			// 阅读页从MyApplication取书和书签，新打开从头读
			BookMarkEntity mark = new BookMarkEntity();
			mark.setX("0");
			mark.setY("0");
			// The reading page gets the book and a 0,0 bookmark through static fields, not through
			// intent extras.
			MyApplication.entity = goods;
			MyApplication.markEntity = mark;
			intent.setClass(this, BabyReadBookActivity.class);
			break;
		default:
			// Written before the player starts, so the lyric file already exists when the player
			// reads it.
			saveLrc();
			intent.setClass(this, BabyPlaySoundActivity.class);
			intent.putExtra(BabyPlaySoundActivity.BABYPLAYSOUNDACTIVITY, goods);
			intent.putExtra("title", goods.getName());
			break;
		}
		startActivity(intent);
	}

	/**
	 * 歌词存为 path/name.lrc，播放页从该文件读取
	 */
	private void saveLrc() {
		// An empty or null content writes no file, and the player is still started.
		if (TextUtils.isEmpty(goods.getContent())) {
			return;
		}
		try {
			File dir = new File(goods.getPath());
			// Creates any missing parent folders. If the folder already exists nothing changes.
			dir.mkdirs();
			// The file name is the item name plus ".lrc". An item with the same name overwrites
			// the earlier file.
			FileWriter writer = new FileWriter(new File(dir, goods.getName() + ".lrc"));
			writer.write(goods.getContent());
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
