/*
 * Runs a merchant sign-up form: after initView wires the widgets it fetches the category names and
 * the current discount ratio, and the user then fills in fields, picks a category from a bottom
 * picker dialog, a location from a map screen, and pictures for a logo and a gallery. Each picture
 * goes from the gallery or camera through orientation repair and a crop screen (request 102), and
 * is then uploaded by post_img, whose returned server file name is kept in sj_logo or appended to
 * imgList and joined into sj_pic. The int field type is set before a pick starts and decides, both
 * at the crop result and at the upload answer, whether the picture is the logo (2) or a gallery
 * image (3). The submit button validates the inputs and sends them with post_Msg. Each request is
 * signed with an MD5 of the API method name, the user's phone and Configure.sign_key, with
 * Configure.agent_id added for the category and submit calls.
 */
package com.meltadex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.meltadex.R;
import com.meltadex.adapter.Img_GridviewAdapter;
import com.meltadex.custom.MyGridview;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.MD5;
import com.meltadex.tools.PhotoBitmapUtils;
import com.meltadex.tools.PickerView;
import com.meltadex.tools.Util;
import com.meltadex.ui.MMAlert;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SJ_Apply_Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the Context inside anonymous listeners and callbacks, where this would refer to the
	 * inner class.
	 */
	private SJ_Apply_Activity instance;

	private ImageView img_back, img_sj_logo, img_sj_locat;
	private TextView tx_post_icon, post_logo, tx_post_allMsg ,locat_msg ;
	private EditText edit_sj_account, edit_sj_pwd, edit_sj_pwd_ok,
			edit_sj_nick_name, edit_sj_about, wiork_time, edit_line_phone ,edit_cash_per ;

	private Gson gson;
	/**
	 * Server file names of the uploaded gallery images; the grid adapter shows this list and the
	 * image viewer receives it.
	 */
	private ArrayList<String> imgList = new ArrayList<String>();
	private MyGridview img_gridview;

	private UserConfig userConfig;
	private static final int GETICON_CAMERA = 1; // 拍照获取图片
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成标志
	private static final int GETICON_LOCAL = 3; // 从本地图册获取图片
	private static final int UPLOAD_INIT_PROCESS = 4; // 上传初始化中
	private static final int UPLOAD_IN_PROCESS = 5; // 上传中
	private static final int DELETER_ICON = 999;

	private String account, new_pwd, new_pwd_ok, nick_name, msg_about, host_line , price_bl;
	private String sj_meus_code;

	private String fileName;
	private String new_logo_url;

	private EditText edit_bl;
	
	/**
	 * Only sets up shared objects and the layout; widgets are looked up later in initView, reached
	 * through loadData.
	 */
	@Override
	public void initViews(Bundle savedInstanceState) {
		instance = this;
		userConfig = UserConfig.instance();
		gson = new Gson();
		setContentView(R.layout.sj_apply_act);
	}

	@Override
	public void loadData() {
		initView();
	}

	/**
	 * Needs the layout from initViews in place, because every findViewById here reads from it.
	 */
	protected void initView() {
		lat = userConfig.lat;
		lnt = userConfig.lnt;

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		edit_sj_account = (EditText) findViewById(R.id.edit_sj_account);
		edit_sj_account.setText(userConfig.phone);
		edit_sj_pwd = (EditText) findViewById(R.id.edit_sj_pwd);
		edit_sj_pwd_ok = (EditText) findViewById(R.id.edit_sj_pwd_ok);
		
		edit_cash_per = (EditText) findViewById(R.id.edit_cash_per);

		tx_post_icon = (TextView) findViewById(R.id.tx_post_icon);
		tx_post_icon.setOnClickListener(this);
		img_sj_logo = (ImageView) findViewById(R.id.img_sj_logo);
		img_sj_logo.setOnClickListener(this);
		post_logo = (TextView) findViewById(R.id.post_logo);
		post_logo.setOnClickListener(this);
		img_sj_locat = (ImageView) findViewById(R.id.img_sj_locat);
		img_sj_locat.setOnClickListener(this);

		edit_sj_nick_name = (EditText) findViewById(R.id.edit_sj_nick_name);

		edit_sj_about = (EditText) findViewById(R.id.edit_sj_about);

		locat_msg = (TextView) findViewById(R.id.locat_msg);
		
		RelativeLayout rel_locat = (RelativeLayout)findViewById(R.id.rel_locat) ;
		rel_locat.setOnClickListener(this);
		
		TextView tx_test_1 = (TextView)findViewById(R.id.tx_test_1) ;
		TextView tx_test_2 = (TextView)findViewById(R.id.tx_test_2) ;
		tx_test_1.setOnClickListener(this);
		tx_test_2.setOnClickListener(this);

		img_gridview = (MyGridview) findViewById(R.id.img_gridview);
		adapter = new Img_GridviewAdapter(instance, imgList);
		img_gridview.setAdapter(adapter);
		img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With fewer than 8 images, a click on the position just past the last image (for
				// example position 3 when there are 3) starts a new pick as a gallery image; any
				// other position opens the viewer with deletion on. With 8 or more, every click
				// opens the viewer.
				if (imgList.size() < 8) {
					if (position == imgList.size()) {
						type = GETICON_LOCAL;
						selectImg();
					} else {
						startActivityForResult(
								new Intent(instance, MyImage_showActivity.class)
										.putStringArrayListExtra(
												"imgList",
												SJ_Apply_Activity.this.imgList)
										.putExtra("position", position)
										.putExtra("isDeleter", true),
								DELETER_ICON);
					}
				} else {
					startActivityForResult(new Intent(instance,
							MyImage_showActivity.class).putStringArrayListExtra(
							"imgList", SJ_Apply_Activity.this.imgList)
							.putExtra("position", position)
							.putExtra("isDeleter", true), DELETER_ICON);
				}
			}
		});

		wiork_time = (EditText) findViewById(R.id.wiork_time);

		edit_line_phone = (EditText) findViewById(R.id.edit_line_phone);

		tx_post_allMsg = (TextView) findViewById(R.id.tx_Post_allMsg);
		tx_post_allMsg.setOnClickListener(this);
		sj_type = (TextView) findViewById(R.id.sj_type);
		sj_type.setOnClickListener(this);
		
		tx_bl = (TextView)findViewById(R.id.tx_bl) ;
		edit_bl = (EditText)findViewById(R.id.edit_bl) ;
		
		// Both requests run asynchronously and only fill meusList and tx_bl, so the form is usable
		// before they answer.
		getSj_MeuaList();
		getMinTrader() ;
	}
	
	private void getMinTrader(){
		OkHttpUtils
		.post()
		.url("http://app.shop.example/api/Yorder/getMinTrader")
		.addParams("login_name", userConfig.phone)
		.addParams("sign", MD5.toMD5("getMinTrader" + userConfig.phone + Configure.sign_key))
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if (code == 1) {
						JSONObject object = jsonObject.getJSONObject("data") ;
						if(object.has("bl")) {
							String bl = object.getString("bl") ;
							// For example bl "15" shows as "15%"; if the code is not 1, bl is
							// missing, or anything fails to parse, tx_bl stays as it was.
							tx_bl.setText(bl + "%") ;
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private List<String> meusList = new ArrayList<String>();

	private void getSj_MeuaList() {
		OkHttpUtils
		.post()
		.url("http://app.shop.example/api/Trader/getCate")
		.addParams("phone", userConfig.phone)
		.addParams("agent_id", Configure.agent_id)
		.addParams(
				"sign",
				MD5.toMD5("getCate" + userConfig.phone
						+ Configure.sign_key + Configure.agent_id))
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if (code == 1) {
						JSONArray arr = jsonObject.getJSONArray("data");
						// Names are appended in server order; an empty or failed answer leaves
						// meusList empty, which makes the sj_type tap show a no-category toast and
						// skips the category check on submit.
						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsObject = arr.getJSONObject(i);
								String name = jsObject.getString("name");
								meusList.add(name);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Reads the values that the submit branch of onClick captured and validated, so it must only
	 * run after that check.
	 */
	private void post_Msg() {
		showPrograssDialog(instance, "加载中...");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("nick_name", nick_name);

		// Optional values are sent only when non-empty, so the server gets no key at all for them
		// rather than an empty value.
		if (!TextUtils.isEmpty(new_pwd_ok)) {
			map.put("password", new_pwd_ok);
		}

		if (!TextUtils.isEmpty(sj_meus_code)) {
			map.put("cate_name", sj_meus_code);
		}

		if (!TextUtils.isEmpty(sj_logo)) {
			map.put("logo", sj_logo);
		}

		// Always sent; without a map pick they are the field defaults, giving "0.0".
		map.put("lat", String.valueOf(sj_lat));
		map.put("lnt", String.valueOf(sj_lnt));

		if (!TextUtils.isEmpty(sj_sheng)) {
			map.put("province", sj_sheng);
		}

		if (!TextUtils.isEmpty(sj_shi)) {
			map.put("city", sj_shi);
		}

		if (!TextUtils.isEmpty(sj_addr)) {
			map.put("address", sj_addr);
		}

		if (!TextUtils.isEmpty(sj_pic)) {
			map.put("content", sj_pic);
		}

		if (!TextUtils.isEmpty(work_time)) {
			map.put("openingTime", work_time);
		}
		if (!TextUtils.isEmpty(host_line)) {
			map.put("servicePhone", host_line);
		}

		if (!TextUtils.isEmpty(msg_about)) {
			map.put("description", msg_about);
		}
		
		map.put("price_bl", price_bl) ;

		// The form map goes first, then phone, agent_id and the signature are added on top.
		OkHttpUtils
				.post()
				.url("http://app.shop.example/api/User/traderAdd")
				.params(map)
				.addParams("phone", userConfig.phone)
				.addParams("agent_id", Configure.agent_id)
				.addParams(
						"sign",
						MD5.toMD5("traderAdd" + userConfig.phone
								+ Configure.sign_key + Configure.agent_id))
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						dismissProgressDialog();
					}

					@Override
					public void onResponse(String response) {
						// The server's msg is toasted whatever the code is; an answer that is not
						// JSON is only logged, after the dialog is dismissed.
						try {
							dismissProgressDialog();
							JSONObject jsonObject = new JSONObject(response);
							Toast.makeText(instance,
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT).show();
							int code = jsonObject.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void selectImg() {
		MMAlert.showAlert(instance, "", getResources().getStringArray(
				R.array.camer_item), null, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				// Index 0 of R.array.camer_item opens the gallery and index 1 the camera; any
				// other index does nothing.
				switch (whichButton) {
				case 0:
					// 相册
					getImageFromGallery();
					break;
				case 1:
					// 拍照
					getImageFromCamera();
					break;
				}
			}
		});
	}

	/**
	 * 从本地相册获取图片
	 */
	protected void getImageFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, GETICON_LOCAL);
		} catch (Exception e) {
			Toast.makeText(instance, "调用相册失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 从本地相机获取图片
	 */
	protected void getImageFromCamera() {
		try {
			// Kept in a field because the camera result intent may carry no picture Uri, and
			// doChoose then reads the photo from this path.
			fileName = PhotoBitmapUtils.getPhotoFileName(instance);
			File file = new File(fileName);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				Uri uri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			} else {
				Uri contentUri = FileProvider.getUriForFile(instance,
						getResources()
								.getString(R.string.app_packe_name_phone)
								+ ".fileprovider", file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			startActivityForResult(intent, GETICON_CAMERA);
		} catch (Exception e) {
			Toast.makeText(instance, "调用相机失败", Toast.LENGTH_SHORT).show();
		}
	}

	private Img_GridviewAdapter adapter;
	/**
	 * Which picture the current pick is for: 2 for the logo, GETICON_LOCAL (3) for a gallery
	 * image. It is read at the crop result and again when the upload answers.
	 */
	private int type = -1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave all state unchanged; super is called in every case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GETICON_CAMERA:
				doChoose(false, data);
				break;

			case GETICON_LOCAL:
				doChoose(true, data);
				break;

			// The cropper returns a local path. With type 2 it is previewed as a 400x400
			// centre-cropped RGB_565 image and uploaded; with type 3 it is only uploaded; any
			// other type does nothing.
			case 102: {
				new_logo_url = data.getStringExtra("logo_url");
				if (!TextUtils.isEmpty(new_logo_url)) {
					if (type == 2) {
						Picasso.with(instance).load("file://" + new_logo_url)
								.resize(400, 400).centerCrop()
								.config(Bitmap.Config.RGB_565)
								.into(img_sj_logo);
						post_img();
					} else if (type == 3) {
						post_img();
					}
				}
			}
				break;
			case DELETER_ICON: {
				// Only a value above zero removes an image, and it removes the entry one before
				// it, so 3 removes imgList.get(2); the -1 default or 0 changes nothing. sj_pic is
				// then rebuilt to match the list.
				int position = data.getIntExtra("data", -1);
				if (position > 0) {
					imgList.remove(position - 1);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (imgList.size() > 0) {
						sj_pic = Util.listToString(imgList, ",");
					} else {
						sj_pic = "";
					}
				}
			}
				break;

			case 101: {
				// Missing coordinates default to 0, and the label only changes when an address
				// came back.
				sj_lat = data.getFloatExtra("lat", 0);
				sj_lnt = data.getFloatExtra("lnt", 0);
				sj_sheng = data.getStringExtra("sheng");
				sj_shi = data.getStringExtra("shi");
				sj_addr = data.getStringExtra("addr");
				if (!TextUtils.isEmpty(sj_addr)) {
					locat_msg.setText(sj_addr);
				}
			}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private TextView sj_type;
	private float sj_lat, sj_lnt;
	private float lat, lnt;
	private String sj_sheng, sj_shi, sj_addr, sj_pic, sj_logo, work_time,
			location;

	/**
	 * Uploads the cropped file at new_logo_url as multipart field "upload", signed with login_name
	 * and the uploadImg MD5.
	 */
	private void post_img() {
		showPrograssDialog(instance, getString(R.string.loading));
		File file = new File(new_logo_url);
		if (!file.exists()) {
			Toast.makeText(SJ_Apply_Activity.this, "文件不存在，请修改文件路径",
					Toast.LENGTH_SHORT).show();
		} else {
			String sig = MD5.toMD5("uploadImg" + userConfig.phone
					+ Configure.sign_key);
			Map<String, String> params = new HashMap<String, String>();
			params.put("login_name", userConfig.phone);
			params.put("sign", sig);

			String name = file.getName();
			// The file name on disk is passed as the multipart file name.
			OkHttpUtils.post().url("http://app.shop.example/api/Yorder/uploadImg")
					.params(params).addFile("upload", name, file).build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e) {
							dismissProgressDialog();
						}

						@Override
						public void onResponse(String response) {
							try {
								dismissProgressDialog();
								JSONObject jsonObject = new JSONObject(response);
								int code = jsonObject.getInt("code");
								if (code == 1) {
									JSONObject data = jsonObject
											.getJSONObject("data");
									if (data != null && data.has("data")) {
										String filename = data
												.getString("data");
										if (!TextUtils.isEmpty(filename)) {

											// type is read when the answer arrives, not when the
											// upload started.
											if (type == 2) {
												sj_logo = filename;
											} else if (type == 3) {
												// sj_pic is rebuilt from the whole list by
												// Util.listToString with "," so it stays in step
												// with imgList.
												imgList.add(filename);
												if (adapter != null) {
													adapter.notifyDataSetChanged();
												}

												if (imgList.size() > 0) {
													sj_pic = Util.listToString(
															imgList, ",");
												} else {
													sj_pic = "";
												}
											}
										}
									}
								}
							} catch (Exception e) {
							}
						}
					});
		}
	}

	/**
	 * Both branches end in PhotoBitmapUtils.amendRotatePhoto and then the cropper with request
	 * 102.
	 */
	private void doChoose(boolean fromGallery, Intent data) {
		if (fromGallery) {// 从相册返回的数据
			originalImage(data);
		} else {
			// 从相机返回的数据 (a camera may answer with an intent without a picture uri: the photo is in fileName)
			if (data != null && data.getData() != null) {
				originalImage(data);
			} else {
				// If no capture path was recorded, the camera result is dropped.
				if (!TextUtils.isEmpty(fileName)) {
					String filepath = PhotoBitmapUtils.amendRotatePhoto(
							fileName, instance);

					startActivityForResult(
							new Intent(instance, New_Cropper_Activity.class)
									.putExtra("img_url", filepath), 102);
				}
			}
		}
	}

	private void originalImage(Intent data) {
		Uri originalUri = data.getData();

		if (!TextUtils.isEmpty(originalUri.getAuthority())) {
			Cursor cursor = instance.getContentResolver().query(originalUri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			// 从专辑返回来的数据
			if (cursor != null) {
				cursor.moveToFirst();
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();

				if (!TextUtils.isEmpty(path)) {
					String filepath = PhotoBitmapUtils.amendRotatePhoto(path,
							instance);
					startActivityForResult(new Intent(instance,
							New_Cropper_Activity.class).putExtra("img_url",
							filepath), 102);
				}
			}
		} else {
			String path = originalUri.getPath();
			if (!TextUtils.isEmpty(path)) {
				String filepath = PhotoBitmapUtils.amendRotatePhoto(path,
						instance);

				startActivityForResult(new Intent(instance,
						New_Cropper_Activity.class).putExtra("img_url",
						filepath), 102);
			}
		}
	}

	private Dialog dialog;
	private TextView tx_cancle, tx_ok;
	private String sj_meua_sel;

	/**
	 * Gives the picker a copy of the category names; the dialog's OK and cancel buttons reuse this
	 * activity's onClick.
	 */
	private void showMyDialog(List<String> meusList) {
		final List<String> strList = new ArrayList<String>();
		strList.addAll(meusList);

		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(instance)
				.inflate(R.layout.act_dialog_sel_num, null);
		dialog = new AlertDialog.Builder(instance).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(layout);

		tx_cancle = (TextView) layout.findViewById(R.id.tx_cancle);
		tx_ok = (TextView) layout.findViewById(R.id.tx_ok);
		tx_cancle.setOnClickListener(this);
		tx_ok.setOnClickListener(this);

		PickerView pickerView = (PickerView) layout.findViewById(R.id.picker);

		pickerView.setData(strList);
		pickerView.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				sj_meua_sel = text;
			}
		});

		// Preselects the second entry when there are two or more, otherwise the first; sj_meua_sel
		// changes only when the picker reports a selection.
		if (strList.size() > 1) {
			pickerView.setSelected(1);
		} else {
			pickerView.setSelected(0);
		}
		// Anchors the dialog at the bottom, raised 40 pixels, with the sheet animation.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.y = 40;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.DataSheetAnimation); // 添加动画
	}

	private TextView tx_bl;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tx_cancle:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.tx_ok:
			if (dialog != null) {
				dialog.dismiss();
			}
			// The chosen name becomes both the visible label and sj_meus_code, which post_Msg
			// sends as cate_name.
			sj_type.setText(sj_meua_sel);
			sj_meus_code = sj_meua_sel;
			break;
		case R.id.sj_type:
			// Hides the keyboard before the picker covers the bottom of the screen.
			hideSoftWorldInput(edit_sj_nick_name, true);
			if (meusList.size() > 0) {
				showMyDialog(meusList);
			} else {
				Toast.makeText(instance, "暂无商家分类", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rel_locat: {
			startActivityForResult(
					new Intent(instance, Tengxun_MapActivity.class).putExtra(
							"getData", true), 101);
		}
			break;

		case R.id.tx_Post_allMsg:

			// Snapshot the form into fields that post_Msg reads.
			account = edit_sj_account.getText().toString();
			new_pwd = edit_sj_pwd.getText().toString();
			new_pwd_ok = edit_sj_pwd_ok.getText().toString();
			nick_name = edit_sj_nick_name.getText().toString();
			msg_about = edit_sj_about.getText().toString();
			work_time = wiork_time.getText().toString();
			host_line = edit_line_phone.getText().toString();

			location = locat_msg.getText().toString();
			
			price_bl = edit_bl.getText().toString() ;

			// Checks run in this order: account, name, password, password match, category (only
			// required once categories have loaded), then ratio. The first failure toasts and
			// break leaves the switch without sending. account is only checked for emptiness,
			// because post_Msg identifies the merchant by userConfig.phone.
			if (TextUtils.isEmpty(account)) {
				Toast.makeText(instance, "商家账号不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(nick_name)) {
				Toast.makeText(instance, "请输入商家名称", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(new_pwd)) {
				Toast.makeText(instance, "商家密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else if (!new_pwd.equals(new_pwd_ok)) {
				Toast.makeText(instance, "前后密码不一致", Toast.LENGTH_SHORT).show();
				break;
			} else if (meusList.size() > 0
					&& TextUtils.isEmpty(sj_meus_code)) {
				Toast.makeText(instance, "请设置商家类型", Toast.LENGTH_SHORT).show();
				break;
			} else if(TextUtils.isEmpty(price_bl)) {
				Toast.makeText(instance, "请设置商家优惠比例", Toast.LENGTH_SHORT).show();
				break ;
			}
			
			hideSoftWorldInput(edit_sj_about, true);

			post_Msg();

			break;
		// Marks the coming pick as the logo so the crop result previews it and the upload stores
		// it in sj_logo.
		case R.id.img_sj_logo:
			type = 2;
			selectImg();
			break;
		}
	}

}
