/*
 * Receives WeChat SDK callbacks for a login request and turns a successful authorization into user
 * profile data that is broadcast inside the app. initViews creates and registers the IWXAPI, then
 * passes the launching intent to handleIntent, which calls back onReq or onResp; onNewIntent and
 * onActivityResult pass later intents the same way. On an ERR_OK response, the authorization code
 * goes to getAccessToken, whose reply feeds getUserMsg, whose reply feeds sendBrocast. Each
 * network or JSON failure along that chain shows a toast and finishes the activity. api is set
 * only in initViews, so it must run before the other handlers.
 */
package com.meltadex.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.meltadex.activity.BaseActivity;
import com.meltadex.entity.UserConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    private UserConfig userConfig;
    @Override
    public void loadData() {
    }
    private Wx_CallBack callbak;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The third argument asks the SDK to check the WeChat app's signature. Registering the
        // same app id lets handleIntent accept callbacks meant for it.
        api = WXAPIFactory.createWXAPI(this, WechatConstants.WX_APP_ID, true);
        api.registerApp(WechatConstants.WX_APP_ID);
        userConfig = UserConfig.instance();
        try {
            boolean result = api.handleIntent(getIntent(), this);
            // If handleIntent reports it did not handle the intent, no callback will come, so the
            // activity closes itself rather than staying open with nothing to do.
            if (!result) {
                finish();
            }
        } catch (Exception e) {
            // Errors here are only logged, and the activity stays open.
            e.printStackTrace();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        api.handleIntent(data,this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        // finish runs as soon as handleIntent returns and does not wait for any request that
        // onResp started.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // A request of type 2 closes the activity; other request types are ignored and leave it
        // open.
        if (baseReq.getType() == 2) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == 2) {
            finish();
            // not an auth response, so it must not reach the SendAuth.Resp cast below
            return;
        }
        // Denial, cancellation and any unlisted code all close the activity without a toast; only
        // ERR_OK continues the login.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The response is cast to SendAuth.Resp; code is the authorization code that the
                // OAuth endpoint exchanges for a token.
                String code = ((SendAuth.Resp) baseResp).code;
                getAccessToken(code);
                break;
            default:
                finish();
                break;
        }
    }



    private void getAccessToken(String code){
        // The request is asynchronous, so the activity stays open until one of the two callbacks
        // finishes it.
        OkHttpUtils.post().url("https://api.weixin.qq.com/sns/oauth2/access_token")
                .addParams("appid",WechatConstants.WX_APP_ID)
                .addParams("secret",WechatConstants.WX_SECRET)
                .addParams("code",code)
                .addParams("grant_type","authorization_code")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(WXEntryActivity.this,"登录失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // getString throws JSONException when a key is absent, so an error
                            // reply without access_token or openid falls into the catch block and
                            // ends the login.
                            String access = jsonObject.getString("access_token");
                            String openId = jsonObject.getString("openid");
                            getUserMsg(access,openId);
                        } catch (JSONException e) {
                            Toast.makeText(WXEntryActivity.this,"登录失败", Toast.LENGTH_SHORT).show();
                            finish();
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getUserMsg(String access, String openId){
        OkHttpUtils.post().url("https://api.weixin.qq.com/sns/userinfo")
                .addParams("access_token",access)
                .addParams("openid",openId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(WXEntryActivity.this,"登录失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // All four fields are required: a reply that has no unionid, for
                            // example, throws and aborts the login even if the other three are
                            // present.
                            String openid = jsonObject.getString("openid");
                            String unionid = jsonObject.getString("unionid");
                            String nickName = jsonObject.getString("nickname");
                            String headimgurl = jsonObject.getString("headimgurl");
                            sendBrocast(openid,unionid,nickName,headimgurl);
                            // This success path is the only one that reaches sendBrocast.
                            finish();
                        } catch (JSONException e) {
                            Toast.makeText(WXEntryActivity.this,"登录失败", Toast.LENGTH_SHORT).show();
                            finish();
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 发送广播
    private void sendBrocast(String openid,String uniid, String name, String icon){
        // Results travel as a local broadcast with action WX_LOGIN and the four extras below. A
        // receiver must be registered with LocalBroadcastManager for that action to get them,
        // because local broadcasts stay inside this process.
        Intent intent = new Intent();
        intent.setAction("WX_LOGIN");
        intent.setPackage(getPackageName());
        intent.putExtra("openid",openid);
        intent.putExtra("unionid",uniid);
        intent.putExtra("nickname",name);
        intent.putExtra("headimgurl",icon);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        // Passing 0, 0 means closing this activity plays no transition animation.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    public void setCallBack(Wx_CallBack callbak){
        this.callbak=callbak;
    }
    public interface Wx_CallBack{
        void wx_login(String openid,String unionid,String nickname,String headimgurl);
    }
}
