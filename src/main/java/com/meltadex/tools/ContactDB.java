/*
 * Reads every phone row from the contacts provider and folds rows that share a contact id into one
 * Contact. The contacts are then sorted by group letter and pinyin, and the start of each letter
 * group is indexed. getAllOb takes its context from MainActivity and returns null when none
 * exists.
 */
package com.meltadex.tools;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.meltadex.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 读手机通讯录, 按首字母排序
 */
public class ContactDB {
	private static ContactDB db;

	public static synchronized ContactDB Instance() {
		if (db == null) {
			db = new ContactDB();
		}
		return db;
	}

	/**
	 * [0] 出现的首字母(List&lt;String&gt;), [1] 首字母 → 该组第一个联系人的位置, [2] 联系人;
	 * 应用未启动时为 null
	 */
	public Object[] getAllOb() {
		if (!MainActivity.isInstanciated()) {
			return null;
		}
		Context context = MainActivity.instance().getApplicationContext();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY}, null, null, null);
		List<Contact> contacts = new ArrayList<>();
		if (cursor != null) {
			Map<String, Contact> byId = new HashMap<>();
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				Contact c = byId.get(id);
				if (c != null) {
					// A contact with several numbers has one row per number, so later rows only
					// add their number.
					c.numerosOrAddresses.add(cursor.getString(2));
					continue;
				}
				c = new Contact();
				c.id = id;
				c.name = cursor.getString(1) == null ? "" : cursor.getString(1);
				c.num = cursor.getString(2);
				c.numerosOrAddresses.add(c.num);
				// The provider's sort key supplies the pinyin; without one the display name is
				// used.
				setPinyin(c, cursor.getString(3) == null ? c.name : cursor.getString(3));
				c.name_title = c.name.length() > 0 ? c.name.substring(0, 1) : "#";
				// Colour index from the name's hash, e.g. hash 7 gives 7 % 5 + 1 = 3.
				c.icon = Math.abs(c.name.hashCode()) % 5 + 1;
				byId.put(id, c);
				contacts.add(c);
			}
			cursor.close();
		}
		Collections.sort(contacts, new Comparator<Contact>() {
			@Override
			public int compare(Contact a, Contact b) {
				// "#" sorts below "A", so contacts with no Latin words form the first group;
				// within a letter the full pinyin decides the order.
				return (a.sort_key + a.name_pinyin).compareTo(b.sort_key + b.name_pinyin);
			}
		});
		LinkedHashSet<String> letters = new LinkedHashSet<>();
		Map<String, Integer> ints = new HashMap<>();
		for (int i = 0; i < contacts.size(); i++) {
			String key = contacts.get(i).sort_key;
			// The set keeps first-seen order, which after sorting is letter order, and ints
			// records the index of the first contact with each letter.
			if (letters.add(key)) {
				ints.put(key, i);
			}
		}
		return new Object[]{new ArrayList<>(letters), ints, contacts};
	}

	/** 排序键(如 "ZHANG 张 SAN 三")里的拼音: 全拼、各字首字母和分组字母 */
	private void setPinyin(Contact c, String key) {
		StringBuilder pinyin = new StringBuilder(), first = new StringBuilder();
		for (String word : key.split(" ")) {
			if (word.matches("[A-Za-z]+")) {
				pinyin.append(word.toLowerCase());
				first.append(Character.toLowerCase(word.charAt(0)));
			}
		}
		c.name_pinyin = pinyin.toString();
		c.name_first_letter = first.toString();
		// "ZHANG 张 SAN 三" gives pinyin "zhangsan", letters "zs" and group "Z"; a key with no Latin
		// words gets "#".
		c.sort_key = first.length() > 0 ? first.substring(0, 1).toUpperCase() : "#";
	}
}
