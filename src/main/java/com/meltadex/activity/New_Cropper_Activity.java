/*
 * Lets the user crop an image file named by the "img_url" extra and return the result. loadData
 * puts a downsampled copy into the CropImageView locked to 1:1, and the ratio buttons switch among
 * free, 1:1, 4:3 and 3:4. Pressing tet_ok takes the current crop and previews it; only after that
 * does the pay_money button save it as a temporary PNG and finish with its path in the "logo_url"
 * result extra.
 */
package com.meltadex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.meltadex.R;
import com.meltadex.entity.UserConfig;
import com.meltadex.net.ImageLoadUtil;
import com.meltadex.tools.TUtils;

public class New_Cropper_Activity extends BaseActivity implements View.OnClickListener {

	private ImageView back_btn;
	private TextView tet_ok;
	private CropImageView cropper_img;
	/**
	 * Path of the source image; when empty the cropper is left without an image.
	 */
	private String img_url;
	private New_Cropper_Activity instance;
	private UserConfig userConfig;
	private TextView pay_money;
	/**
	 * Set only by initImg, since loadData's local of the same name shadows it; stays null until
	 * tet_ok is pressed.
	 */
	private Bitmap bitmap;
	private ImageView img_newicon;
	private TextView tet_1;
	private TextView tet_2;
	private TextView tet_3;
	private TextView tet;

	protected void initView() {
		instance = this;
		userConfig = UserConfig.instance();
		img_url = getIntent().getStringExtra("img_url");
		back_btn = (ImageView) findViewById(R.id.img_back);
		pay_money = (TextView) findViewById(R.id.pay_money);
		back_btn.setOnClickListener(this);
		pay_money.setVisibility(View.VISIBLE);
		pay_money.setOnClickListener(this);
		pay_money.setText("完成裁剪");
		tet_ok = (TextView) findViewById(R.id.tet_ok);
		tet_ok.setOnClickListener(this);
		cropper_img = (CropImageView) findViewById(R.id.cropper_img);
		img_newicon=(ImageView) findViewById(R.id.img_newicon);
		tet_1 = (TextView) findViewById(R.id.tet_1);
		tet_2 = (TextView) findViewById(R.id.tet_2);
		tet_3 = (TextView) findViewById(R.id.tet_3);
		tet= (TextView) findViewById(R.id.tet);
		tet_1.setOnClickListener(this);
		tet_2.setOnClickListener(this);
		tet_3.setOnClickListener(this);
		tet.setOnClickListener(this);
		// Runs after the views are bound, so cropper_img exists when loadData configures it.
		loadData();

	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.lay_cropper);
		initView();
	}

	@Override
	public void loadData() {
		cropper_img.setFixedAspectRatio(true);
		//设置图片的宽高比，也可以直接设置
		cropper_img.setAspectRatio(1, 1);
		if(!TextUtils.isEmpty(img_url)){
			// Requests a copy bounded by 480 and 800; any exception leaves the cropper without an
			// image.
			try {
				//加载缩略图
				Bitmap bitmap=ImageLoadUtil.getSmallBitmap(img_url,480,800);
				cropper_img.setImageBitmap(bitmap);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Scales a drawable up to screen width keeping its aspect ratio; images at least that wide
	 * keep scale 1. E.g. a 360 px image on a 1080 px screen gets 3 on both axes.
	 */
	public Bitmap getBitmap(int res){
		
		//获取屏幕的宽度
        WindowManager wm = (WindowManager) getBaseContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width=wm.getDefaultDisplay().getWidth();
		
		//加载原图
        Bitmap bitmap=BitmapFactory.decodeResource(getResources(), res);
        //设置缩放比
        float widthsc=1;
        float heightsc=1;
                
        //设置缩放比
        if(bitmap.getWidth()<width){
        	 widthsc=(float) width/bitmap.getWidth();
        	 heightsc=widthsc;
        }
        Matrix matrix=new Matrix();
        //设置按设置比例进行缩放
        matrix.postScale(widthsc, heightsc);

        //根据原图生成新的图像
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.pay_money:
			if (bitmap != null) {
				// Named by the current millisecond count; an empty returned path shows an error
				// toast and keeps the activity open.
				String logo_url = TUtils.saveTempBitmap(bitmap,
						System.currentTimeMillis() + ".png");
				if (!TextUtils.isEmpty(logo_url)) {
					Intent intent = new Intent();
					intent.putExtra("logo_url", logo_url);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Toast.makeText(instance, "图片异常，请重新选择", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(instance, "您还未裁剪出需要上传的图片", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tet:
			//任意比例
			cropper_img.setFixedAspectRatio(false);
			break;
		case R.id.tet_1:
			cropper_img.setFixedAspectRatio(true);
			cropper_img.setAspectRatio(1, 1);
			break;
		case R.id.tet_2:
			cropper_img.setFixedAspectRatio(true);
			cropper_img.setAspectRatio(4, 3);
			break;
		case R.id.tet_3:
			cropper_img.setFixedAspectRatio(true);
			cropper_img.setAspectRatio(3, 4);
			break;
		case R.id.tet_ok:
			initImg();
			break;

		default:
			break;
		}
	}
	/**
	 * 显示裁剪后的图片
	 */
	private void initImg() {
		try {
			// Any exception keeps the earlier bitmap, so a previous crop can still be submitted.
			bitmap=cropper_img.getCroppedImage();
			img_newicon.setImageBitmap(bitmap);
		} catch (Exception e) {
		}
	}



}
