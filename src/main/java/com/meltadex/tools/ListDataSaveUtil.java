/*
 * Reads a list of maps kept as one JSON string under a key in a private SharedPreferences file,
 * and turns missing data into an empty list so callers can iterate without null checks.
 */
package com.meltadex.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 以JSON形式保存在SharedPreferences中的列表
 */
public class ListDataSaveUtil {
	private SharedPreferences preferences;

	public ListDataSaveUtil(Context context, String preferenceName) {
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}

	/** 读取key下保存的列表, 没有时为空列表 */
	public List<Map<String, Object>> getDataList(String key) {
		String json = preferences.getString(key, null);
		if (json == null) {
			return new ArrayList<Map<String, Object>>();
		}
		// The anonymous TypeToken subclass carries the generic list-of-maps type to Gson; Gson
		// gives null for an empty JSON string, which the next line turns into an empty list.
		List<Map<String, Object>> list = new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {
		}.getType());
		return list == null ? new ArrayList<Map<String, Object>>() : list;
	}
}
