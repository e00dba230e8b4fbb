/*
 * Unbound background service that loads stored call logs into the CallsLogUtils singleton on
 * creation and, five seconds later, asks the server once for the latest message. A message counts
 * as new when its ctime differs from the one saved under x_time in default preferences. A new
 * message is saved to preferences, shown as a notification that opens MyMessageActivity, stored
 * through dbutil and announced with an action_xiaoxi broadcast. The static change flag records
 * that a notification was shown, and isBackground is a standalone helper for checking the app
 * process's importance.
 */
package com.meltadex.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltadex.R;
import com.meltadex.activity.MyMessageActivity;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.CallsLogDB;
import com.meltadex.tools.CallsLogUtils;
import com.meltadex.xiaoxi.MyOpenHelper;
import com.meltadex.xiaoxi.XiaoXi;
import com.meltadex.xiaoxi.dbutil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContacterSyncService extends Service {
    private static final String TAG = "ContacterSyncService";
    private NotificationManager mNotificationManager;
    private MyOpenHelper helper;
  /**
   * Static, so it is readable without an instance; showIntentActivityNotify sets it to true and
   * nothing in this class sets it back.
   */
  public static   boolean change=false;

    /**
     * Created with the looper of the thread that builds the service, so the runnable posted from
     * onCreate runs on that thread.
     */
    Handler handler=new Handler();
    private  SharedPreferences sp;
    private SharedPreferences.Editor editor;
    public ContentObserver mObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
        }
    };
    private ContentObserver mCallLogObserver = new ContentObserver(
            new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
        }
    };
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        sp= PreferenceManager.getDefaultSharedPreferences(this);

        editor = PreferenceManager.getDefaultSharedPreferences(this)
                .edit();
        // Failures while reading the call log database are swallowed, so the delayed poll is still
        // scheduled even when no call logs were loaded.
        try {
            CallsLogDB callsLogDB = new CallsLogDB(getApplicationContext()); //通话记录数据库
            CallsLogUtils.instance().setCallsLogs(
                    callsLogDB.getAllCallsLog()); //得到所有的通话记录信息
        } catch (Exception e) {

        }
        // Schedules a single poll 5000 ms after creation; runnable does not post itself again, so
        // each onCreate queries the server only once.
        handler.postDelayed(runnable, 5000);

    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            getData();
        }
    };

    private void getData() {
        AppActionImpl appAction = new AppActionImpl(getApplicationContext());
        appAction.getNewsFromServer(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String title = data.getString("title");
                        String content = data.getString("content");
                        String ctime = data.getString("ctime");
                        // Defaults to "0" when nothing is stored, so on a first run any other
                        // ctime counts as new; e.g. stored "0" and received "42" is saved and
                        // shown, and a later response with "42" returns here.
                        String x_time = sp.getString("x_time", "0");
                        if (ctime.equals(x_time)) {
                            return;
                        } else {
                            // The new ctime is committed before the notification and database
                            // work, so a repeated response with the same ctime is skipped even if
                            // those later steps fail.
                            editor.putString("x_time", ctime);
                            editor.putString("title", title);
                            editor.putString("msg", content);
                            editor.commit();
                            showIntentActivityNotify(title, content);

                              // Only messages with a non-empty title or content are written to the
                              // local database and broadcast, the same test
                              // showIntentActivityNotify applies.
                              if(!title.equals("")||!content.equals("")) {
                                  XiaoXi xiaoxi=new XiaoXi(title,content,ctime);
                                  dbutil dbutil=new dbutil(getApplicationContext());
                                 dbutil. save(xiaoxi);
                                  //刷新消息界面
                                  sendBroadcast(new Intent("action_xiaoxi"));
                              }
                        }

                    }
                } catch (JSONException e) {
                    // A missing code, data or field throws before anything is committed, so x_time
                    // keeps its previous value and the message can still count as new later.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Network and server errors are ignored and no retry is scheduled.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    private void updateContacts() {
    }



    private void updateCallLogList() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags,
                              int startId) {

        return flags;
    }

    //在通知栏显示消息。
    public void showIntentActivityNotify(String title, String msg) {
        // The notification is skipped only when both title and message are empty; either one alone
        // is enough to show it.
        if(!title.equals("")||!msg.equals("")) {
        // 获取 NotificationCompat.Builder 对象
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        // 设置 NotificationCompat.Builder 参数
        mBuilder.setAutoCancel(true)// 点击后让通知将消失
                .setContentTitle("" + title)// 设置通知的标题
                .setContentText("" + msg)// 设置通知的内容
                .setTicker("有新消息") //通知首次出现在通知栏时显示
                .setSmallIcon(R.drawable.logo)// 设置通知小ICON
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
        ;
        //点击通知栏后，跳到这个界面中
        Intent resultIntent = new Intent(this, MyMessageActivity.class);
       // SINGLE_TOP reuses MyMessageActivity when it is already at the top of its task instead of
       // stacking another copy.
       resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, updated in place.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
       change=true;
        // 生成并通过 NotificationManager 的 notify() 方法发起通知
        Notification mNf = mBuilder.build();
        // The fixed id 101 means a newer message replaces the previous notification rather than
        // adding a second one.
        mNotificationManager.notify(101, mNf);
        }
    }


    //判断应用进程是否处于后台
    public static boolean isBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // The first process whose name equals the package name decides the result: only
        // IMPORTANCE_BACKGROUND returns true, and every other importance level returns false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        // Reached only when no running process matches the package name.
        return false;
    }
}
