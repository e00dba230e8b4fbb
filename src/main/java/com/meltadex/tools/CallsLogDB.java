/*
 * Reads the system call log newest first and groups its rows by number into ContactBean objects.
 * Rows arrive by descending date, so the first row for a number creates its bean. The result is
 * therefore ordered by each number's latest call, and each bean's calls run from newest to oldest.
 */
package com.meltadex.tools;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * 通话记录数据库: 读系统通话记录, 按号码分组
 */
public class CallsLogDB {
	private Context context;

	public CallsLogDB(Context context) {
		this.context = context;
	}

	/** 所有通话记录, 每个号码一项, 按最近一次通话排序 */
	public LinkedList<ContactBean> getAllCallsLog() {
		LinkedList<ContactBean> logs = new LinkedList<>();
		Map<String, ContactBean> byNumber = new HashMap<>();
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE},
				null, null, CallLog.Calls.DATE + " DESC");
		if (cursor == null) {
			// Without a cursor the method returns an empty list rather than null.
			return logs;
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.CHINA);
		String today = day.format(new Date());
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			String number = cursor.getString(1);
			Date date = new Date(cursor.getLong(2));
			ContactBean bean = byNumber.get(number);
			if (bean == null) {
				bean = new ContactBean();
				// The name comes from the newest call; when the log has no cached name, the number
				// is shown in its place.
				bean.contactName = TextUtils.isEmpty(name) ? number : name;
				bean.contactNumber = number;
				byNumber.put(number, bean);
				logs.add(bean);
			}
			ContactBean.CallLogBean call = new ContactBean.CallLogBean();
			call.type = cursor.getInt(3);
			call.date = day.format(date);
			call.time = hour.format(date);
			// Compares formatted day strings, so a call at 00:05 today counts as today and one at
			// 23:59 yesterday does not.
			call.istoday = today.equals(call.date);
			bean.list.add(call);
		}
		cursor.close();
		return logs;
	}
}
