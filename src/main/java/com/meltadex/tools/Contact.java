/*
 * Holder for one address-book contact, filled by ContactDB; refresh reloads its numbers from the
 * contacts provider by contact id.
 */
package com.meltadex.tools;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录里的一个联系人
 */
public class Contact {
	public String id;// contact_id
	public String name;
	public String name_title;// 头像上的字
	public String num;// 第一个号码
	public String sort_key;// 首字母, 非字母为 "#"
	public String name_pinyin;
	public String name_first_letter;
	public int icon;// 头像底色 1-5
	public List<String> numerosOrAddresses = new ArrayList<>();

	/** 重新读取该联系人的全部号码 */
	public void refresh(ContentResolver resolver) {
		// Matches phone rows whose contact id equals id. Without a cursor the current numbers are
		// kept; otherwise they are replaced, and num is left unchanged.
		Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER},
				Phone.CONTACT_ID + "=?", new String[]{id}, null);
		if (cursor == null) {
			return;
		}
		numerosOrAddresses.clear();
		while (cursor.moveToNext()) {
			numerosOrAddresses.add(cursor.getString(0));
		}
		cursor.close();
	}
}
