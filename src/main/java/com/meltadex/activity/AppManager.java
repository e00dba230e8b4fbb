/*
 * Gives the app one shared AppManager that starts activities and ends the process; getAppManager
 * creates it on the first call. Each public startActivity overload fills in defaults (no finish,
 * no extras) and hands off to the private version. That version builds the Intent, copies any
 * Bundle extras, starts the target and, if asked, finishes the caller.
 */
package com.meltadex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AppManager {
	private static AppManager instance;
	private String tag = "AppManager";
	private AppManager() {
		
	}
	public static AppManager getAppManager(){
		// The instance is made only while none exists, so every later call returns the same
		// object.
		if(null==instance){
			instance = new AppManager();
		}
		return instance;
	}

	/**開啟頁面
	 * @param cls　要開啟Activity的類別
	 * @param isfinish　true:執行finish();false:未執行finish();
	 * @param bundle
	 */
	private void startActivity(Activity act,Class<?> cls,boolean isfinish,Bundle bundle){
		
		// A null caller only logs an error: nothing is started and no exception is raised.
		if(act!=null){
			Intent intent = new Intent(act,cls);
			if(bundle!=null){
				intent.putExtras(bundle);
			}
			act.startActivity(intent);
			// finish runs after startActivity, so the caller leaves the back stack only once the
			// new screen has been launched.
			if(isfinish){
				act.finish();
			}
		}else{
			Log.e(tag, "act can't be null");
		}
	}
	/**開啟頁面
	 * @param cls　要開啟Activity的類別
	 * @param isfinish　true:执行finish();false:未执行finish();
	 */
	public void startActivity(Activity act,Class<?> cls,boolean isfinish){
		startActivity(act, cls, isfinish, null);
	}
	/**開啟頁面
	 * @param cls　要開啟Activity的類別
	 */
	public void startActivity(Activity act,Class<?> cls){
		startActivity(act, cls, false, null);
	}
	
	/**开启页面
	 * @param cls　要開啟Activity的類別
	 * @param bundle
	 */
	public void startActivity(Activity act,Class<?> cls,Bundle bundle){
		startActivity(act, cls, false, bundle);
	}
	//退出程式
	@SuppressLint("NewApi")
	public void AppExit(Context context) {
        try {  
            // killBackgroundProcesses is asked for the app's own package before System.exit(0); if
            // getting the service or killing throws, the catch still exits with 0.
            ActivityManager activityMgr= (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);activityMgr.killBackgroundProcesses(context.getPackageName());  
            System.exit(0);  
        } catch (Exception e) {  
            System.exit(0);  
        }  
    }  
}
