/*
 * Shows the user's withdrawal records in a list that loads further pages when scrolled to the end.
 * loadData sets up the list and requests page 1, and each load-more callback increments page and
 * requests again. getUserDepositLog posts page and pagesize through Http_Request. On code 1 it
 * replaces the adapter's data for page 1 or appends to it for later pages.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.Tx_Log_Adapter;
import com.meltadex.base.Http_Request;
import com.meltadex.entity.TX_Log_Bean;
import com.meltadex.ui.LoadListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**提现记录
 *
 */
public class TX_Log_Activity extends BaseActivity implements View.OnClickListener, LoadListView.ILoadListener {
    private TX_Log_Activity instance;
    private LoadListView loadView;
    private Tx_Log_Adapter adapter;
    private Gson gson;
    /**
     * Number of records per request, sent as the pagesize parameter.
     */
    private int pagesize=20;
    private int page=1;
    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        gson = new Gson();
        setContentView(R.layout.tx_log_lay);
    }

    @Override
    public void loadData() {
        ImageView img_back= (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        loadView = (LoadListView) findViewById(R.id.loadView);
        loadView.setInterface(this);
        adapter = new Tx_Log_Adapter(instance);
        loadView.setAdapter(adapter);
        getUserDepositLog();
    }

    //获取提现、记录
    private void getUserDepositLog() {
        HashMap<String,String> map = new HashMap<>();
        map.put("page",String.valueOf(page));
        map.put("pagesize",String.valueOf(pagesize));
        // Posts to the "Combo" module's "userDepositLog" action with page and pagesize as string
        // parameters; the error callback does nothing, so network errors show no message.
        Http_Request.post_user_Data("Combo", "userDepositLog", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {
            }
            @Override
            public void onResponse(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    int code=object.getInt("code");
                    if(code==1){
                        TX_Log_Bean bean = gson.fromJson(res, TX_Log_Bean.class);
                        List<TX_Log_Bean.DataBean> beans = bean.getData();
                        // A null or empty page leaves the list unchanged, so scrolling past the
                        // last record adds nothing.
                        if(beans!=null&&beans.size()>0){
                            if(page==1){
                                adapter.setData(beans);
                            }else{
                                adapter.addData(beans);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs as soon as the request is posted, without waiting for onResponse.
        loadView.loadComplete();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoad() {
        // page is never reset, so each call asks for the page after the last one requested.
        page++;
        getUserDepositLog();
    }
}
