/*
 * Process-wide singleton that mirrors two SharedPreferences files in public fields: user_config
 * for the signed-in user and sj_config for the merchant/agent account. Callers read and write the
 * fields directly. Only the fields named in the load and save methods survive a restart; the
 * location, update and totals fields live in memory only. Call loadUserConfig at start before
 * reading anything, and after changing a field call the matching save method, or the change is
 * lost on restart.
 */
package com.meltadex.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, the merchant/agent account and the last location; kept in SharedPreferences.
 */
public class UserConfig {
	private static final String USER = "user_config";
	private static final String SJ = "sj_config";
	/**
	 * Created lazily by instance() and never reset, so every caller shares the same fields.
	 */
	private static UserConfig config;

	// 用户
	public String phone = "";
	public String password = "";
	public String uid = "";
	public String gold = "";
	public String sound = "";
	public String hotline = "";
	public String userAddress = "";
	public String userUsername = "";
	public boolean isJD = false;
	public boolean isupdate = false;
	public String update_url = "";
	public boolean isloaded = false;

	// 定位
	public float lat, lnt;
	public float new_lat, new_lnt;
	public String sheng = "", shi = "", xian = "", zhen = "";
	public String address = "", street = "", street_no = "";
	public String mergedaddr = "", mergedname = "";

	// 商家/代理
	public boolean IsDL = false;
	public boolean SJisLogin = false;
	public String agent_id = "";
	public String SJlogin_name = "";
	public String SJnick_name = "";
	public String SJpwd = "";
	public String SJcommission = "";
	public String SJtrader_id = "";
	public String total = "", effective = "", settlement = "", auditing = "";

	/**
	 * synchronized so that two threads cannot each create an instance; access to the fields
	 * themselves is not synchronized.
	 */
	public static synchronized UserConfig instance() {
		if (config == null) {
			config = new UserConfig();
		}
		return config;
	}

	/** 启动时读取(App调用) */
	public void loadUserConfig(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		phone = sp.getString("phone", "");
		password = sp.getString("password", "");
		uid = sp.getString("uid", "");
		gold = sp.getString("gold", "");
		// Also reloads the sj_config fields, so this one call restores both accounts.
		getSJConfig(context);
	}

	/**
	 * apply() writes in the background, but the fields are already current, so any caller of
	 * instance() sees the new values at once.
	 */
	public void saveUserConfig(Context context) {
		context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit()
				.putString("phone", phone)
				.putString("password", password)
				.putString("uid", uid)
				.putString("gold", gold)
				.apply();
	}

	public void getSJConfig(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SJ, Context.MODE_PRIVATE);
		IsDL = sp.getBoolean("IsDL", false);
		SJisLogin = sp.getBoolean("SJisLogin", false);
		agent_id = sp.getString("agent_id", "");
		SJlogin_name = sp.getString("SJlogin_name", "");
		SJnick_name = sp.getString("SJnick_name", "");
		SJpwd = sp.getString("SJpwd", "");
		SJcommission = sp.getString("SJcommission", "");
		SJtrader_id = sp.getString("SJtrader_id", "");
	}

	public void saveSJConfig(Context context) {
		context.getSharedPreferences(SJ, Context.MODE_PRIVATE).edit()
				.putBoolean("IsDL", IsDL)
				.putBoolean("SJisLogin", SJisLogin)
				.putString("agent_id", agent_id)
				.putString("SJlogin_name", SJlogin_name)
				.putString("SJnick_name", SJnick_name)
				.putString("SJpwd", SJpwd)
				.putString("SJcommission", SJcommission)
				.putString("SJtrader_id", SJtrader_id)
				.apply();
	}

	/** 退出登录：清除用户 */
	public void exit(Context context) {
		// Clears only the user fields; the merchant/agent fields and sj_config stay as they are.
		phone = "";
		password = "";
		uid = "";
		gold = "";
		saveUserConfig(context);
	}
}
