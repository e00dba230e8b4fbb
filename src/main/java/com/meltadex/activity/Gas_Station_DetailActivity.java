/*
 * Shows one gas station's details and lets the user pick a fuel, a price entry and a pump gun
 * before paying. On load it reads the station id from the launching intent, asks the server for
 * the station detail and for a payment link, and fills the header views from the reply. The fuel
 * list drives three chained grids: a click in the first rebuilds the second, a click in the second
 * refreshes the prices and rebuilds the third, and a click in the third records the gun number.
 * That gun number is shared state: clicks in the first two grids clear it, and the pay button
 * sends a payment request only once it is set, then opens the returned URL in a web activity.
 * Coordinates parsed from the detail decide whether the location row can open the map screen.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meltadex.R;
import com.meltadex.adapter.Griview_Oil_Adapter_1;
import com.meltadex.adapter.Griview_Oil_Adapter_2;
import com.meltadex.adapter.Griview_Oil_Adapter_3;
import com.meltadex.base.Http_Request;
import com.meltadex.custom.CircleImageView;
import com.meltadex.custom.MyGridview;
import com.meltadex.entity.Oil_Detail_Bean;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.Api;
import com.meltadex.tools.Image_load;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 加油站详情界面
 * */
public class Gas_Station_DetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so the anonymous callbacks and listeners can pass this activity as the Context for
     * adapters, image loading, intents and toasts.
     */
    private Gas_Station_DetailActivity instance;
    private String gas_id;//加油站id
    /**
     * Null or empty means no gun is chosen yet; only a click in the third grid fills it, and
     * onClick refuses payment while it is empty.
     */
    private String gunNo;//所选油枪id
    private LinearLayout lin_invoice;
    private TextView price_down;
    private TextView oil_price;
    private TextView old_price;
    private CircleImageView cir_img;
    private TextView tx_station_name;
    private TextView tx_locat, tx_locat_num;//位置
    /**
     * Stay 0 until initDataView parses the station's coordinates, and onClick treats a value of 0
     * or below as no location.
     */
    private float lat, lng;//纬度经度
    /**
     * Source of the user's current position, sent as lat and lng with the detail request.
     */
    private UserConfig userConfig;
    private ImageView icon;//大图
    private MyGridview grideView_1, grideView_2, grideView_3;
    private Gson mGson;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        // The translucent status bar is requested only on KitKat and newer in this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mGson = new Gson();
        userConfig = UserConfig.instance();
        // The layout must be set here, because loadData looks up every view with findViewById.
        setContentView(R.layout.gas_station_detail);
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, gas_id stays null and the detail request is skipped.
            gas_id = intent.getStringExtra("gas_id");
        }
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        icon = (ImageView) findViewById(R.id.icon);
        cir_img = (CircleImageView) findViewById(R.id.cir_img);
        tx_station_name = (TextView) findViewById(R.id.tx_station_name);
        oil_price = (TextView) findViewById(R.id.oil_price);
        price_down = (TextView) findViewById(R.id.price_down);
        old_price = (TextView) findViewById(R.id.old_price);
        tx_locat = (TextView) findViewById(R.id.tx_locat);
        tx_locat_num = (TextView) findViewById(R.id.tx_locat_num);
        grideView_1 = (MyGridview) findViewById(R.id.grideView_1);
        grideView_2 = (MyGridview) findViewById(R.id.grideView_2);
        grideView_3 = (MyGridview) findViewById(R.id.grideView_3);
        lin_invoice = (LinearLayout) findViewById(R.id.lin_invoice);
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(this);
        RelativeLayout rel_locat = (RelativeLayout) findViewById(R.id.rel_locat);
        rel_locat.setOnClickListener(this);
        if (!TextUtils.isEmpty(gas_id)) {
            getDetailMsg();
        }
        // The payment link is requested even when no station id was passed.
        get_payStr();
    }

    /**
     * On code 1 with a non-empty data.str, stores that string in the static Api.web_pay; errors,
     * other codes or a missing str leave the old value in place.
     */
    private void get_payStr() {
        //获取支付链接
        Http_Request.post_Data("GasInfo", "payStr", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getInt("code") == 1) {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("str")) {
                            String str = data.getString("str");
                            if (!TextUtils.isEmpty(str)) {
                                Api.web_pay = str;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取详细信息
    private void getDetailMsg() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", gas_id);
        map.put("lat", String.valueOf(userConfig.lat));
        map.put("lng", String.valueOf(userConfig.lnt));
        Http_Request.post_Data("GasInfo", "detail", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // The code field is checked first; only then is the whole reply mapped by
                    // Gson, and only its data part is used.
                    if (jsonObject.getInt("code") == 1) {
                        Oil_Detail_Bean oil_detail_bean = mGson.fromJson(res, Oil_Detail_Bean.class);
                        Oil_Detail_Bean.DataBean dataBean = oil_detail_bean.getData();
                        if (dataBean != null) {
                            initDataView(dataBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the header from the detail, then builds the first grid from the fuel list and shows
     * its first entry, which cascades through initView_1 and initView_2.
     */
    private void initDataView(Oil_Detail_Bean.DataBean dataBean) {
        //加载图片
        Image_load.loadImg_fit(instance, dataBean.getGasbiglogo(), icon);
        Image_load.loadImg_err(instance, dataBean.getGassmalllogo(), cir_img);
        String str_lat = dataBean.getGaslat();
        if (!TextUtils.isEmpty(str_lat)) {
            // For example "30.25" gives 30.25f; an empty or null string leaves the field at its
            // previous value, 0 on first load.
            lat = Float.valueOf(str_lat);
        }
        String str_lng = dataBean.getGaslng();
        if (!TextUtils.isEmpty(str_lng)) {
            lng = Float.valueOf(str_lng);
        }
        tx_station_name.setText(dataBean.getGasname());
        tx_locat.setText(dataBean.getGasaddress());
        tx_locat_num.setText(dataBean.getDistance());

        String type = dataBean.getGasinvoice();
        // The invoice row is shown only when gasinvoice is exactly "0"; any other value, null or
        // empty, hides it.
        if (!TextUtils.isEmpty(type) && type.equals("0")) {
            lin_invoice.setVisibility(View.VISIBLE);
        } else {
            lin_invoice.setVisibility(View.GONE);
        }
        //初始化gridewView
        final List<Oil_Detail_Bean.DataBean.OilBean> oilBeanList = dataBean.getOil();
        // With no fuel entries the grids keep whatever adapters they already had.
        if (oilBeanList != null && oilBeanList.size() > 0) {
            final Griview_Oil_Adapter_1 adaptwe_1 = new Griview_Oil_Adapter_1(instance, oilBeanList);
            // The first entry is highlighted here and shown at the end of this block, so the
            // screen matches the highlighted cell.
            adaptwe_1.setSel_Code(0);
            grideView_1.setAdapter(adaptwe_1);
            grideView_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The new fuel entry rebuilds the lower grids, so a gun picked under the
                    // previous entry no longer applies and gunNo is cleared.
                    adaptwe_1.setSel_Code(i);
                    Oil_Detail_Bean.DataBean.OilBean oilBean = oilBeanList.get(i);
                    initView_1(oilBean);
                    //重置
                    gunNo = "";
                }
            });
            Oil_Detail_Bean.DataBean.OilBean bean = oilBeanList.get(0);
            initView_1(bean);
        }
    }


    /**
     * Builds the second grid from one fuel entry's price list, highlights its first item and shows
     * that item's prices and guns.
     */
    private void initView_1(Oil_Detail_Bean.DataBean.OilBean bean) {
        if (bean != null) {
            final List<Oil_Detail_Bean.DataBean.OilBean.ListBean> listBeans = bean.getList();
            if (listBeans != null && listBeans.size() > 0) {
                final Griview_Oil_Adapter_2 adaptwe_2 = new Griview_Oil_Adapter_2(instance, listBeans);
                adaptwe_2.setSel_Code(0);
                grideView_2.setAdapter(adaptwe_2);
                grideView_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Picking another price entry replaces the gun grid, so the earlier gun
                        // number is cleared as well.
                        adaptwe_2.setSel_Code(i);
                        Oil_Detail_Bean.DataBean.OilBean.ListBean listBean = listBeans.get(i);
                        initView_2(listBean);
                        gunNo = "";
                    }
                });
                Oil_Detail_Bean.DataBean.OilBean.ListBean gun_bean = listBeans.get(0);
                //显示oil_Price 等等信息
                initView_2(gun_bean);
            }
        }
    }

    /**
     * Shows the member price, the reduction and the official price of one entry, then offers its
     * guns in the third grid.
     */
    private void initView_2(Oil_Detail_Bean.DataBean.OilBean.ListBean gun_bean) {
        if (gun_bean != null) {
            oil_price.setText(gun_bean.getOilvipprice());
            price_down.setText(gun_bean.getReduce_gas());
            // The official price follows a localized prefix string and is drawn struck through on
            // the next line.
            old_price.setText(getString(R.string.old_price_1) + gun_bean.getOilofficialprice());
            // setFlags replaces every paint flag, so anti-aliasing has to be passed together with
            // the strike-through.
            old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            final List<Oil_Detail_Bean.DataBean.OilBean.ListBean.GunNosBean> gunNosBeans = gun_bean.getGunNos();
            if (gunNosBeans != null && gunNosBeans.size() > 0) {
                // This grid starts with no selection, so gunNo stays empty until the user taps a
                // gun.
                Griview_Oil_Adapter_3 adaptwe_3 = new Griview_Oil_Adapter_3(instance, gunNosBeans);
                grideView_3.setAdapter(adaptwe_3);
                grideView_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        view.setSelected(true);
                        Oil_Detail_Bean.DataBean.OilBean.ListBean.GunNosBean gunNosBean = gunNosBeans.get(i);
                        // The numeric gun number is kept as text, for example 3 becomes "3", and
                        // sent as-is in pay_money.
                        gunNo = String.valueOf(gunNosBean.getGunNo());
                    }
                });
            } else {
                grideView_3.setAdapter(null); // this entry has no guns: the previous entry's are not offered
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ok://支付
                // Payment is sent only when a gun has been tapped in the third grid since the last
                // change higher up.
                if (TextUtils.isEmpty(gunNo)) {
                    toast("请选择枪号");
                } else {
                    pay_money();
                }
                break;
            case R.id.rel_locat:
                // Both coordinates must be positive; the 0 defaults mean the detail never supplied
                // them.
                if (lng <= 0 || lat <= 0) {
                    toast(getResources().getString(R.string.locat_err));
                } else {
                    startActivity(
                            new Intent(instance, Tengxun_SJMapActivity.class)
                                    .putExtra("lnt", lng)
                                    .putExtra("lat", lat)
                                    .putExtra("locat", tx_locat.getText().toString())
                    );
                }
                break;
            default:
                break;
        }
    }

    //支付
    private void pay_money() {
        // Sends the station id and chosen gun; the reply's msg is toasted, and on code 1 a
        // non-empty data string is opened as a URL in WebActivity.
        HashMap<String, String> map = new HashMap<>();
        map.put("gasId", gas_id);
        map.put("gunNo", gunNo);
        Http_Request.post_Data("GasInfo", "pay", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    toast(jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 1) {
                        if (jsonObject.has("data")) {
                            String url = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(url)) {
                                startActivity(new Intent(instance, WebActivity.class)
                                        .putExtra("url", url)
                                );
                            }
                        }
                    } else {
                        toast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the stored activity as context so it can be called from the network callbacks.
     */
    @Override
    protected void toast(CharSequence msg) {
        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
    }


}
