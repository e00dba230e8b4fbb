/*
 * Shows the logged-in merchant's QR code image and lets the user save it to local storage.
 * getQR_Code builds a signed request URL from the merchant login name and stores it in pic_url;
 * Picasso loads it into the image view, and the download button reuses it later. saveBitmapToSD
 * fetches the same URL again through Glide on a background thread, then saves the bitmap and
 * broadcasts it on the UI thread.
 */
package com.meltadex.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.ImageUtil;
import com.meltadex.tools.MD5;
import com.meltadex.tools.Util;

/**
 * 商家二维码界面
 *
 */
public class Sj_QR_CodeActivity extends BaseActivity implements View.OnClickListener {
    private Context instance;
    private ImageView img_qr;
    private UserConfig userconfig;
    private String pic_url;

    @Override
    public void initViews(Bundle savedInstanceState) {
       instance = this;
        userconfig = UserConfig.instance();
        setContentView(R.layout.sj_qr_code);
    }

    @Override
    public void loadData() {
        img_qr = (ImageView) findViewById(R.id.img_qr);
        ImageView img_back= (ImageView) findViewById(R.id.img_back);
         img_back.setOnClickListener(this);
        TextView down_load= (TextView) findViewById(R.id.down_load);
        down_load.setOnClickListener(this);
        getQR_Code();
    }

    // 获取二维码图片
    private void getQR_Code() {
        String login_name = userconfig.SJlogin_name;
        // The sign is the MD5 of the method name, the login name and Configure.sign_key joined in
        // that order, so changing the order changes the signature.
        String md5 = MD5.toMD5("getTraderCode"+login_name + Configure.sign_key);
        String link = "http://app.merchant-api.example/api/Trader/getTraderCode?login_name=" + login_name + "&sign=" + md5;
        // Kept so the download button fetches the same image that is shown.
        pic_url=link;
        // RGB_565 uses half the memory per pixel of ARGB_8888 and drops alpha, which a QR code
        // image does not need.
        Picasso.with(instance).load(link).fit().config(Bitmap.Config.RGB_565).into(img_qr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.down_load:
                saveBitmapToSD(pic_url);
                break;
        }
    }


    /**
     * url为图片的链接
     */
    public void saveBitmapToSD(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Glide's get() blocks until the bitmap is ready, which is why this runs on a
                    // new thread rather than on the UI thread; the bitmap is requested at 800 by
                    // 800.
                    final Bitmap myBitmap = Glide.
                            with(instance).
                            load(url).
                            asBitmap().
                            into(800, 800).
                            get();
                    if (myBitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Saving and the broadcast run on the UI thread; an empty returned
                                // path is treated as a failed save, and no toast is shown.
                                String pic_url = ImageUtil.saveLogo_sd(instance, myBitmap, "JPG_down_");
                                if (!TextUtils.isEmpty(pic_url)) {
                                    Util.sendBro(instance, myBitmap, pic_url);
                                    Toast.makeText(instance, "下载成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any load failure is only logged, so the user sees no message.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
