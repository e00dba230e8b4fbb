/*
 * Lets the user pay an existing order with Alipay or WeChat Pay. initViews reads the amount, order
 * id and description from the bundle, and picks a server callback path name from the description
 * and the isPage flag. A click starts the matching flow with that name appended to the provider's
 * callback endpoint. The Alipay flow signs the order locally and runs the SDK payment on a worker
 * thread, which posts its result to mHandler. The WeChat flow requests a prepay order in
 * GetPrepayIdTask and hands the reply to wxPayMain. paytype records the chosen method for
 * GetPackage.
 */
package com.meltadex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.meltadex.R;
import com.meltadex.alipay.AlipayConstants;
import com.meltadex.alipay.AlipayMain;
import com.meltadex.alipay.PayResult;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.PreloadingHttp;
import com.meltadex.wxapi.Util;
import com.meltadex.wxapi.WechatConstants;
import com.meltadex.wxapi.wxPayMain;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_Way_Activity extends BaseActivity implements View.OnClickListener {
    private Pay_Way_Activity instance;
    private TextView main_title,back_btn;
    private Gson gson;
    private RelativeLayout zfb_pay;
    private RelativeLayout wx_pay;
    private String body;
    private String cash;
    private String gid;
    /**
     * Last path segment of the payment callback endpoint; it is set once in initViews and appended
     * in onClick.
     */
    private String pay_cb;
    private AlipayMain alipayMain;
    /**
     * Message codes that mHandler turns into a success toast and a contact-the-merchant failure
     * toast.
     */
    public static final int SERVER_PAY_SUCCESS = 101;
    public static final int SERVER_PAY_FAIL = 102;
    private wxPayMain wxPayMain;
    private int paytype=-1;//1表示支付宝支付 2表示微信支付
    /**
     * Read with a default of false, so callers that do not set it get goodsBack unless the body
     * matches the merchant-payment text.
     */
    private boolean isPage;
    private AppActionImpl app;

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance=this;
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            cash = bundle.getString("cash");
            gid = bundle.getString("gid");
            body = bundle.getString("body");
            isPage=bundle.getBoolean("isPage",false);
        }
        app=new AppActionImpl(instance);
        gson = new Gson();
        alipayMain = new AlipayMain();
        // A null app id is passed when creating the API; wxPayMain keeps this handle for sending
        // the payment request.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        wxPayMain=new wxPayMain(msgApi);
        // The merchant-payment body from Pay_Acivity takes precedence over isPage, and anything
        // else falls back to goodsBack. Example: the body set by go_pay gives userChange even when
        // isPage is true.
        if(!TextUtils.isEmpty(body)&&body.equals("向商家付款")){
            pay_cb="userChange";
        }else if(isPage){
            pay_cb="agentChange";
        }else {
            pay_cb="goodsBack";
        }
        setContentView(R.layout.pay_way_sel);
    }
    @Override
    public void loadData() {
        wx_pay= (RelativeLayout) findViewById(R.id.wx_pay);
        wx_pay.setOnClickListener(this);
        zfb_pay= (RelativeLayout) findViewById(R.id.zfb_pay);
        zfb_pay.setOnClickListener(this);
        back_btn=(TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        main_title=(TextView) findViewById(R.id.main_title);
        main_title.setText("充值方式");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
              finish();
                break;
            case R.id.wx_pay:
                // paytype is set before either flow starts so GetPackage later starts the same
                // method; both flows here pass gid as the order number.
                paytype=2;
                wxPay(gid,"http://app.shop.example/api/WxBack/"+pay_cb);
                break;
            case R.id.zfb_pay:
                paytype=1;
                alipay(gid,"http://app.shop.example/api/AliPayBack/"+pay_cb);
                break;
        }
    }

    /**
     * 获取订单商品信息，成功后发起支付
     */
    private void GetPackage(final Pay_Way_Activity instance, final String orderid){
        // Sends gid, the given order id and paytype as text. Code 1 starts the payment recorded in
        // paytype with the goodsBack callback. Any other code posts the server message as what 100
        // so mHandler toasts it on its thread. Network errors do nothing.
        app.OrderPackageInfo(gid, orderid, paytype + "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
            try {
                int code=jsonObject.getInt("code");
                String msg=jsonObject.getString("msg");
                if(code==1){
                    if(paytype==1){
                        alipay(orderid,"http://app.shop.example/api/AliPayBack/goodsBack");
                    }else {
                        wxPay(orderid,"http://app.shop.example/api/WxBack/goodsBack");
                    }
                }else {
                    Message msgssage=new Message();
                    msgssage.what=100;
                    msgssage.obj=msg;
                    mHandler.sendMessage(msgssage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }
    /**
     * 微信支付
     *
     * @param orderid 商品订单号
     */
    private void wxPay(String orderid,String callback) {
            // An APP_ID of five characters or fewer is treated as unset. In that case a toast is
            // shown, PreloadingHttp is constructed and the screen closes without paying.
            if (WechatConstants.APP_ID.length() > 5) {
                GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
                // The order here must match what doInBackground reads: description, amount in
                // cents, order id, callback.
                List<String> list = new ArrayList<String>();
                list.add(body);
                float a=Float.valueOf(cash);
                // Converts the amount to whole cents, rounding up: cash "12.5" becomes 1250, and
                // any fraction of a cent rounds up to the next cent.
                int p= (int) Math.ceil(100*a);
                list.add(p + "");
                list.add(orderid);
                list.add(callback);
                getPrepayId.execute(list);

            } else {

                Toast.makeText(getApplicationContext(), "暂无支付参数，请稍候再试", Toast.LENGTH_SHORT).show();
                new PreloadingHttp(instance);
                finish();
            }
    }

    /**
     * 支付宝支付
     *
     * @param orderid
     */
    private void alipay(String orderid,String callback) {
        // All three Alipay settings must be non-empty. Otherwise a dialog is shown, no payment
        // starts, and the activity closes only after the user confirms.
        if (TextUtils.isEmpty(AlipayConstants.PARTNER)
                || TextUtils.isEmpty(AlipayConstants.RSA_PRIVATE)
                || TextUtils.isEmpty(AlipayConstants.SELLER)) {
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface,
                                                    int i) {
                                    new PreloadingHttp(instance);
                                    finish();
                                }
                            }).show();
            return;
        }
            // 获得orderInfo
            String orderInfo = alipayMain.getOrderInfo(body, body,
                    cash, orderid,callback);

            // 对单据进行签名
            String sign = alipayMain.sign(orderInfo);
            // If encoding throws, sign keeps its unencoded value and the payment still goes ahead.
            try {
                // 仅需对sign 做URL编码
                sign = URLEncoder.encode(sign, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }catch (Exception e){   Toast.makeText(getApplicationContext(), "支付失败，请稍候再试", Toast.LENGTH_SHORT).show();}
            // 完整的符合支付宝参数规范的订单信息

            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                    + alipayMain.getSignType();

            // PayTask.pay waits for the Alipay flow to finish, so it runs here off the main
            // thread; its result string returns through mHandler as what 1 so the UI is touched on
            // the handler's thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask对象
                    PayTask alipay = new PayTask(Pay_Way_Activity.this);
                    // 调用支付接口
                    String result = alipay.pay(payInfo);
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 在子线程中调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity.
     * Codes in use: 1 for the Alipay result, 2 for a check-result toast, 100 for a server message,
     * plus the two server-pay codes.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Only the result status is read. Success constructs PreloadingHttp and
                    // returns -1 (Activity.RESULT_OK) to the caller before closing. 8000 keeps the
                    // screen open with a pending-confirmation toast, and every other status shows
                    // a failure toast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        new PreloadingHttp(instance);
                        Pay_Way_Activity.this.setResult(-1);
                        Pay_Way_Activity.this.finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(instance, "支付结果确认中", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(instance, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(instance, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                case SERVER_PAY_SUCCESS:
                    Toast.makeText(instance, "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case SERVER_PAY_FAIL:
                    Toast.makeText(instance, "支付失败，请联系商家", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 100: {
                    String str=(String) msg.obj;
                    Toast.makeText(instance,str , Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Runs the WeChat unified-order request off the main thread. The progress dialog shown in
     * onPreExecute is dismissed in onPostExecute on both the failure path and the success path.
     */
    private class GetPrepayIdTask extends AsyncTask<List<String>, Void, Map<String, String>> {
        private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(Pay_Way_Activity.this, "提示", "正在支付");
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (result == null) { // 统一下单失败: 没有 prepay_id, 不发起支付
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "支付失败，请稍候再试", Toast.LENGTH_SHORT).show();
                return;
            }
            // wxPayMain must receive the unified-order reply before genPayReq builds the request
            // from it, and sendPayReq comes last, after the dialog is gone.
            wxPayMain.setResultnifiedorder(result);
            wxPayMain.genPayReq();
            if (dialog != null) {
                dialog.dismiss();
            }
            wxPayMain.sendPayReq();

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(List<String>... params) {
            // Any exception while building the arguments, posting or decoding the XML is swallowed
            // and leaves xmlInfo null, which onPostExecute treats as a failed order.
            Map<String, String> xmlInfo = null;
            try {
                String url = String
                        .format("https://api.mch.weixin.qq.com/pay/unifiedorder");
                Log.e("PayActivity", params[0].get(0));
                // Arguments are read in the order wxPay added them: description, amount in cents,
                // order id, callback.
                String entity = wxPayMain.genProductArgs(params[0].get(0),
                        params[0].get(1), params[0].get(2),params[0].get(3));

                Log.e("orion", entity);

                byte[] buf = Util.httpPost(url, entity);
                // The reply bytes are decoded with the platform default charset before being
                // parsed as XML.
                String content = new String(buf);
                Log.e("orion", content);
                xmlInfo = wxPayMain.decodeXml(content);
            } catch (Exception e) {}
            return xmlInfo;
        }
    }

    public String orderid() {
        // 以当前时间为order id
        SimpleDateFormat format3 = new SimpleDateFormat("yyyyMMddHHmmss");
        String d = format3.format(new Date());
        String i = null;
        try {
            i = String.valueOf(Math.random()).substring(2, 7);
        } catch (Exception e) {
            i = String.valueOf(Math.random()).substring(2, 7);
        }
        return "D" + d + i;
    }
}
