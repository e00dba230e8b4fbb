/*
 * Places a call from an Activity, optionally gated on a location fix and a WeChat binding, keeping
 * call_name and call_phone across the asynchronous steps. With Api.Call_set on, DialBack clears
 * the stored coordinates, gets coarse-location permission and starts a Tencent location request.
 * The first callback stores the fix and, if both values are positive, asks the server whether
 * WeChat is bound. A bound user with a fix goes straight to OutCallActivity; otherwise a
 * Call_Dialog appears whose choice, via call_set, retries location (1) or starts WeChat
 * authorisation (2). The resulting WX_LOGIN broadcast triggers the bind request.
 */
package com.meltadex.tools;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.meltadex.activity.AppManager;
import com.meltadex.activity.OutCallActivity;
import com.meltadex.base.Call_Dialog;
import com.meltadex.base.Http_Request;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.Api;
import com.meltadex.wxapi.WechatConstants;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CallManager implements TencentLocationListener, Call_Dialog.Call_Set_Back {

    /**
     * Obtained on the first getLocat and reused; this object is its listener, removed after the
     * first location callback.
     */
    private TencentLocationManager locationManager;
    /**
     * Registered in the constructor and unregistered only by boda_call, so WeChat results are
     * handled until a call is launched.
     */
    private WX_LoginBrocast wxBrocast;
    private Activity act;
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    private boolean is_bind_wx;

    /**
     * Values saved under callset by setCallSet; getCallSet falls back to DIAL_BACK.
     */
    public static final int DIAL_DIRE = 1;
    public static final int DIAL_BACK = 2;
    public static final int DIAL_NET = 3;

    /**
     * Set by DialBack and read by the later asynchronous callbacks, so a second DialBack before
     * they finish replaces the pending call.
     */
    private String call_name;
    private String call_phone;
    private Handler mhandler;
    private final UserConfig userConfig;

    /*拨号方式，默认为2（回拨）*/
    public int getCallSet() {
        // Reads the private aicall_config preferences and returns 2 when nothing was saved.
        return shared.getInt("callset", DIAL_BACK);
    }

    public void setCallSet(int type) {
        editor.putInt("callset", type);
        // commit writes synchronously before returning, so the new value is stored once this
        // method ends.
        editor.commit();
    }

    public CallManager(Activity act) {
        this.act = act;
        shared = act.getSharedPreferences("aicall_config", Context.MODE_PRIVATE);
        editor = shared.edit();
        if (mhandler == null) {
            mhandler = new Handler();
        }
        userConfig = UserConfig.instance();
        // The WX_LOGIN receiver is registered as soon as the manager exists, before any call is
        // requested.
        regieBrocast();
    }

    public void DialBack(String name, String phone) {
        call_name = name;
        call_phone = phone;

        // With Call_set off the call starts at once; with it on, the coordinates are reset to 0 so
        // only a fix from this request can pass the later positive checks.
        if (Api.Call_set) {
            userConfig.new_lat=0;
            userConfig.new_lnt=0;
            requestLocat(Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
           boda_call(name,phone);

        }
    }

    //直接拨号
    private void boda_call(String name,String phone) {
        // Name and phone are handed to OutCallActivity in a Bundle through AppManager.
        Bundle bundle = new Bundle();
        bundle.putString("name",name);
        bundle.putString("phone",phone);
        AppManager.getAppManager().startActivity(act, OutCallActivity.class, bundle);
        // After launching the call the WeChat receiver is unregistered and nulled, so a later
        // WX_LOGIN no longer binds, and the null check prevents unregistering twice on a second
        // call.
        if (wxBrocast != null) {
            LocalBroadcastManager.getInstance(act).unregisterReceiver(wxBrocast);
            wxBrocast = null;
        }
    }

    //检查用户是否绑定微信
    private void checkUserWx() {
        // Network errors and any code other than 1 end the flow with nothing shown.
        Http_Request.post_Data("Usertxb","checkUserWx",new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getInt("code") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("is_bind")) {
                            String is_bind = data.getString("is_bind");
                            // Only the exact string true counts as bound; any other value shows
                            // dialog type 2.
                            if (!TextUtils.isEmpty(is_bind) && is_bind.equals("true")) {
                                is_bind_wx = true;
                                // A bound user still needs a positive fix; without one dialog type
                                // 1 is shown.
                                if(userConfig.new_lat>0&&userConfig.new_lnt>0){
                                    boda_call(call_name,call_phone);
                                }else {
                                    showCallDialog(1);
                                }
                            } else {
                                is_bind_wx = false;
                                showCallDialog(2);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void regieBrocast() {
        IntentFilter inten = new IntentFilter();
        inten.addAction("WX_LOGIN");
        wxBrocast = new WX_LoginBrocast();
        LocalBroadcastManager.getInstance(act).registerReceiver(wxBrocast, inten);
    }

    /**
     * Sends the openid from the WeChat login to the server; the server's msg is always toasted,
     * whatever the code.
     */
    private void wx_bind(String openid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("openid", openid);
        Http_Request.post_Data("Usertxb", "userBindWx",map,new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    Toast.makeText(act, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getInt("code") == 1) {
                        is_bind_wx = true;
                        // On success this follows checkUserWx: no positive fix shows dialog type
                        // 1, otherwise the call starts.
                        if(!(userConfig.new_lat>0&&userConfig.new_lnt>0)){
                            showCallDialog(1);
                        }else {
                            boda_call(call_name,call_phone);
                        }
                    } else {
                        is_bind_wx = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class WX_LoginBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Action is checked again, and an empty openid is treated as a failed authorisation.
            if (!TextUtils.isEmpty(action) && action.equals("WX_LOGIN")) {
                String openid = intent.getStringExtra("openid");
                if (!TextUtils.isEmpty(openid)) {
                    wx_bind(openid);
                } else {
                    Toast.makeText(act, "微信授权失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only ACCESS_COARSE_LOCATION leads to getLocat; any other permission is checked or requested
     * but nothing follows.
     */
    private void requestLocat(String persion) {
        if (PermissionsUtil.hasPermission(act, persion)) {
            if (persion.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                getLocat();
            }
        } else {
            // Without permission a toast is shown and PermissionsUtil asks for it; a denial ends
            // the flow with no dialog.
            Toast.makeText(act, "请打开定位相关权限", Toast.LENGTH_SHORT).show();
            PermissionsUtil.requestPermission(act, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    if (persion.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        getLocat();
                    }
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                }
            }, persion);
        }
    }

    private void getLocat() {
        try {
            if (locationManager == null) {
                locationManager = TencentLocationManager.getInstance(act);
            }
            if (locationManager != null) {
                try {
                    TencentLocationRequest request = TencentLocationRequest.create();
                    if (request != null) {
                        request.setRequestLevel(3);
                        request.setAllowCache(true);
                        // Updates every 10 * 1000 = 10000 ms with cached results allowed, though
                        // onLocationChanged removes the listener after the first result.
                        request.setInterval(10 * 1000);
                        request.setAllowDirection(true);
                        try {
                            // A return of 0 means the request was accepted and results come
                            // through onLocationChanged; any other value shows dialog type 1.
                            int code = locationManager.requestLocationUpdates(request, this);
                            if (code == 0) {
                                if (mhandler != null) {
                                    // If both coordinates are still at most 0 after 500 ms, the
                                    // user is told to enable device location; the request itself
                                    // keeps running.
                                    mhandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (userConfig.new_lat <= 0 && userConfig.new_lnt <= 0) {
                                                Toast.makeText(act, "请打开手机位置定位相关设置", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, 500);
                                }
                            } else {
                                showCallDialog(1);
                            }
                        } catch (Exception e) {
                            // Each failure path removes this listener so no update arrives after
                            // an exception.
                            if (locationManager != null) {
                                locationManager.removeUpdates(this);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (locationManager != null) {
                        locationManager.removeUpdates(this);
                    }
                }
            }
        } catch (Exception e) {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Every callback, success or error, removes the listener, so one request leads to at most
        // one checkUserWx.
        if (error == 0) {
            if (tencentLocation != null) {
                try {
                    userConfig.new_lat = (float) tencentLocation.getLatitude();
                    userConfig.new_lnt = (float) tencentLocation.getLongitude();
                    // Both values must be above zero to continue: latitude 30.5 and longitude
                    // 104.1 pass, while a latitude of -33.9 stops here with the fix stored but no
                    // further step.
                    if (userConfig.new_lat > 0 && userConfig.new_lnt > 0) {
                        checkUserWx();
                    }

                } catch (Exception e) {
                }
            }

            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        } else {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    public void showCallDialog(int type) {
        Call_Dialog dialog = new Call_Dialog(act, type);
        dialog.setCallBack(this);
        // Tapping outside does not dismiss the dialog; its choice comes back through call_set.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    public void call_set(int type) {
        // Type 1 retries location, type 2 starts WeChat authorisation, and any other value does
        // nothing.
        switch (type) {
            case 1:
                requestLocat(Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
            case 2:
                wx_post();
                break;
        }
    }

    /**
     * Registers the app id and sends a SendAuth request with the snsapi_userinfo scope; the
     * receiver registered in the constructor expects the openid back in a WX_LOGIN local
     * broadcast.
     */
    private void wx_post() {
        IWXAPI api = WXAPIFactory.createWXAPI(act, WechatConstants.WX_APP_ID, true);
        if (api != null) {
            api.registerApp(WechatConstants.WX_APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }
}
