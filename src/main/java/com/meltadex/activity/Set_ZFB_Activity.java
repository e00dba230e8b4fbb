/*
 * Binds an Alipay payout account to the user, using the real name, the account and an SMS
 * verification code. The phone number comes from UserConfig and cannot be edited. Pressing the
 * code button opens a dialog that sends the code; the dialog's send_code callback then disables
 * the button and starts a two-minute countdown, and VarCodeCountDownTimer restores the button when
 * it ends. Confirming checks the three inputs and posts them through Http_Request, then shows the
 * server's message.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.base.Http_Request;
import com.meltadex.custom.Show_Code_Dialog;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppAction;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.IcallUtils;
import com.meltadex.tools.SPUtils;
import com.meltadex.tools.TUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Set_ZFB_Activity extends BaseActivity implements View.OnClickListener, Show_Code_Dialog.Send_Code_Callback {


    private Set_ZFB_Activity instance;
    private UserConfig userConfig;
    private EditText edit_name, edit_account, edit_phone, edit_code;
    private TextView get_code;
    private String phone;
    private Gson gson;
    /**
     * Created once in initViews with 2 * 60 * 1000 = 120000 ms and a 1000 ms tick, and shared by
     * send_code and sendVCode.
     */
    private VarCodeCountDownTimer mVarCodeCountDownTimer;


    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        userConfig = UserConfig.instance();
        gson = new Gson();
        // 用于验证码倒计时
        mVarCodeCountDownTimer = new VarCodeCountDownTimer(2 * 60 * 1000, 1000);

        setContentView(R.layout.set_zfb_lay);
    }

    @Override
    public void loadData() {
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_account = (EditText) findViewById(R.id.edit_account);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        // The field shows the stored account phone and is disabled, so the code is always
        // requested for that number.
        edit_phone.setText(userConfig.phone);
        edit_phone.setEnabled(false);
        edit_code = (EditText) findViewById(R.id.edit_code);

        get_code = (TextView) findViewById(R.id.get_Code);
        TextView tx_ok = (TextView) findViewById(R.id.tx_ok);
        get_code.setOnClickListener(this);
        tx_ok.setOnClickListener(this);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_ok:
                // These values are not trimmed, so a name made only of spaces passes the emptiness
                // checks.
                String name = edit_name.getText().toString();
                String account = edit_account.getText().toString();
                String code = edit_code.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    TUtils.showShort(instance, "请输入支付宝真实姓名");
                    return;
                }

                if (TextUtils.isEmpty(account)) {
                    TUtils.showShort(instance, "请输入支付宝账号");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    TUtils.showShort(instance, "请输入手机验证码");
                    return;
                }

                // Runs only after all three fields are non-empty, checked in the order name,
                // account, code, and each failure shows its own toast.
                setSettleInfo(name, account, code);
                break;

            case R.id.get_Code:
                get_code();
                break;
        }
    }

    private void get_code() {
        String phone = edit_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            toast(getString(R.string.ed_phone));
        } else {
            hideSoftWorldInput(edit_phone, true);

            // The dialog sends the code and then calls send_code on this activity through the
            // registered callback. Touches outside it do not dismiss it.
            Show_Code_Dialog dialog = new Show_Code_Dialog(this, phone, "1");
            dialog.setSend_Code_Callback(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }
    }


    /**
     * Sends the payout type as "alipay" with the real name, account and verification code. The
     * screen stays open afterwards whatever the result.
     */
    private void setSettleInfo(String name, String account, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "alipay");
        map.put("to_realname", name);
        map.put("to_account", account);
        map.put("vcode", code);

        Http_Request.post_Data("User", "setSettleInfo", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    // The server message is shown for success and failure alike. A reply that is
                    // not JSON, or has no "msg", shows nothing.
                    TUtils.showShort(instance, json.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Validates the trimmed phone, disables the button and starts the countdown before the request
     * is sent, so the countdown runs even if the request fails.
     */
    private void sendVCode() {
        phone = edit_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            TUtils.showShort(instance, "手机号码不能为空");
            return;
        }
        if (!IcallUtils.isPhone(phone)) {
            TUtils.showShort(instance, "手机号码格式不正确");
            return;
        }
        get_code.setClickable(false); // 倒计时过程中禁止点击
        mVarCodeCountDownTimer.start();
        String vcode = IcallUtils.getVCodeStr();
        // Stores the phone and the generated code joined with no separator under the "vcode"
        // preference key, before the code is sent.
        SPUtils.put(getApplicationContext(), "vcode", phone + vcode);
        AppAction app = new AppActionImpl(instance);
        app.VerifyCode(phone, vcode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // This fallback text is shown if the reply lacks "msg"; the reply's code is read
                // but does not change which message is shown.
                String msg = "请求失败，请稍后再试";
                try {
                    int code = jsonObject.getInt("code");
                    msg = jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ee) {
                }
                TUtils.showShort(getApplicationContext(), msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TUtils.showShort(getApplicationContext(), "请求失败，请稍后再试");
            }
        });
    }

    /**
     * Called by Show_Code_Dialog once it has sent the code.
     */
    @Override
    public void send_code() {
        get_code.setClickable(false); // 倒计时过程中禁止点击
        mVarCodeCountDownTimer.start();
    }


    /**
     * 发送短信验证码倒计时
     */
    class VarCodeCountDownTimer extends CountDownTimer {
        public VarCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            get_code.setText("获取验证码");
            get_code.setClickable(true);// 倒计时完毕允许点击
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 119500 ms left shows as 119.
            get_code.setText("倒计时(" + millisUntilFinished / 1000 + ")");
        }
    }
}
