/*
 * Shows the details of one clothes order passed in the launching intent under the key "bean", and
 * lets the user dial numbers or delete the order. loadData binds the views and click handlers,
 * then initView copies the order's fields into them and picks a status label. initView then starts
 * two requests: getProb fetches pricing ratios and builds a coupon text from the displayed weight,
 * and getComplainPhone fills in the complaint number. Deleting posts a signed request and, on
 * success, returns result code 3 and closes the screen.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.R;
import com.meltadex.base.Http_Request;
import com.meltadex.entity.Clothes_Bean;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ClothesOrder_Acrivity extends BaseActivity implements View.OnClickListener {
    private UserConfig userConfig;
    /**
     * Holds this activity so the anonymous network callbacks can use it as the Context for their
     * toasts.
     */
    private ClothesOrder_Acrivity instance;
    private TextView edit_name;
    private LinearLayout lin_info;
    private TextView edit_phonenum;
    private TextView edit_locat;
    private TextView edit_msg;
    private TextView edit_weight;
    private TextView edit_time;
    private TextView edit_dl_num;
    private TextView tx_info;
    private String lat;
    private String lnt;
    private TextView phone_num;
    private TextView tx_post;
    /**
     * Order id copied in initView and sent by delOrder; it stays null when no bean was passed.
     */
    private String id;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Supplies the login phone, which later serves both as login_name and as part of the
        // request signature.
        userConfig = UserConfig.instance();
        instance = this;
        setContentView(R.layout.clothes_order);
    }

    @Override
    public void loadData() {
        TextView back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        edit_name = (TextView) findViewById(R.id.edit_name);
        edit_phonenum = (TextView) findViewById(R.id.edit_phonenum);
        edit_locat = (TextView) findViewById(R.id.edit_locat);
        edit_locat.setOnClickListener(this);
        edit_msg = (TextView) findViewById(R.id.edit_msg);
        edit_weight = (TextView) findViewById(R.id.edit_weight);
        edit_time = (TextView) findViewById(R.id.edit_time);
        LinearLayout lin_call = (LinearLayout) findViewById(R.id.lin_call);
        lin_call.setOnClickListener(this);
        LinearLayout lin_kf = (LinearLayout) findViewById(R.id.lin_kf);
        lin_kf.setOnClickListener(this);
        edit_dl_num = (TextView) findViewById(R.id.edit_dl_num);
        tx_info = (TextView) findViewById(R.id.tx_info);
        lin_info = (LinearLayout) findViewById(R.id.lin_info);
        phone_num = (TextView) findViewById(R.id.phone_num);
        phone_num.setOnClickListener(this);
        tx_post = (TextView) findViewById(R.id.tx_post);
        tx_post.setOnClickListener(this);

        // The order arrives as a Serializable extra; without it the views keep their layout
        // defaults and neither network request is made, since only initView starts them.
        Clothes_Bean.DataBean dataBean = (Clothes_Bean.DataBean) getIntent().getSerializableExtra("bean");
        if (dataBean != null) {
            initView(dataBean);
        }
    }

    /**
     * Pricing ratios and unit price filled by getProb; each stays 0.0 until a response sets it, so
     * a missing key makes the products below zero.
     */
    private double coupon_bl;
    private double price_bl;
    private double price;
    private String msg_info;

    private void getProb() {
        // A response with a code other than 1, malformed JSON or a request error leaves all three
        // pricing fields unchanged.
        Http_Request.post_DL_Data("Combo", "getProb", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    int code = json.getInt("code");
                    if (code == 1) {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("coupon_bl")) {
                            coupon_bl = data.getDouble("coupon_bl");
                        }
                        if (data.has("price_bl")) {
                            price_bl = data.getDouble("price_bl");
                        }
                        // The price arrives as a string; an empty or non-numeric value keeps the
                        // previous price.
                        if (data.has("price")) {
                            String pri = data.getString("price");
                            if (!TextUtils.isEmpty(pri)) {
                                try {
                                    price = Double.valueOf(pri);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        // The weight is read back from the view that initView filled with the
                        // order's num, so the computation follows the displayed text.
                        String txt = edit_weight.getText().toString();
                        if (!TextUtils.isEmpty(txt)) {
                            try {
                                double d_txt = Double.valueOf(txt);
                                // A zero or negative weight skips the computation and leaves
                                // msg_info as it was.
                                if (d_txt > 0) {
                                    // Example: price 2.0, weight 5 and coupon_bl 0.1 give a coupon
                                    // of 1.0, which "#.00" formats as "1.00"; a value under one,
                                    // such as 0.5, formats as ".50" with no leading zero.
                                    double coupon = price * d_txt * coupon_bl;
                                    double price_sum = price * d_txt* price_bl;
                                    DecimalFormat df = new DecimalFormat("#.00");
                                    String coupon_str = df.format(coupon);
                                    // coupon_str and price_sum fill the two placeholders of the
                                    // msg_info string resource; price_sum goes through
                                    // String.valueOf without rounding, so 2.0 × 5 × 1.0 shows as
                                    // "10.0".
                                    msg_info = String.format(getString(R.string.msg_info), coupon_str, String.valueOf(price_sum));
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the order into the views, sets the status label and the visibility of the delete
     * action, then starts the two lookups that need an order.
     */
    private void initView(Clothes_Bean.DataBean dataBean) {
        lat = dataBean.getLat();
        lnt = dataBean.getLnt();
        id = dataBean.getId();
        edit_name.setText(dataBean.getRealname());
        edit_phonenum.setText(dataBean.getRealphone());
        edit_locat.setText(dataBean.getAddress());
        edit_weight.setText(dataBean.getNum());
        edit_time.setText(dataBean.getCreatetime());
        edit_dl_num.setText(dataBean.getMobile());
        // Stays empty for a status outside 1 to 6, so edit_msg is cleared and tx_post keeps its
        // layout visibility.
        String code = "";

        String tip = dataBean.getTips();
        // The tip panel shows only when tips is non-empty; both null and "" hide it.
        if (!TextUtils.isEmpty(tip)) {
            lin_info.setVisibility(View.VISIBLE);
            tx_info.setText(tip);
        } else {
            lin_info.setVisibility(View.GONE);
        }
///状态，1生效订单，2订单被领取 3 收货中  4订单审核完成5 订单完成 6 订单已取消
        String status = dataBean.getStatus();
        // status must not be null, because a switch on a null String throws NullPointerException;
        // only status 1 shows tx_post, the delete action, and every other known status hides it.
        switch (status) {
            case "1":
                code = "生效订单";
                tx_post.setVisibility(View.VISIBLE);
                break;
            case "2":
                code = "订单已被领取";
                tx_post.setVisibility(View.GONE);
                break;
            case "3":
                code = "收货中";
                tx_post.setVisibility(View.GONE);
                break;
            case "4":
                code = "订单审核完成";
                tx_post.setVisibility(View.GONE);
                break;
            case "5":
                code = "订单完成";
                tx_post.setVisibility(View.GONE);
                break;
            case "6":
                code = "订单已取消";
                tx_post.setVisibility(View.GONE);
                break;
        }
        edit_msg.setText(code);
        // The two requests do not wait for each other, and their responses write separate fields,
        // so either may finish first.
        getProb();
        getComplainPhone();
    }

    /**
     * Fetches the complaint number into phone_num, which onClick then dials; on an error or a code
     * other than 1, phone_num keeps its layout text.
     */
    private void getComplainPhone() {
        Http_Request.post_user_Data("Combo", "getComplainPhone", new Http_Request.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    int code = json.getInt("code");
                    if (code == 1) {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("phone")) {
                            String phone_code = data.getString("phone");
                            phone_num.setText(phone_code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each dial case reads its number from the view at click time and skips dialing when it is
        // empty; lin_kf dials the order's mobile shown in edit_dl_num.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.lin_call:
                String phone = edit_phonenum.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    callPhone(phone);
                }
                break;
            case R.id.tx_post:
                // Sends the id stored by initView; no confirmation step comes before the delete
                // request.
                delOrder(id);
                break;
            case R.id.lin_kf:
                String phone_kf = edit_dl_num.getText().toString();
                if (!TextUtils.isEmpty(phone_kf)) {
                    callPhone(phone_kf);
                }
                break;
            case R.id.phone_num:
                String phone_ts = phone_num.getText().toString();
                if (!TextUtils.isEmpty(phone_ts)) {
                    callPhone(phone_ts);
                }
                break;
        }
    }

    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     *
     * @param phoneNum 电话号码
     */
    public void callPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in; any failure to start it,
        // such as no app handling tel: URIs, is swallowed.
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        } catch (Exception ignored) {
        }

    }


    private void delOrder(String id) {
        // The sign is the MD5 of the action name, the login phone and the key, concatenated in
        // that order, the same scheme Clothes_Activity uses for its calls.
        String md5 = MD5.toMD5("delUserOrder" + userConfig.phone + Configure.sign_key);
        OkHttpUtils.post()
                .url("http://shop.example/api/Yorder/delUserOrder")
                .addParams("login_name", userConfig.phone)
                .addParams("agent_id", Configure.agent_id)
                .addParams("sign", md5)
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            final int code = jsonObject.getInt("code");
                            // The server message is shown for every response that parses, whether
                            // or not it reports success.
                            Toast.makeText(instance, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (code == 1) {
                                // On success the result is set to 3 after 600 ms and the screen
                                // closes; Clothes_Activity treats result 3 as a cue to clear and
                                // reload its list.
                                mhandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(3);
                                        finish();
                                    }
                                }, 600);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

}
