/*
 * Shows a merchant payment screen built from a scanned JSON payload. The user types an amount and
 * can offset part of it with a coupon balance; the screen then creates an order on the server and
 * hands it to Pay_Way_Activity. loadData parses the scan result and starts two separate requests:
 * getDuihuan fetches the offset percentage into bi_dk and turns isSel on, and query stores the
 * coupon balance in gold. getNum reads isSel, bi_dk and gold to show the amount due, so until both
 * replies arrive it shows the typed amount unchanged. pay_post sends the typed amount with a type
 * flag, and go_pay forwards the returned order.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_Acivity extends BaseActivity implements View.OnClickListener{
    /**
     * Used as the Context for Picasso, toasts and requests, including inside the anonymous network
     * callbacks where this would refer to the callback.
     */
    private Pay_Acivity instance;
    private UserConfig userConfig;
    private Gson gson;
    private TextView num;
    private String scanResult;
    private ImageView img_icon;
    private TextView name,tx_phone,all,tx_pay_num,tx_xiaohao;
    /**
     * All but gold come from the scanned JSON in loadData, and any key the scan lacks leaves its
     * field null; gold holds the coupon balance from query as text.
     */
    private String trader_name,login_name,trader_id,logo,gold,phone;
    private RelativeLayout rel_dk;
    private EditText edit_maney;
    private ImageView img_sel;
    /**
     * When true, the coupon offset is applied. It becomes true when getDuihuan returns a non-empty
     * ratio or when the user toggles img_sel, and it decides both the amount getNum shows and the
     * type pay_post sends.
     */
    private boolean isSel=false;
    /**
     * Offset percentage as text, for example "10" for 10%. It stays empty until getDuihuan
     * succeeds, and getNum skips the offset while it is empty.
     */
    private String bi_dk="";
    @Override
    public void initViews(Bundle savedInstanceState) {
        instance=this;
        userConfig=UserConfig.instance();
        gson=new Gson();
        setContentView(R.layout.pay_lay);
    }

    @Override
    public void loadData() {
        // Without this extra the value is null and all JSON parsing below is skipped.
        scanResult=getIntent().getStringExtra("scanResult");
        ImageView img_back= (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tx_xiaohao= (TextView) findViewById(R.id.tx_xiaohao);
        img_sel= (ImageView) findViewById(R.id.img_sel);
        img_sel.setOnClickListener(this);
        img_sel.setSelected(true);
        isSel=false;
        num= (TextView) findViewById(R.id.num);
        img_icon= (ImageView) findViewById(R.id.img_icon);
        name= (TextView) findViewById(R.id.name);
        tx_phone= (TextView) findViewById(R.id.phone);
        all= (TextView) findViewById(R.id.all);
        TextView tx_pay_money= (TextView) findViewById(R.id.tx_pay_money);
        tx_pay_money.setOnClickListener(this);
        rel_dk= (RelativeLayout) findViewById(R.id.rel_dk);
        edit_maney= (EditText) findViewById(R.id.edit_maney);
        tx_pay_num= (TextView) findViewById(R.id.tx_pay_num);
        // Recomputes the payable amount on every edit so the label tracks the input; clearing the
        // field shows 0 rather than an empty label.
        edit_maney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s)){
                   String str= s.toString();
                    if(!TextUtils.isEmpty(str)){
                        getNum(str);
                    }
                }else {
                    tx_pay_num.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Each key is read only if present. A JSONException is logged and stops parsing, so any
        // field not yet read stays null, which also skips the offset lookup or logo load below.
        if(!TextUtils.isEmpty(scanResult)){
            try {
                JSONObject jsonObject=new JSONObject(scanResult);
                if(jsonObject.has("trader_name")){
                    trader_name=jsonObject.getString("trader_name");
                    name.setText(trader_name);
                }
                if(jsonObject.has("login_name")){
                    login_name=jsonObject.getString("login_name");
                    tx_phone.setText(login_name);
                }
                if(jsonObject.has("trader_id")){
                    trader_id=jsonObject.getString("trader_id");
                }
                if(jsonObject.has("logo")){
                    logo=jsonObject.getString("logo");
                }
                if(jsonObject.has("phone")){
                    phone=jsonObject.getString("phone");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The offset ratio is looked up by the merchant's login_name, so it is requested only when
        // the scan supplied one.
        if(!TextUtils.isEmpty(login_name)) {
            getDuihuan(login_name);
        }
        if(!TextUtils.isEmpty(logo)) {
            // RGB_565 decodes the logo with two bytes per pixel instead of four, halving the
            // bitmap's memory.
            Picasso.with(instance).load(logo).config(Bitmap.Config.RGB_565).into(img_icon);
        }
      // The balance query runs whether or not the scan parsed, and its reply may arrive before or
      // after the offset ratio.
      query();
    }
    /**
     * With the offset on, the offset is amount × ratio / 100 and must not exceed the coupon
     * balance. Example: amount 100, bi_dk "10", gold "50" gives an offset of 10, so 90.00 is shown
     * with 10.0 consumed. With gold "5" the offset of 10 exceeds the balance, so the full 100 is
     * shown with the insufficient-coupon note.
     */
    private void getNum(String str){
        // 不抵扣时或只输入了小数点时按原数显示
        if(isSel&&!TextUtils.isEmpty(bi_dk)&&!str.equals(".")){
            float f_money=Float.valueOf(str);
            float bi_dk_f=Float.valueOf(bi_dk);
          float new_num=f_money*bi_dk_f/100;
            if(!TextUtils.isEmpty(gold)){
                float gold_f=Float.valueOf(gold);
                // A balance of zero or below, or one not yet loaded, falls back to the typed
                // amount.
                if(gold_f>0){
                    if(new_num>gold_f){
                        tx_pay_num.setText(str);
                        tx_xiaohao.setText("(优惠券不足)");
                    }else {
                     float new_n=f_money-new_num;
                        // Only the reduced amount is rounded to two decimals; the consumed-coupon
                        // label prints the raw float, for example 10.0.
                        DecimalFormat  decimalFormat=new  DecimalFormat ("0.00" );
                        String pri = decimalFormat.format(new_n);
                        tx_pay_num.setText(pri);
                        tx_xiaohao.setText("(消耗"+new_num+"元优惠券抵扣)");
                    }
                }else {
                    tx_pay_num.setText(str);
                }
            }else {
                tx_pay_num.setText(str);
            }
        }else {
            tx_pay_num.setText(str);
        }
    }
    /**
     * Stores the account's coupon balance in gold and displays it. A reply whose code is not 1, or
     * a failed request, leaves gold as it was.
     */
    private void query(){
        new AppActionImpl(instance).AccountQuery(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code=response.getInt("code");
                    if(code==1){
                        JSONObject data= response.getJSONObject("data");
                        // String.valueOf accepts the balance whether the server sends it as a
                        // number or as a string.
                        gold= String.valueOf(data.get("balance"));
                        if(!TextUtils.isEmpty(gold)){
                            all.setText("剩余"+gold+"优惠券");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
    /**
     * 获取兑换金额
     */
    private void getDuihuan(final String login_name){
        // The digest is the MD5 of the action name, the merchant login name and the shared key,
        // concatenated in that order, and is sent next to login_name.
        String oldsign="getDuihuan"+login_name+Configure.sign_key;
        String sign=MD5.toMD5(oldsign);
        OkHttpUtils
                .post()
                .url("http://app.shop.example/api/Yorder/getDuihuan")
                .addParams("login_name",login_name)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if(code==1){
                                JSONObject data=jsonObject.getJSONObject("data");
                                // A non-empty ratio shows the offset row and turns the offset on
                                // by default, while an empty one hides the row. Codes other than 1
                                // and errors leave both the row and isSel untouched.
                                if(data.has("bl")){
                                    String bl=data.getString("bl");
                                    if(!TextUtils.isEmpty(bl)){
                                        rel_dk.setVisibility(View.VISIBLE);
                                        num.setText(bl+"%");
                                        bi_dk=bl;
                                        isSel=true;
                                    }else {
                                        rel_dk.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }catch (Exception e){}
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_sel:
                // Toggling off shows the typed text as is. Toggling on recomputes through getNum
                // only for non-empty text, because getNum parses it as a number.
                if(isSel){
                    img_sel.setSelected(false);
                    isSel=false;
                    String txt=edit_maney.getText().toString();
                    tx_pay_num.setText(txt);
                }else {
                    img_sel.setSelected(true);
                    isSel=true;
                    String txt=edit_maney.getText().toString();
                    if(!TextUtils.isEmpty(txt)){
                        getNum(txt);
                    }
                }
                break;
            case R.id.tx_pay_money:
                // The raw typed amount is sent, not the reduced figure in tx_pay_num; whether the
                // offset applies reaches the server only through the type flag in pay_post.
                String pay_num=   edit_maney.getText().toString();
                if(!TextUtils.isEmpty(pay_num)) {
                    pay_post(pay_num);
                }else {
                    Toast.makeText(instance,"请输入支付金额",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * Nothing is sent when the scan gave no login_name. The order request carries the user's
     * phone, the merchant's login_name, the amount and the payment type.
     */
    private void pay_post(String pay_num){
        if(!TextUtils.isEmpty(login_name)){
            // 1抵扣 / 2现金
            String type="";
            if(isSel){
                type="1";
            }else {
                type="2";
            }
            // The digest covers the action name, the user's phone, the shared key and the agent
            // id, in that order.
            String oldsign="traderPay"+userConfig.phone+Configure.sign_key+Configure.agent_id;
            String sign=MD5.toMD5(oldsign);
            OkHttpUtils
                    .post()
                    .url("http://app.shop.example/api/User/traderPay")
                    .addParams("phone",userConfig.phone)
                    .addParams("login_name",login_name)
                    .addParams("sign", sign)
                    .addParams("agent_id",Configure.agent_id)
                    .addParams("price",pay_num)
                    .addParams("type",type)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                // The server message is toasted for every reply that parses,
                                // whatever its code. Only code 1 with both order and price present
                                // moves on to choosing a payment method.
                                Toast.makeText(instance,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                                if(code==1) {
                                    String order="";
                                    String price="";
                                    JSONObject data=jsonObject.getJSONObject("data");
                                    if(data.has("order")){
                                        order=data.getString("order");
                                    }
                                    if(data.has("price")){
                                        price=data.getString("price");
                                    }
                                    if(!TextUtils.isEmpty(order)&&!TextUtils.isEmpty(price)){
                                        go_pay(order,price);
                                    }
                                }
                            }catch (Exception e){}
                        }
                    });
        }
    }
    private void go_pay(String order,String price){
        // The order number and price go under the keys Pay_Way_Activity reads. The body text must
        // equal the literal Pay_Way_Activity compares against, since that match selects its
        // userChange callback path.
        Bundle bundle = new Bundle();
        bundle.putString("cash", price);
        bundle.putString("gid", order);
        bundle.putString("body", "向商家付款");
        startActivity(new Intent(instance, Pay_Way_Activity.class).putExtra("bundle", bundle));
    }
}
