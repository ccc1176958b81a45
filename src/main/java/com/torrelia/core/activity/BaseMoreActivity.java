/*
 * Builds a grid menu from the subclass's getDataMap, sets the column count from the screen width,
 * and sends taps back through opneActivity. Each map key serves both as the cell's image and as a
 * hidden id that the click handler reads back, so keys must be distinct integers the subclass
 * knows how to open; the map value is the label.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class BaseMoreActivity extends BaseTitleActivity implements
		AdapterView.OnItemClickListener {
	private GridView gridView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.fragment_grid);
		setTitleText("更多");
		setTitleShow(false, false);
		gridView = (GridView) findViewById(R.id.gridView);
		WindowManager manger = this.getWindowManager();
		Display display = manger.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// LinkedHashMap keeps the subclass's insertion order as the grid order.
		LinkedHashMap<Integer, String> data = getDataMap();

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (Integer key : data.keySet()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", key);
			map.put("itemText", data.get(key));
			// The same key is bound to a hidden id view so onItemClick can recover it from the
			// tapped cell.
			map.put("itemid", key);
			lstImageItem.add(map);
		}
		// Cells are sized for 80dp with 10dp spacing, converted to pixels for this screen.
		ColumnInfo colInfo = calculateColumnWidthAndCountInRow(screenWidth,
				Utils.dp2px(this, 80), Utils.dp2px(this, 10));

		gridView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
				LinearLayout.LayoutParams.FILL_PARENT));
		// Only the column count is applied; STRETCH_COLUMN_WIDTH then spreads the columns across
		// the full width.
		gridView.setNumColumns(colInfo.countInRow);

		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		SimpleAdapter gvsimpleAdapter = new SimpleAdapter(this, lstImageItem,
				R.layout.grid_item_more_row, new String[] { "itemImage",
						"itemText", "itemid" }, new int[] {
						R.id.gridview_itemImage, R.id.gridview_itemText,
						R.id.gridview_id });
		gridView.setAdapter(gvsimpleAdapter);
		gridView.setOnItemClickListener(this);
	}

	class ColumnInfo {
		public int width = 0;
		public int countInRow = 0;
	}

	/**
	 * 根据屏幕宽度计算每行列数和列宽
	 * 
	 * @param screenWidth
	 *            屏幕宽度
	 * @param howWideYouWant
	 *            子View宽度
	 * @param paddding
	 *            子View左右边距
	 */
	private ColumnInfo calculateColumnWidthAndCountInRow(int screenWidth,
			int howWideYouWant, int paddding) {

		ColumnInfo colInfo = new ColumnInfo();

		int fixedWidth = howWideYouWant;
		int countInRow = 0;

		// Rounds to the nearest whole number of cells. With screenWidth 1080 and fixedWidth 240,
		// spaceLeft is 120, at least half a cell, so countInRow is 4 and the width grows by 120/4
		// to 270. With screenWidth 1000, spaceLeft is 40, so countInRow is 5 and the width shrinks
		// by 40/5 to 232.
		int spaceLeft = screenWidth % fixedWidth;
		if (spaceLeft == 0) {
			countInRow = screenWidth / fixedWidth;
		} else {
			if (spaceLeft >= (fixedWidth / 2)) {
				countInRow = screenWidth / fixedWidth;
				fixedWidth = fixedWidth
						+ (fixedWidth - spaceLeft)
						/ countInRow;
			} else {
				countInRow = screenWidth / fixedWidth + 1;
				fixedWidth = fixedWidth
						- spaceLeft / countInRow;
			}
		}

		colInfo.countInRow = countInRow;
		// 间隔距离
		fixedWidth -= ((countInRow + 1) * paddding) / countInRow;
		// Takes off an equal share of countInRow + 1 gaps: with padding 30 and 4 columns, 150/4
		// gives 37 in integer division, so 270 becomes 233.
		colInfo.width = fixedWidth;
		return colInfo;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView id1 = (TextView) view.findViewById(R.id.gridview_id);
		// The hidden id text is parsed back into the integer key that getDataMap supplied.
		opneActivity(Integer.valueOf(id1.getText().toString()));
	}

	protected abstract void opneActivity(int id);

	protected abstract LinkedHashMap<Integer, String> getDataMap();
}
