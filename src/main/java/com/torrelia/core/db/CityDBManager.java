/*
 * Answers province, city and district lookups by scanning a comma-separated asset line by line and
 * keeping the rows whose parent code matches, so all three levels share one query routine.
 */
package com.torrelia.core.db;

import android.content.Context;

import com.torrelia.core.entity.CityEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据，来自 assets/city.txt，每行 "代码,上级代码,名称"，省的上级代码为0
 */
public class CityDBManager {
	private Context context;

	public CityDBManager(Context context) {
		this.context = context;
	}

	public List<CityEntity> queryProvince() {
		return query("0");
	}

	public List<CityEntity> queryCity(String provinceCode) {
		return query(provinceCode);
	}

	public List<CityEntity> queryDistrict(String cityCode) {
		return query(cityCode);
	}

	public List<String> ChangeToStringList(List<CityEntity> list) {
		List<String> names = new ArrayList<String>();
		for (CityEntity entity : list) {
			names.add(entity.name);
		}
		return names;
	}

	private List<CityEntity> query(String parentCode) {
		List<CityEntity> list = new ArrayList<CityEntity>();
		try {
			// The asset is reopened and read in full on every query; a read error is printed and
			// the rows collected so far are returned.
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("city.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] cols = line.split(",");
				// Lines without exactly three columns are skipped, e.g. a name that contains a
				// comma splits into four.
				if (cols.length == 3 && cols[1].equals(parentCode)) {
					CityEntity entity = new CityEntity();
					entity.code = cols[0];
					entity.name = cols[2];
					list.add(entity);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
