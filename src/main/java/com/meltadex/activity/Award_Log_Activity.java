/*
 * Shows the user's award log as a paged list. loadData wires the LoadListView and adapter and
 * fetches page 1, and each onLoad from the list fetches the next page. Replies with code 1 and
 * rows replace the adapter's data on page 1 and are appended on later pages. loadComplete is
 * called on both success and error, so the list can ask for more again.
 */
package com.meltadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.Award_Adapter;
import com.meltadex.base.Http_Request;
import com.meltadex.entity.Award_Bean;
import com.meltadex.ui.LoadListView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖记录
 */

public class Award_Log_Activity extends BaseActivity
        implements View.OnClickListener ,LoadListView.ILoadListener{
    private LoadListView loadView;
    private Award_Adapter adapter;
    private Gson gson;
    private Award_Log_Activity instance;
    private int page = 1;
    /**
     * Rows asked for per request, sent as form fields together with page.
     */
    private int pagesize = 18;
    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        gson = new Gson();
        setContentView(R.layout.award_lay);
    }

    @Override
    public void loadData() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        loadView = (LoadListView) findViewById(R.id.loadView);
        loadView.setInterface(this);
        adapter = new Award_Adapter(instance);
        loadView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        HashMap<String,String> map = new HashMap<>();
        map.put("page",String.valueOf(page));
        map.put("pagesize",String.valueOf(pagesize));
        Http_Request.post_user_Data("Combo","getUserLog",
                map, new Http_Request.Callback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Undoes the increment from onLoad, so the next load asks for the same
                        // page again.
                        page--;
                        loadView.loadComplete();
                    }

                    @Override
                    public void onResponse(String res) {
                        loadView.loadComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.getInt("code") == 1){
                                Award_Bean award_bean = gson.fromJson(res,Award_Bean.class);
                                List<Award_Bean.DataBean>  dataBeanList = award_bean.getData();
                                // A reply with no rows leaves the list as it was.
                                if(dataBeanList!=null&&dataBeanList.size()>0){
                                    if(page == 1){
                                        adapter.setData(dataBeanList);
                                    }else{
                                        adapter.addData(dataBeanList);
                                    }
                                    // notifyDataSetInvalidated makes the list redraw from the
                                    // adapter's new data.
                                    adapter.notifyDataSetInvalidated();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoad() {
        // The page number goes up before the request; a failed request lowers it again, one that
        // returns nothing does not.
        page++;
        getData();
    }
}
