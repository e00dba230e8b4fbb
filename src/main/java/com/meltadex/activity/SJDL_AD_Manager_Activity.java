/*
 * Lists the logged-in merchant's or agent's ads and lets them add, edit or delete one. getAds
 * picks the agent or trader endpoint by UserConfig.IsDL and rebuilds two parallel collections: the
 * raw ad objects in ads and their labels in adapter. Tapping a row copies that ad's id, picture
 * and link into the edit fields. Add, save and delete each send a request whose result goes to
 * actionListener, which shows the server message and, on success, clears the fields and reloads
 * the list.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.meltadex.R;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家/代理广告管理: 广告列表, 新增, 修改图片和链接, 删除
 */
public class SJDL_AD_Manager_Activity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private SJDL_AD_Manager_Activity instance;
    private UserConfig userConfig;
    private AppActionImpl app;
    private EditText edit_pic, edit_link;
    private ArrayAdapter<String> adapter;
    /**
     * Holds the raw JSON of each ad at the same index as its label in adapter; onItemClick depends
     * on this pairing.
     */
    private List<JSONObject> ads = new ArrayList<>();
    /**
     * Id of the ad last tapped. An empty value means nothing is selected, which blocks save and
     * delete.
     */
    private String adId = "";

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        userConfig = UserConfig.instance();
        app = new AppActionImpl(instance);
        setContentView(R.layout.sjdl_ad_manager);
    }

    @Override
    public void loadData() {
        edit_pic = (EditText) findViewById(R.id.edit_pic);
        edit_link = (EditText) findViewById(R.id.edit_link);
        adapter = new ArrayAdapter<>(instance, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list_ad = (ListView) findViewById(R.id.list_ad);
        list_ad.setAdapter(adapter);
        list_ad.setOnItemClickListener(this);
        for (int id : new int[]{R.id.img_back, R.id.tx_add, R.id.tx_save, R.id.tx_del}) {
            findViewById(id).setOnClickListener(this);
        }
        getAds();
    }

    private void getAds() {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                adapter.clear();
                ads.clear();
                // Every reload drops the selection, so after a successful edit the user must tap a
                // row again before the next save or delete.
                adId = "";
                JSONArray data = jsonObject.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject o = data.optJSONObject(i);
                    ads.add(o);
                    // Ads with a pic1 field show the picture and link, others show txt1. For
                    // example, id 5 with pic1 "a.jpg" and url1 "b" gives "广告5: a.jpg  b".
                    adapter.add("广告" + o.optString("id") + ": " + (o.has("pic1")
                            ? o.optString("pic1") + "  " + o.optString("url1") : o.optString("txt1")));
                }
                adapter.notifyDataSetChanged();
            }
        };
        if (userConfig.IsDL) {
            app.getAgentAd(userConfig.SJlogin_name, "", "", listener, errorListener);
        } else {
            app.getTraderAd(userConfig.SJlogin_name, listener, errorListener);
        }
    }

    /**
     * Shared by add, save and delete. A code other than 1 only shows the message and keeps the
     * typed fields and the selection.
     */
    private Response.Listener<JSONObject> actionListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            Toast.makeText(instance, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            if (jsonObject.optInt("code") == 1) {
                edit_pic.setText("");
                edit_link.setText("");
                getAds();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject o = ads.get(position);
        adId = o.optString("id");
        edit_pic.setText(o.optString("pic1"));
        edit_link.setText(o.optString("url1"));
    }

    @Override
    public void onClick(View v) {
        String pic = edit_pic.getText().toString().trim();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_add:
            case R.id.tx_save:
                // Add and save share validation. Save also needs a selected ad, both need a
                // picture address, and the link may be empty.
                if (v.getId() == R.id.tx_save && TextUtils.isEmpty(adId)) {
                    Toast.makeText(instance, "请先选择广告", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pic)) {
                    Toast.makeText(instance, "请填写图片地址", Toast.LENGTH_SHORT).show();
                } else {
                    // Add passes an empty ad id and save passes the selected one. Both send the
                    // fields named url1 and pic1 with the trimmed inputs.
                    app.editAd(userConfig.SJlogin_name, v.getId() == R.id.tx_add ? "" : adId, "url1",
                            edit_link.getText().toString().trim(), "pic1", pic, actionListener, errorListener);
                }
                break;
            case R.id.tx_del:
                if (TextUtils.isEmpty(adId)) {
                    Toast.makeText(instance, "请先选择广告", Toast.LENGTH_SHORT).show();
                } else {
                    app.delAd(userConfig.SJlogin_name, adId, actionListener, errorListener);
                }
                break;
        }
    }
}
