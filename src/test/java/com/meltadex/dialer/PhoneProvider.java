/*
 * An in-memory ContentProvider for tests. It holds one SQLite database with a call_log table and a
 * phones table, chosen by each URI's authority. Inserts are stored and queries are answered;
 * update and delete change nothing and return 0.
 */
package com.meltadex.dialer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The phone's call log and contacts providers (a device), in memory: holds what is inserted. */
public class PhoneProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// create(null) makes a database with no file, so its rows live only as long as this
		// provider instance.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table call_log(_id integer primary key, name, number, date integer, type integer)");
		// The column names match the ContactsContract Phone columns (contact_id, display_name,
		// data1 for the number, sort_key), so queries written against those constants work here.
		db.execSQL("create table phones(_id integer primary key, contact_id, display_name, data1, sort_key)");
		return true;
	}

	private String table(Uri uri) {
		// Any authority other than "call_log", including com.android.contacts, maps to the phones
		// table.
		return "call_log".equals(uri.getAuthority()) ? "call_log" : "phones";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		return db.query(table(uri), projection, selection, args, null, null, sort);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The new row id from db.insert is appended to the URI; a failed insert gives -1, which is
		// appended as is.
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
