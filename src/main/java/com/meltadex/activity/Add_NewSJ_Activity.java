/*
 * Lets an agent register a new merchant. The form is read on the confirm click and must have an
 * account name and a phone number. It is then sent through AppActionImpl.addTrader together with
 * the merchant login name and agent id from UserConfig. The reply's msg is always toasted, and
 * code 1 sets result code 2 and closes the page, so the caller can tell a merchant was added.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meltadex.R;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;

import org.json.JSONObject;

/**
 * 代理添加商家: 账号, 手机号, 佣金, 分类, 淘宝 AppId/AppKey; 成功后返回 resultCode 2
 */
public class Add_NewSJ_Activity extends BaseActivity implements View.OnClickListener {

    private Add_NewSJ_Activity instance;
    private UserConfig userConfig;
    private EditText edit_sj_name, edit_phone, edit_per, edit_cate, edit_tb_appId, edit_tb_appKey;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        userConfig = UserConfig.instance();
        setContentView(R.layout.add_new_sj);
    }

    @Override
    public void loadData() {
        // Views are looked up here rather than in initViews; BaseActivity calls loadData after
        // initViews, so the layout is already set.
        edit_sj_name = (EditText) findViewById(R.id.edit_sj_name);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_per = (EditText) findViewById(R.id.edit_per);
        edit_cate = (EditText) findViewById(R.id.edit_cate);
        edit_tb_appId = (EditText) findViewById(R.id.edit_tb_appId);
        edit_tb_appKey = (EditText) findViewById(R.id.edit_tb_appKey);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
            return;
        }
        String name = edit_sj_name.getText().toString().trim();
        String phone = edit_phone.getText().toString().trim();
        // Only account and phone are required; commission, category and the Taobao AppId/AppKey
        // may be blank and are then sent as empty strings after trim.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            Toast.makeText(instance, "请填写商家账号和手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Argument order matters to addTrader: the empty string fills the slot between phone and
        // commission.
        new AppActionImpl(instance).addTrader(userConfig.SJlogin_name, name, phone, "",
                edit_per.getText().toString().trim(), userConfig.agent_id,
                edit_tb_appId.getText().toString().trim(), edit_tb_appKey.getText().toString().trim(),
                edit_cate.getText().toString().trim(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Toast.makeText(instance, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.optInt("code") == 1) {
                            setResult(2);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed request only toasts; the form keeps its input so it can be sent
                        // again.
                        Toast.makeText(instance, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
