/*
 * Lets the user change their nickname and avatar. loadData fills in the name and, if the server's
 * usericon is a file on this device, the image. Picking from the gallery copies the image into the
 * cache and opens New_Cropper_Activity, whose result path becomes iconPath. Save URL-encodes the
 * name, uploads it with the file at iconPath, and closes with RESULT_OK on success.
 */
package com.meltadex.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.meltadex.R;
import com.meltadex.net.AppAction;
import com.meltadex.net.AppActionImpl;
import com.meltadex.tools.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 头像和昵称: 从相册选图, 裁剪(New_Cropper_Activity)后上传
 */
public class SelectIconActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that route onActivityResult between the gallery pick and the crop step.
	 */
	private static final int PICK = 1, CROP = 2;
	private ImageView img_icon;
	private EditText edit_name;
	/**
	 * Path of the file to upload. It changes only when showIcon gets a path to an existing file.
	 */
	private String iconPath = "";
	private AppAction app;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.select_icon);
		((TextView) getView(R.id.main_title)).setText("头像和昵称");
		img_icon = getView(R.id.img_icon);
		edit_name = getView(R.id.edit_name);
		getView(R.id.back_btn).setOnClickListener(this);
		getView(R.id.tx_select).setOnClickListener(this);
		getView(R.id.tx_save).setOnClickListener(this);
		app = new AppActionImpl(this);
	}

	@Override
	public void loadData() {
		app.getUserInfo(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				if (response.optInt("code") == 1 && data != null) {
					edit_name.setText(data.optString("nickname"));
					showIcon(data.optString("usericon"));
				}
			}
		}, netErrorListener);
	}

	private void showIcon(String path) {
		// A path that is not an existing file, such as a remote URL, is ignored and leaves the
		// previous image and iconPath in place.
		if (new File(path).isFile()) {
			iconPath = path;
			img_icon.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tx_select:
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK);
			break;
		case R.id.tx_save:
			save();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or crop returns here without touching the current image.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == PICK && data.getData() != null) {
			// 相册图片复制到缓存后交给裁剪页
			File file = new File(getCacheDir(), "pick.png");
			try {
				StreamUtil.copy(getContentResolver().openInputStream(data.getData()), new FileOutputStream(file));
				startActivityForResult(new Intent(this, New_Cropper_Activity.class).putExtra("img_url", file.getPath()), CROP);
			} catch (Exception e) {
				toast("图片异常，请重新选择");
			}
		} else if (requestCode == CROP) {
			showIcon(data.getStringExtra("logo_url"));
		}
	}

	private void save() {
		String name = edit_name.getText().toString().trim();
		try {
			// Encoded as UTF-8, so a space becomes "+". If encoding throws, the raw trimmed name
			// is sent.
			name = URLEncoder.encode(name, "UTF-8");
		} catch (Exception e) {
		}
		app.UploadFile(name, new File(iconPath), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				toast(response.optString("msg"));
				if (response.optInt("code") == 1) {
					setResult(RESULT_OK);
					finish();
				}
			}
		}, netErrorListener);
	}
}
