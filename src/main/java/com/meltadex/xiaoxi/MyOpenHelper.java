/*
 * Creates and versions the SQLite database xiaoxi.db, which holds one table, xiaox, with an
 * autoincrement _id, title, msg2 and time. dbutil opens it through getWritableDatabase or
 * getReadableDatabase.
 */
package com.meltadex.xiaoxi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyOpenHelper extends SQLiteOpenHelper{

    public MyOpenHelper(Context context) {
        // With version 5, opening a database stored under a lower version runs onUpgrade.
        super(context, "xiaoxi.db", null, 5);
    }

    //创建表
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table xiaox(_id integer primary key autoincrement,title varchar(30),msg2 varchar(200),time varchar(30))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
          // an earlier version's table may have msg2 already
          Cursor cursor = db.rawQuery("select * from xiaox limit 0", null);
          // A limit 0 query returns the column names but no rows; getColumnIndex gives -1 when
          // msg2 is absent.
          if (cursor.getColumnIndex("msg2") < 0) {
              db.execSQL("alter table xiaox add msg2 varchar(200)");
          }
          cursor.close();
    }
   

}
