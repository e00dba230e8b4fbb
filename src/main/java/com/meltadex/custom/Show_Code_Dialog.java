/*
 * Shows an image code fetched for a phone number and submits the code the user types. The
 * constructor and each tap on the image start a background thread that downloads the image;
 * ImageHandler receives the Bitmap as message 0 and sets it on the view. Tapping send hides the
 * keyboard and posts the typed code with phone, agent id, time and an MD5 sign. The text under the
 * reply's msg key is toasted; code 1 also triggers the registered Send_Code_Callback and closes
 * the dialog. The cancel image only dismisses.
 */
package com.meltadex.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltadex.R;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.MD5;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码Dialog
 */

public class Show_Code_Dialog extends Dialog implements View.OnClickListener
{
    /**
     * The caller's context, used for toasts and to reach the input method service.
     */
    private Context context;
    private ImageView img_cancle,img;
    private EditText  edit_phone;
    private TextView  tx_send;
    private String    phone;
    private final UserConfig userConfig;
    private LoadingDialog progressDialog;

    /**
     * Optional; set through setSend_Code_Callback and invoked only after the server replies with
     * code 1.
     */
    private Send_Code_Callback callback;
    public interface Send_Code_Callback
    {
        public void send_code();
    }
    public Show_Code_Dialog(Context context,String phone,String type)
    {
        super(context,R.style.mdialog);
        this.context=context;
        this.phone=phone;
        userConfig=UserConfig.instance();
        View view= LayoutInflater.from(getContext()).inflate(R.layout.send_code_dialog,null);
        img_cancle=(ImageView)view.findViewById(R.id.img_cancle);
        img_cancle.setOnClickListener(this);
        edit_phone=(EditText)view.findViewById(R.id.edit_phone);
        img=(ImageView)view.findViewById(R.id.img);
        img.setOnClickListener(this);
        tx_send=(TextView)view.findViewById(R.id.tx_send);
        tx_send.setOnClickListener(this);
        // With an empty phone no image is requested, and tapping the image later does nothing
        // either.
        if(!TextUtils.isEmpty(phone))
        {
            get_Code(phone);
        }
        setContentView(view);
    }
    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * so get_Code in the constructor already finds the handler set. Handler() binds to the
     * constructing thread's Looper, so the Bitmap is applied on that thread rather than on the
     * download thread.
     */
    private ImageHandler imgHandler=new ImageHandler();
    private void get_Code(String phone)
    {
        // The sign is the MD5 of "code", the phone, Configure.sign_key and agent_id, joined in
        // that order. The request carries phone, agent_id and this sign as query parameters.
        String sign=MD5.toMD5("code"+phone+ Configure.sign_key+Configure.agent_id);
        final String pic_url="http://app.vendor.example/api/Msg/code?phone="+phone+"&agent_id="+Configure.agent_id+"&sign="+sign;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs off the dialog's thread because getImg blocks on the network. A null result
                // is still sent, and the handler then ignores it, leaving the previous image in
                // place.
                Bitmap bitmap=getImg(pic_url);
                Message msg=imgHandler.obtainMessage();
                msg.what=0;
                msg.obj=bitmap;
                imgHandler.sendMessage(msg);
            }
        }).start();
    }
    class ImageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    Bitmap bitmap=(Bitmap)msg.obj;
                    if(bitmap!=null)
                    {
                        img.setImageBitmap(bitmap);
                    }
                    break;
            }
        }
    }
    private Bitmap getImg(String pic_url)
    {
        Bitmap img=null;
        try
        {
            URL url=new URL(pic_url);
            HttpURLConnection conn=(HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            // Only a 200 response is decoded; a malformed URL or an I/O error yields null, and
            // decodeStream also returns null for data it cannot decode.
            if(conn.getResponseCode()==HttpURLConnection.HTTP_OK)
            {
                InputStream inputStream=conn.getInputStream();
                img=BitmapFactory.decodeStream(inputStream);
            }
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return img;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.img_cancle:
                dismiss();
                break;
            case R.id.tx_send:
                // The field named edit_phone holds the code the user types; if it is empty, a
                // toast is shown and nothing is sent.
                String sn=edit_phone.getText().toString();
                if(!TextUtils.isEmpty(sn))
                {
                    hideSoftWorldInput(edit_phone,true);
                   post_code(sn);
                }else
                {
                    Toast.makeText(context,"请输入验证码",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img:
                if(!TextUtils.isEmpty(phone))
                {
                    get_Code(phone);
                }
                break;
        }
    }

    private void post_code(String sn)
    {
        HashMap<String,String> map=new HashMap<>();
        if(!TextUtils.isEmpty(phone))
        {
            map.put("phone",phone);
        }
        map.put("code",sn);
        map.put("agent_id", Configure.agent_id);
        map.put("time", Configure.vcode_time);
        // The sign covers "vitfCode" plus phone, key and agent id; the typed code is not part of
        // it.
        String sign=MD5.toMD5("vitfCode"+phone+ Configure.sign_key+Configure.agent_id);
        map.put("sign",sign);
        OkHttpUtils.post().url("http://app.vendor.example/api/Msg/vitfCode").params(map).build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e)
            {
            }

            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject jsonObject=new JSONObject(response);
                    // The msg toast appears for every reply that parses, success or not; a missing
                    // msg or code key throws JSONException, which is only printed.
                    Toast.makeText(context,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    if(jsonObject.getInt("code")==1)
                    {
                        if(callback!=null)
                            callback.send_code();
                        dismiss();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    public void setSend_Code_Callback(Send_Code_Callback sendCallback)
    {
        this.callback=sendCallback;
    }
    // 隐藏或者显示软键盘
    public void hideSoftWorldInput(EditText edit, boolean b)
    {
        if (context != null)
        {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // b true hides the keyboard for edit's window; false forces it to show.
            if (!b)
            {
                imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
            } else
            {
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            }
        }
    }
    // 弹出等待进度框
    public void showPrograssDialog(Context mContext, String text)
    {
        // The LoadingDialog is created once, with the first text, and then reused; this code
        // ignores the text argument on later calls.
        if (progressDialog == null)
        {
            progressDialog = new LoadingDialog(mContext, text);
        }
        progressDialog.show();
    }

    public Boolean dismissProgressDialog()
    {
        // Returns true only when a progress dialog was showing and got dismissed here.
        Boolean b = false;
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            b = true;
        }
        return b;
    }
}
