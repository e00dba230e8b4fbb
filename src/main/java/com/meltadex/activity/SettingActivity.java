/*
 * Runs the settings screen. It lists entries that open other screens, checks for an app update,
 * shows and clears the cache size, dials the hotline and logs out. loadData reads the installed
 * version name, shows it and asks the server whether a newer version exists. A positive reply
 * stores the download path in the shared UserConfig and reveals an update marker. The update entry
 * in onClick relies on that stored state and otherwise reports that the app is current.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltadex.R;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppAction;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.CacheUtil;
import com.meltadex.tools.TUtils;
import com.meltadex.ui.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private TextView back_btn;
    private TextView main_title;
    private RelativeLayout setting_recommend;
    private RelativeLayout setting_retake;
    private RelativeLayout setting_help;
    private RelativeLayout setting_update;
    private RelativeLayout setting_about;
    private RelativeLayout setting_exit;
    private RelativeLayout setting_callset;
    private TextView tv_setting_exit;
    private RelativeLayout setting_hotline;
    private RelativeLayout rel_quest_online;
    private RelativeLayout rel_user_msg, setting_cath;
    private TextView setting_version;
    private String vString;
    private TextView tx_cache;
    private TextView setting_up_info;

    private UserConfig config;

    @Override
    public void initVariables() {
        super.initVariables();
        config = UserConfig.instance();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The layout must be set before any getView lookup, or the lookups find nothing.
        setContentView(R.layout.setting);

        back_btn = this.getView(R.id.back_btn);
        main_title = this.getView(R.id.main_title);
        setting_recommend = this.getView(R.id.setting_recommend);
        setting_retake = this.getView(R.id.setting_retake);
        setting_help = this.getView(R.id.setting_help);
        setting_update = this.getView(R.id.setting_update);
        setting_about = this.getView(R.id.setting_about);
        setting_exit = this.getView(R.id.setting_exit);
        setting_callset = this.getView(R.id.setting_callset);

        tv_setting_exit = this.getView(R.id.tv_setting_exit);
        setting_version = this.getView(R.id.setting_version);
        setting_up_info = this.getView(R.id.setting_up_info);

        setting_hotline = this.getView(R.id.setting_hotline);
        rel_quest_online = this.getView(R.id.rel_quest_online);

        rel_user_msg = this.getView(R.id.rel_user_msg);

        tx_cache = this.getView(R.id.tx_cache);

        // Each row and the logout text are routed to onClick below, which tells them apart by view
        // id.
        setting_cath = (RelativeLayout) this.getView(R.id.setting_cath);


        rel_user_msg.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        setting_recommend.setOnClickListener(this);
        setting_retake.setOnClickListener(this);
        setting_help.setOnClickListener(this);
        setting_update.setOnClickListener(this);
        tv_setting_exit.setOnClickListener(this);
        setting_about.setOnClickListener(this);
        setting_exit.setOnClickListener(this);
        setting_callset.setOnClickListener(this);
        setting_hotline.setOnClickListener(this);
        rel_quest_online.setOnClickListener(this);
        setting_cath.setOnClickListener(this);
  
    }

    @Override
    public void loadData() {
        main_title.setText("设置");
        try {
            // If the package lookup fails, the version becomes an empty string, and that empty
            // string is both shown and sent in the update check.
            vString = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            vString = "";
        }
        setting_version.setText(vString);
        // Starts the update request before the cache size is computed; the reply comes back later
        // and may change the update marker and config.
        getUpdateInfo(vString);

        //计算缓存大小
        getCache();
    }


    //计算缓存大小
    private void getCache() {

        try {
            // Any failure while measuring the cache is caught and only printed, so the label keeps
            // its layout text.
            String cacheSize = CacheUtil.getTotalCacheSize(this);
            tx_cache.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.setting_recommend:
                AppManager.getAppManager().startActivity(this, RecommendActivity.class);
                break;

            case R.id.rel_user_msg:
                // Opened with request code 1, so any result comes back through onActivityResult.
                startActivityForResult(new Intent(this, SelectIconActivity.class), 1);
                break;
            case R.id.rel_quest_online:
                startActivity(new Intent(SettingActivity.this, YiJianActivity.class));
                break;
            case R.id.setting_retake:
                AppManager.getAppManager().startActivity(this, RetakePwdActivity.class);
                break;
            case R.id.setting_help:
                AppManager.getAppManager().startActivity(this, HelpActivity.class);
                break;
            case R.id.setting_callset:
                AppManager.getAppManager().startActivity(this, CallSetActivity.class);
                break;
            case R.id.setting_about:
                AppManager.getAppManager().startActivity(this, AboutActivity.class);
                break;
            case R.id.setting_update:
                // Takes the update path only when getUpdateInfo has marked an update and stored a
                // non-empty download path; otherwise it shows the "already the latest version"
                // toast.
                if (config.isupdate && config.update_url.length() > 0) {
                    UpdateManager updateManager = new UpdateManager(this, config.update_url, vString);
                    updateManager.checkUpdate();
                } else {
                    TUtils.showShort(this, "已经是最新版本！");
                }
                break;

            case R.id.setting_cath:
                // After clearing, the size label is blanked rather than measured again.
                CacheUtil.clearAllCache(this);
                Toast.makeText(this, "缓存已清理", Toast.LENGTH_SHORT).show();
                tx_cache.setText("");
                break;

            case R.id.setting_hotline://跳到拨打电话页面
                // A non-empty hotline opens the dialer with the number filled in, and the user
                // still has to place the call.
                String phone = config.hotline;
                if (!phone.equals("")) {
                    Intent inTent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(inTent);
                } else {
                    Toast.makeText(SettingActivity.this, "暂无客服热线", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.setting_exit:
            case R.id.tv_setting_exit:
                // Logout clears the user session, then closes the main screen and this one, so no
                // screen stays behind.
                UserConfig.instance().exit(this);
                MainActivity.instance().finish();
                this.finish();
                break;
        }
    }


    private void getUpdateInfo(String ver) {

        AppAction app = new AppActionImpl(this);
        app.UpdateVersion(ver, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int code = 0;
                try {
                    code = jsonObject.getInt("code");
                    // Only code 1 marks an update. For example, {"code":1,"data":{"path":P}} sets
                    // isupdate to true and update_url to P, and shows the marker. Other codes, or
                    // a reply without "data" or "path", leave config as it was.
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        config.isupdate = true;
                        config.update_url = data.getString("path");
                        setting_up_info.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

    }
}
