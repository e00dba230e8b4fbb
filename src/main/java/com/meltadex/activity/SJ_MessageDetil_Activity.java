/*
 * Shows and edits a merchant profile. It is either the logged-in merchant's own profile, or
 * another merchant's when opened with the "Trader_ID" and "trader_id" extras, in which case the
 * own-account block lin_own is hidden. getInfo loads the profile by trader_code, and setView fills
 * the fields, the logo and a row of picture thumbnails. Every change (saving the text fields,
 * picking an address on the map, deleting a picture) goes through listener, which shows the server
 * message and calls getInfo again on success, so the screen reflects the saved state.
 */
package com.meltadex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.entity.SJ_Info_bean;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家信息: 商家自己(从商家中心)或代理(从编辑商家, 带 Trader_ID 登录名和 trader_id)查看并修改
 */
public class SJ_MessageDetil_Activity extends BaseActivity implements View.OnClickListener {

    private SJ_MessageDetil_Activity instance;
    private UserConfig userConfig;
    private AppActionImpl app;
    /**
     * trader_code identifies the merchant for loading and trader_id for updates. cate_name is kept
     * from the last load and sent back unchanged on save.
     */
    private String trader_code, trader_id, cate_name = "";
    private EditText edit_nick_name, edit_about, edit_time, edit_line_phone;
    private TextView tx_cate, tx_addr;
    private ImageView img_logo;
    private LinearLayout lin_pics;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        userConfig = UserConfig.instance();
        app = new AppActionImpl(instance);
        setContentView(R.layout.sj_msg_detail);
        // 代理查看商家时带商家登录名和ID, 否则是商家自己
        trader_code = getIntent().getStringExtra("Trader_ID");
        trader_id = getIntent().getStringExtra("trader_id");
        // Without a "Trader_ID" extra, both values fall back to the logged-in merchant. When
        // Trader_ID is supplied, trader_id is taken from the same intent as given.
        if (TextUtils.isEmpty(trader_code)) {
            trader_code = userConfig.SJlogin_name;
            trader_id = userConfig.SJtrader_id;
        } else {
            findViewById(R.id.lin_own).setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {
        img_logo = (ImageView) findViewById(R.id.img_logo);
        edit_nick_name = (EditText) findViewById(R.id.edit_nick_name);
        edit_about = (EditText) findViewById(R.id.edit_about);
        edit_time = (EditText) findViewById(R.id.edit_time);
        edit_line_phone = (EditText) findViewById(R.id.edit_line_phone);
        tx_cate = (TextView) findViewById(R.id.tx_cate);
        tx_addr = (TextView) findViewById(R.id.tx_addr);
        lin_pics = (LinearLayout) findViewById(R.id.lin_pics);
        for (int id : new int[]{R.id.img_back, R.id.tx_addr, R.id.tx_save, R.id.tx_text_msg, R.id.tx_host_line, R.id.tx_repwd}) {
            findViewById(id).setOnClickListener(this);
        }
        getInfo();
    }

    private void getInfo() {
        app.getTraderInfo(trader_code, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // getInt and getString throw JSONException when the key is absent. That
                    // exception is caught below and only logged, so the screen stays unchanged.
                    if (jsonObject.getInt("code") == 1) {
                        // The category name is read from the raw JSON before Gson maps the same
                        // response into SJ_Info_bean; setView then reads it from the field.
                        cate_name = jsonObject.getJSONObject("data").optString("cate_name");
                        setView(new Gson().fromJson(jsonObject.toString(), SJ_Info_bean.class).getData());
                    } else {
                        Toast.makeText(instance, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(instance, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setView(SJ_Info_bean.DataBean data) {
        edit_nick_name.setText(data.getNick_name());
        edit_about.setText(data.getDescription());
        edit_time.setText(data.getOpeningTime());
        edit_line_phone.setText(data.getServicePhone());
        tx_cate.setText("分类：" + cate_name);
        // Province, city and address are joined with no separator.
        tx_addr.setText(data.getProvince() + data.getCity() + data.getAddress());
        // With no logo URL, the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(data.getLogo())) {
            Picasso.with(instance).load(data.getLogo()).config(Bitmap.Config.RGB_565).into(img_logo);
        }
        // 商家图片, 点击删除
        lin_pics.removeAllViews();
        List<String> pics = data.getPic();
        for (int i = 0; pics != null && i < pics.size(); i++) {
            ImageView img = new ImageView(instance);
            // Each thumbnail is a fixed box of 200 by 200 pixels with 8 pixels of padding.
            img.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
            img.setPadding(8, 8, 8, 8);
            Picasso.with(instance).load(pics.get(i)).config(Bitmap.Config.RGB_565).into(img);
            // Picture numbers start at 1, so the third thumbnail (i = 2) asks to delete "pic3".
            final int n = i + 1;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(instance).setMessage("删除这张图片？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletion happens only after confirmation. On success,
                                    // listener reloads the profile and the remaining pictures are
                                    // redrawn.
                                    app.delPic(userConfig.SJlogin_name, trader_id, "pic" + n, listener, errorListener);
                                }
                            }).show();
                }
            });
            lin_pics.addView(img);
        }
    }

    /** 修改的结果: 提示并重新读取 */
    private Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                Toast.makeText(instance, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                if (jsonObject.getInt("code") == 1) {
                    getInfo();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_save:
                String nick_name = edit_nick_name.getText().toString().trim();
                // An empty name returns early, before the keyboard is hidden or anything is sent.
                if (TextUtils.isEmpty(nick_name)) {
                    Toast.makeText(instance, "商家名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                hideSoftWorldInput(edit_nick_name, true);
                // Sends an empty string as the fourth field and the category from the last load.
                app.uploadTrader(userConfig.SJlogin_name, trader_id, nick_name,
                        edit_about.getText().toString().trim(), "", edit_time.getText().toString().trim(),
                        edit_line_phone.getText().toString().trim(), cate_name, listener, errorListener);
                break;
            case R.id.tx_addr:
                // Opens the map screen with getData set to true; request code 101 ties its result
                // to onActivityResult.
                startActivityForResult(new Intent(instance, Tengxun_MapActivity.class).putExtra("getData", true), 101);
                break;
            case R.id.tx_text_msg:
            case R.id.tx_host_line:
                // Both buttons open SetMsgActivity, and isText is true only for the text-message
                // button.
                startActivity(new Intent(instance, SetMsgActivity.class).putExtra("isText", v.getId() == R.id.tx_text_msg));
                break;
            case R.id.tx_repwd:
                startActivity(new Intent(instance, SJ_RePwd_Activity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 地图选点后保存商家地址
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            app.uploadTrader(userConfig.SJlogin_name, trader_id, data.getStringExtra("sheng"), data.getStringExtra("shi"),
                    data.getStringExtra("addr"), data.getFloatExtra("lat", 0), data.getFloatExtra("lnt", 0),
                    listener, errorListener);
        }
    }
}
