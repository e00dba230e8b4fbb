/*
 * Shows one shop's details, looked up by the shop id from the launching intent. initViews reads
 * that id and sets the layout; loadData wires the views and, only when the id is non-empty, starts
 * two independent requests: shop info through AppActionImpl's Volley listeners and the goods list
 * through Http_Request. setData fills the header, coupon strip and picture grid, and stores the
 * phone, coordinates and coupon texts in fields that onClick reads later. A single confirmation
 * dialog serves both calling and coupon claiming, and the isShow flag, set just before it opens,
 * tells its OK button which action to run.
 */
package com.meltadex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.adapter.SL_Goods_Adapter;
import com.meltadex.base.Http_Request;
import com.meltadex.custom.MyGridview;
import com.meltadex.custom.MyList;
import com.meltadex.entity.FanliGoodsBean;
import com.meltadex.entity.SJ_Info_bean;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商铺详情
 */
public class SJ_DatilInfo_Activity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private ImageView icon;
    private TextView tx_nick_name;
    private TextView tx_host;
    private TextView tx_locat_long;
    private TextView tx_locat_info;
    private TextView tx_phone;
    private TextView tx_time;
    private LinearLayout lin_locat;
    private LinearLayout lin_call;
    private TextView coupon_title;
    private TextView coupon_get;
    private TextView tx_sj_about;
    private MyGridview grid_view;
    private MyGridViewAdapter adapter;
    /**
     * The activity itself, kept so anonymous listeners can pass it as a Context.
     */
    private SJ_DatilInfo_Activity instance;
    private String sjId;
    private UserConfig userconfig;
    /**
     * Null until setData runs; the same list object goes to the grid adapter and to the preview
     * intent.
     */
    private ArrayList<String> imgList; //图片集合
    private MyList my_listview;
    /**
     * Null until the goods response arrives; the list click handler relies on its try block for
     * that case.
     */
    private List<FanliGoodsBean.DataBean> databeans;
    private String tel_phone;
    private Button dialog_cancel;
    private Button dialog_ok;
    private Dialog dialog;
    /**
     * True when the open dialog is the coupon confirmation, false when it is the call
     * confirmation.
     */
    private boolean isShow;
    private String dh_sm; //兑换说明
    private String dh_ts; //兑换提示
    private String nickName; // 店铺名称
    /**
     * Zero means no usable coordinate; setData overwrites these only when the server sends
     * parseable values.
     */
    private float lnt = 0;
    private float lat = 0;
    private AppActionImpl app;
    private LinearLayout coupon_isShow;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        // Null when the extra is absent, in which case loadData makes no requests.
        sjId = getIntent().getStringExtra("SjId");
        userconfig = UserConfig.instance();
        app = new AppActionImpl(instance);
        // The views looked up in loadData exist only after this layout is set, so initViews must
        // run before loadData.
        setContentView(R.layout.sj_info_lay);
    }

    @Override
    public void loadData() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        icon = (ImageView) findViewById(R.id.icon);
        tx_nick_name = (TextView) findViewById(R.id.tx_nick_name);
        tx_host = (TextView) findViewById(R.id.tx_host);
        tx_locat_long = (TextView) findViewById(R.id.tx_locat_long);
        tx_locat_info = (TextView) findViewById(R.id.tx_locat_info);
        tx_phone = (TextView) findViewById(R.id.tx_phone);
        tx_time = (TextView) findViewById(R.id.tx_time);

        lin_locat = (LinearLayout) findViewById(R.id.lin_locat);
        lin_locat.setOnClickListener(this);
        lin_call = (LinearLayout) findViewById(R.id.lin_call);
        lin_call.setOnClickListener(this);
        coupon_title = (TextView) findViewById(R.id.coupon_title);
        coupon_get = (TextView) findViewById(R.id.coupon_get);
        coupon_get.setOnClickListener(this);
        tx_sj_about = (TextView) findViewById(R.id.tx_sj_about);
        grid_view = (MyGridview) findViewById(R.id.grid_view);
        // The grid adapter starts empty and is filled later by setData.
        adapter = new MyGridViewAdapter(instance);
        grid_view.setAdapter(adapter);
        // Passes the whole URL list plus the tapped index, with deletion turned off, to the
        // preview screen.
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positionID, long l) {
                /** 图片预览 大图Id */
                startActivity(new Intent(instance, MyImage_showActivity.class)
                        .putStringArrayListExtra("imgList", imgList)
                        .putExtra("position", positionID)
                        .putExtra("isDeleter", false)
                );
            }
        });
        coupon_isShow = (LinearLayout) findViewById(R.id.coupon_isShow);
        my_listview = (MyList) findViewById(R.id.my_Listview);
        /** listView 商品点击 */
        my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // If databeans is still null or the index is out of range, the exception is
                    // swallowed and the tap does nothing.
                    FanliGoodsBean.DataBean dataBean = databeans.get(i);
                    startActivity(
                            new Intent(instance, SJ_Goods_Detial_Activity.class)
                                    .putExtra("sj_good", dataBean)
                                    .putExtra("locat", tx_locat_info.getText().toString())
                                    .putExtra("lat", lat)
                                    .putExtra("lnt", lnt)
                                    .putExtra("sjId", sjId)
                    );
                } catch (Exception e) {
                }

            }
        });

        if (!TextUtils.isEmpty(sjId)) {
            /** 获取商铺的详情数据 */
            getSJInfo();
            /** 获取商铺商品集合 */
            getTraderGoods(sjId);
        }
    }

    /**
     * 获取商铺商品列表数据
     */
    private void getTraderGoods(String sjId) {
        // The goods request carries a single parameter, the shop id under the key tid.
        HashMap<String, String> map = new HashMap<>();
        map.put("tid", sjId);
        Http_Request.post_user_Data("Combo", "getTraderGoods", map, new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    int code = object.getInt("code");
                    // Only code 1 is handled; any other code leaves the list as it was.
                    if (code == 1) {
                        // The raw string is parsed a second time with Gson; the JSONObject above
                        // is used only to read the code.
                        FanliGoodsBean bean = new Gson().fromJson(res, FanliGoodsBean.class);
                        databeans = bean.getData();
                        if (databeans != null && databeans.size() > 0) {
                            // This local adapter shadows the picture grid's adapter field.
                            SL_Goods_Adapter adapter = new SL_Goods_Adapter(instance, databeans);
                            my_listview.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取商家的详情数据
     */
    private void getSJInfo() {
        // Sends the user's stored coordinates and region from UserConfig together with the shop
        // id.
        app.getTrader(sjId,
                userconfig.lnt,
                userconfig.lat,
                userconfig.sheng,
                userconfig.shi,
                userconfig.xian,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                SJ_Info_bean bean = new Gson().fromJson(jsonObject.toString(), SJ_Info_bean.class);
                                setData(bean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        );
    }

    /**
     * 给控件设置数据
     */
    private void setData(SJ_Info_bean bean) {
        SJ_Info_bean.DataBean data = bean.getData();
        if (data != null) {
            String logoUrl = data.getLogo();
            String lntStr = data.getLnt();
            String latStr = data.getLat();
            // Both coordinates must be present and numbers (not the text "null"); otherwise lnt or
            // lat stays 0, which the map click treats as no location.
            if (!TextUtils.isEmpty(lntStr) && !TextUtils.isEmpty(latStr)) {
                // For example "116.4" and "39.9" give lnt 116.4f and lat 39.9f; if only the second
                // parse fails, lnt keeps its new value while lat keeps its old one.
                try {
                    lnt = Float.valueOf(lntStr);
                    lat = Float.valueOf(latStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // Without a logo URL the icon keeps whatever the layout shows.
            if (!TextUtils.isEmpty(logoUrl)) {
                Picasso.with(instance)
                        .load(logoUrl)
                        .config(Bitmap.Config.RGB_565)
                        .fit()
                        .into(icon);
            }

            nickName = data.getNick_name();
            tx_nick_name.setText(nickName);
            String hot = data.getHot();
            // The server may send the literal text "null"; that and an empty value both display a
            // popularity of 0.
            if (!TextUtils.isEmpty(hot) && !hot.equals("null")) {
                tx_host.setText("人气: " + hot);
            } else {
                tx_host.setText("人气: 0");
            }
            tx_locat_long.setText(data.getDistance());
            // String concatenation turns any null part into the text "null" in the address.
            tx_locat_info.setText(data.getProvince() +
                    data.getCity() +
                    data.getAddress());
            // Stored for the call row's emptiness check and for the dialog's OK action.
            tel_phone = data.getServicePhone();
            tx_phone.setText("电话:  " + tel_phone);
            tx_time.setText("营业时间:  " + data.getOpeningTime());
            tx_sj_about.setText(data.getDescription());
            String couponId = data.getCoupon_id();

            /** 是否有优惠卷 */
            if (TextUtils.isEmpty(couponId)) {
                coupon_isShow.setVisibility(View.GONE);
            } else {
                coupon_isShow.setVisibility(View.VISIBLE);
                coupon_title.setText(data.getCoupon_title());
            }

            imgList = data.getPic();
            if (imgList != null && imgList.size() > 0) {
                // addList replaces the adapter's list rather than appending, so the adapter and
                // this field share one list.
                adapter.addList(imgList);
                adapter.notifyDataSetChanged();
            }
            // The exchange description decides whether a coupon tap asks for confirmation first.
            dh_sm = data.getDh_sm();
            dh_ts = data.getDh_ts();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the screen's views and also the dialog buttons, because showMyDialog registers
        // this activity as their listener.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.dialog_cancel:
                //取消
                if (dialog != null)
                    dialog.dismiss();
                break;
            case R.id.dialog_ok:
                // The dialog is closed first in both branches, before the chosen action runs.
                if (dialog != null)
                    dialog.dismiss();
                //确定
                if (isShow) { //是否可以兑换折扣
                    get_coupon();

                } else {
                    callPhone(tel_phone);
                }
                break;
            case R.id.lin_call:
                // 电话
                if (!TextUtils.isEmpty(tel_phone)) {
                    isShow = false;
                    showMyDialog(isShow);
                }

                break;
            case R.id.lin_locat:
                //定位
                if (lnt == 0 || lat == 0) {
                    Toast.makeText(instance, "定位异常", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(
                            new Intent(instance, Tengxun_SJMapActivity.class)
                                    .putExtra("lnt", lnt)
                                    .putExtra("lat", lat)
                                    .putExtra("locat", tx_locat_info.getText().toString())
                    );
                }
                break;
            case R.id.coupon_get:
                // 折扣
                if (!TextUtils.isEmpty(dh_sm)) {
                    isShow = true;
                    showMyDialog(isShow);
                } else {
                    get_coupon();
                }
                break;
        }
    }

    /**
     * 电话
     */
    public void callPhone(String phoneNum) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
            // any failure to start it is ignored.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 自定义的dialog
     */
    private void showMyDialog(boolean isCoupon) {
        // Inflated without a parent, since the dialog window becomes its container.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.act_dialog, null);
        dialog = new AlertDialog.Builder(instance).create();
        // The custom layout is installed on the window after show(), replacing the dialog's own
        // content.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(layout);
        /** 取消按钮 */
        dialog_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(this);
        /** 确定按钮 */
        dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(this);

        TextView dialog_text_about = (TextView) layout.findViewById(R.id.dialog_text_about);
        /** 提示信息 */
        TextView dialog_text_msg = (TextView) layout.findViewById(R.id.dialog_text_msg);

        TextView dialog_text = (TextView) layout.findViewById(R.id.dialog_text);
        if (isCoupon) {
            dialog_text_msg.setVisibility(View.VISIBLE);
            dialog_text_msg.setText(dh_ts);
            dialog_text_about.setText(dh_sm);
            // Only the coupon variant sets the title; the call variant leaves the layout's default
            // text.
            dialog_text.setText(R.string.title);
        } else {
            dialog_text_msg.setVisibility(View.GONE);
            dialog_text_about.setText("是否拨打商家热线？");
        }
    }

    /**
     * 领取优惠券
     */
    private void get_coupon() {
        // No request is made without a shop id.
        if (!TextUtils.isEmpty(sjId)) {
            app.getCoupon(sjId, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // The server message is shown whatever the outcome; a response
                                // without msg throws, is logged, and shows no toast.
                                String msg = jsonObject.getString("msg");
                                Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    }
            );
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing this list also empties the grid adapter, which holds the same list object.
        if (imgList != null) {
            imgList.clear();
            imgList = null;
        }
        // The screen's layout is swapped for an empty one and a collection is requested before the
        // base class's teardown.
        setContentView(R.layout.empty_view);
        System.gc();
        super.onDestroy();
    }

    /**
     * 适配器
     */
    public class MyGridViewAdapter extends BaseAdapter {
        private Context context;
        /**
         * Starts as an empty list so getCount returns 0 before any pictures arrive.
         */
        private List<String> imgList = new ArrayList<>();

        public MyGridViewAdapter(Context context) {
            this.context = context;
        }

        public void addList(List<String> imgList) {
            // Keeps the caller's list object without copying it.
            this.imgList = imgList;
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int i) {
            return imgList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // A holder is created only for a freshly inflated cell; recycled cells reuse the one
            // stored in their tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.img_adapter_item, null);
                holder.img_pic = (ImageView) view.findViewById(R.id.img_pic);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String imgUrl = imgList.get(i);
            // Entries with an empty URL load nothing.
            if (!TextUtils.isEmpty(imgUrl)) {
                Picasso.with(context)
                        .load(imgUrl)
                        .config(Bitmap.Config.RGB_565)
                        .fit()
                        .into(holder.img_pic);
            }
            return view;
        }
    }

    /**
     * Caches a cell's ImageView so recycled cells skip findViewById.
     */
    public class ViewHolder {
        public ImageView img_pic;
    }

}
