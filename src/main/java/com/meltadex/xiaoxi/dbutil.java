/*
 * Stores and reads messages in the xiaox table through MyOpenHelper. The constructor sets the
 * shared static helper, so a dbutil must be constructed before the static delete or deleteAll is
 * called. Constructing another one replaces the helper for every caller. save inserts one row,
 * find lists all rows newest first, and the delete methods remove one row by _id or every row.
 */
package com.meltadex.xiaoxi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class dbutil {
    private static MyOpenHelper dbOpenHelper;
    public dbutil(Context context) {
        dbOpenHelper = new MyOpenHelper(context);
    }

    public void save(XiaoXi xiaoXi) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", xiaoXi.getTitle());
        values.put("msg2",xiaoXi.getMsg2());
        values.put("time",xiaoXi.getTime());
        //返回值是行号
        if(db.insert("xiaox", null, values) > 0)
            Log.e("消息","插入成功");
    }

    public List<XiaoXi> find() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // time DESC compares the stored strings, so newest-first holds only if times are written
        // in a text form that sorts like dates, such as zero-padded year-first.
        Cursor cursor = db.query("xiaox", null, null, null, null, null,
                "time DESC");
        List<XiaoXi> list = new ArrayList<XiaoXi>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String msg2  = cursor.getString(cursor.getColumnIndex("msg2"));
                String time  = cursor.getString(cursor.getColumnIndex("time"));
                String id  = cursor.getString(cursor.getColumnIndex("_id"));
                XiaoXi xiaoXi = new XiaoXi(title,msg2,time,id);
                list.add(xiaoXi);
            }
            cursor.close();
        } else {
            cursor.close();
            // An empty table gives null rather than an empty list, so callers must check for null.
            list = null;
        }
        return list;
    }
    public static int delete(String id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int delCount = 0;
        // parseInt throws NumberFormatException for an id that is not a number; a negative id
        // skips the delete and returns 0.
        if (Integer.parseInt(id) >= 0) {
            String whereClause = String.format("%s=?", "_id");
            String[] whereArgs = new String[] { id };
            try {
                delCount = db.delete("xiaox", whereClause, whereArgs);
            } catch (Exception ex) {
                db.close();
            }
            if (db != null)
                db.close();
        }
        return delCount;
    }
    public static int deleteAll() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int delCount = 0;
        String[] whereArgs = null;
        try {
            // A null where clause deletes every row, and delCount is the number of rows removed.
            delCount = db.delete("xiaox", null, whereArgs);
        } catch (Exception ex) {
            db.close();
        }
        if (db != null)
            db.close();
        return delCount;
    }
}
