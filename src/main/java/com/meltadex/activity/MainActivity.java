/*
 * Runs the app's main screen: a CustomViewPager of five fragments switched by five bottom tabs,
 * with the DialerFragment kept at index 0 and driven through its handler. onCreate builds the
 * fragment list, wires the tabs, asks for permissions, starts ContacterSyncService and starts the
 * version check, whose result reaches mHandler as message 100. Each resume registers a receiver
 * for "action_xiaoxi", checks the clipboard for new text and refreshes the Api flags from the
 * server. onPause unregisters the receiver. Province and city are fetched once into the shared
 * UserConfig when location is allowed and not yet known.
 */
package com.meltadex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.meltadex.R;
import com.meltadex.adapter.FragmentAdapter;
import com.meltadex.entity.Configure;
import com.meltadex.entity.UserConfig;
import com.meltadex.fragment.DialerFragment;
import com.meltadex.fragment.FoundFragment;
import com.meltadex.fragment.MoreFragment;
import com.meltadex.fragment.Super_FanLiFragment;
import com.meltadex.fragment.TestFragment;
import com.meltadex.net.Api;
import com.meltadex.net.AppAction;
import com.meltadex.net.AppActionImpl;
import com.meltadex.net.PreLoading;
import com.meltadex.service.ContacterSyncService;
import com.meltadex.tools.MD5;
import com.meltadex.tools.NetWorkUtils;
import com.meltadex.tools.PreloadingHttp;
import com.meltadex.tools.SPUtils;
import com.meltadex.tools.SystemBarTintManager;
import com.meltadex.ui.CustomViewPager;
import com.meltadex.ui.UpdateManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainActivity extends FragmentActivity implements TencentLocationListener {

	/**
	 * Set in initVariables during onCreate, so isInstanciated reports true from then on and static
	 * callers can reach the activity.
	 */
	private static MainActivity instance;
	private static LinearLayout menu_bottom;
	private RelativeLayout menu_bottom_1;
	private RelativeLayout menu_bottom_2;
	private RelativeLayout menu_bottom_3;
	private RelativeLayout menu_bottom_4;
	private RelativeLayout menu_bottom_5;
	private ImageView image_1;
	/**
	 * Order matters: index 0 must be the DialerFragment, because mHandler and ChangeFragment cast
	 * get(0) to it. Indexes 0 to 4 match tabs BOTTOM_1 to BOTTOM_5.
	 */
	private List<Fragment> list_fragment = new ArrayList<>();
	private CustomViewPager main_fragment;//ViewPage
	private FragmentAdapter fadapter;
	private UserConfig config;
	Message m=null;
	/**
	 * True for two seconds after the first Back press; a second press inside that window exits.
	 */
	private boolean isExit=false;
	/**
	 * Created once in onCreate and reused, so onKeyDown and onDestroy stop the same service intent
	 * that was started.
	 */
	private Intent serviceIntent;  

	private SharedPreferences sp;
	private TencentLocationManager locationManager;

	public static MainActivity instance() {
		return instance;
	}

	public static final boolean isInstanciated() {
		return instance != null;
	}

	public static final int EXIT_INFO = 1010;
	/**
	 * Message codes: 100 shows the update prompt, EXIT_INFO closes the double-Back window, and
	 * 901/902 pass the no-network or network state on to the dialer fragment's handler.
	 */
	public	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100://更新
				// Acts only after getUpdateInfo has stored a non-empty URL. The installed
				// versionName goes to UpdateManager with the URL and stays empty if the package
				// lookup fails.
				if(config.isupdate && config.update_url.length()>0){
					String vString = "";
					try {
						PackageManager manager = getPackageManager(); 
						PackageInfo info = manager.getPackageInfo(getPackageName(), 0); 
						vString = info.versionName;
					} catch (NameNotFoundException e) {
					}
					UpdateManager ud = new UpdateManager(MainActivity.this,config.update_url,vString);
					ud.checkUpdate();
				}
				break;
			case EXIT_INFO://退出处理
				isExit = false;
				break;
			case 901://没有网络
				try {
					// get(0) and the cast are wrapped because onDestroy nulls list_fragment; any
					// failure just drops the notice.
					DialerFragment dialer=(DialerFragment) list_fragment.get(0);
					dialer.handler.sendEmptyMessage(901);
				} catch (Exception e) {}
				break;	
			case 902://有网络
				try {
					DialerFragment dialer=(DialerFragment) list_fragment.get(0);
					dialer.handler.sendEmptyMessage(902);
				} catch (Exception e) {}
				break;	
			default:
				break;
			}
		}
	};
	@SuppressLint("InlinedApi")
	private void initSystemBar() {
		// The translucent, tinted status bar is applied only from KitKat on; older versions keep
		// the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.main_app_color);// 通知栏所需颜色
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Only the translucent-status bit is set or cleared, and other window flags are kept; e.g.
		// flags 0x100 with bit 0x4000000 become 0x4000100 when on and back to 0x100 when off.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public void initVariables() {
		// Assigned first so that later steps in onCreate that use instance(), such as flush and
		// PreloadingHttp, see this activity.
		instance = this;
		try {
			// onDestroy sets the list to null, so it is recreated here; clear() stops duplicates
			// if this runs twice on one instance.
			if (list_fragment == null) {
				list_fragment = new ArrayList<Fragment>();
			}
			list_fragment.clear();
			Fragment f1 = new DialerFragment();
			Fragment f2 = new Super_FanLiFragment();
			Fragment f3 = new FoundFragment();
			Fragment f4 = new MoreFragment();
			Fragment f5 = new TestFragment();
			list_fragment.add(f1);
			list_fragment.add(f2);
			list_fragment.add(f3);
			list_fragment.add(f4);
			list_fragment.add(f5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// 按下BACK
		boolean flag=false;
		// Only Back is handled here; it always returns false, while other keys keep the default
		// handling and its result.
		if( keyCode==KeyEvent.KEYCODE_BACK ){
			if(!isExit){
				isExit=true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				Message msg = new Message();
				msg.what = EXIT_INFO;
				// EXIT_INFO arrives 2000 ms later and resets isExit, so the second press must come
				// within two seconds.
				mHandler.sendMessageDelayed(msg, 2000);
			}else{
				// isloaded on the shared UserConfig is reset and the sync service stopped before
				// the process ends.
				if(config!=null){
					config.isloaded=false;
				}
				if(serviceIntent!=null){
					try {
						stopService(serviceIntent);
					} catch (Exception e) {
					}
				}
				finish();
				System.exit(0);
			}
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected void onDestroy() {
		if (config != null) {
			config.isloaded = false;
		}
		try {
			// The fragments are dropped and a blank layout is set before super.onDestroy. Errors
			// here are only logged, so the service is still stopped below.
			if (list_fragment != null) {
				list_fragment.clear();
				list_fragment = null;
			}
			setContentView(R.layout.empty_view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(serviceIntent!=null){
			try {
				stopService(serviceIntent);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
		System.gc();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls, and initVariables must run before
		// loadData, because the adapter is built from list_fragment.
		setContentView(R.layout.activity_main);
		initSystemBar();
		initVariables();
		// config is read before requestLocat, which checks sheng and shi to decide whether to
		// locate.
		config = UserConfig.instance();
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		menu_bottom_1 = (RelativeLayout) this.findViewById(R.id.menu_bottom_1);
		menu_bottom_2 = (RelativeLayout) this.findViewById(R.id.menu_bottom_2);
		menu_bottom_3 = (RelativeLayout) this.findViewById(R.id.menu_bottom_3);
		menu_bottom_4 = (RelativeLayout) this.findViewById(R.id.menu_bottom_4);
		menu_bottom_5 = (RelativeLayout) this.findViewById(R.id.menu_bottom_5);
		main_fragment = (CustomViewPager) this.findViewById(R.id.main_fragment);
		image_1 = (ImageView) this.findViewById(R.id.image_1);
		menu_bottom = (LinearLayout) this.findViewById(R.id.menu_bottom);
		// Each permission is requested on its own. Only the coarse-location result leads to
		// getLocat; the others need no follow-up here.
		requestLocat(Manifest.permission.ACCESS_COARSE_LOCATION);
		requestLocat(Manifest.permission.CAMERA);
		requestLocat(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		requestLocat(Manifest.permission.READ_EXTERNAL_STORAGE);
		requestLocat(Manifest.permission.WRITE_CALL_LOG);
		requestLocat(Manifest.permission.WRITE_CONTACTS);
		if(serviceIntent==null){
			serviceIntent = new Intent(this,ContacterSyncService.class);
		}
		startService(serviceIntent);
		initListener();
		// loadData must follow initListener and the view lookups. flush then tells the dialer page
		// at index 0 the current network state.
		loadData();
		flush();
		// Posted to the main looper, so PreLoading is built after onCreate returns, not inline.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				new PreLoading(MainActivity.this);
			}
		});
		getUpdateInfo();
		new PreloadingHttp(instance);
	}
	/**
	 * An existing grant and a new grant of coarse location take the same path: locate only if both
	 * sheng (province) and shi (city) are still empty, so a known place is not fetched again. A
	 * denial is ignored.
	 */
	private void requestLocat(String permission){
		if (PermissionsUtil.hasPermission(this, permission)) {
			if(permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)){
				if(config!=null){
					if(TextUtils.isEmpty(config.sheng) && TextUtils.isEmpty(config.shi)){
						getLocat();
					}
				}
			}
		} else {
			PermissionsUtil.requestPermission(this, new PermissionListener() {
				@Override
				public void permissionGranted(@NonNull String[] permissions) {
					if(permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)){
						if(config!=null){
							if(TextUtils.isEmpty(config.sheng) && TextUtils.isEmpty(config.shi)){
								getLocat();
							}
						}
					}
				}

				@Override
				public void permissionDenied(@NonNull String[] permissions) {}
			}, permission);
		}
	}
	//获取用户配置
	private void getUserFriend(){
		// The sign is the MD5 of the literal "getConfig" followed by phone, sign_key and agent_id,
		// in that order; changing the prefix or order changes the signature.
		final String md5=MD5.toMD5("getConfig"+config.phone+Configure.sign_key+Configure.agent_id);
		OkHttpUtils.post()
				.url("http://app.example/api/Usertxb/getConfig")
				.addParams("phone",config.phone)
				.addParams("agent_id",Configure.agent_id)
				.addParams("sign",md5)
				.build()
				.execute(new StringCallback() {
					// Network errors are ignored, so the Api flags keep their earlier values.
					@Override
					public void onError(Call call, Exception e) {
					}
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Each flag changes only if its key is present. "true" sets it, and
							// any other value, including an empty string, clears it. A missing key
							// leaves the old value. allow_num is copied only when it is not empty.
							if(jsonObject.has("data")){
								JSONObject object=jsonObject.getJSONObject("data");
								if(object.has("is_open")){
									String is_open=object.getString("is_open");
									if(!TextUtils.isEmpty(is_open)){
										if(is_open.equals("true")){
											Api.Call_set=true;
										}else{
											Api.Call_set=false;
										}
									}else{
										Api.Call_set=false;
									}
								}
								if(object.has("friend_open")){
									String friend_open=object.getString("friend_open");
									if(!TextUtils.isEmpty(friend_open)){
										if(friend_open.equals("true")){
											Api.Call_set_button=true;
										}else{
											Api.Call_set_button=false;
										}
									}else{
										Api.Call_set_button=false;
									}
								}
								if(object.has("allow_num")){
									String allow_num=object.getString("allow_num");
									if(!TextUtils.isEmpty(allow_num)){
										Api.allow_num=allow_num;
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
	 * 获取版本更新
	 */
	private void getUpdateInfo(){
		// If the package lookup fails, the version stays an empty string and is still sent.
		String vString = "";
		try {
			PackageManager manager = getPackageManager(); 
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0); 
			vString = info.versionName;
		} catch (NameNotFoundException e1) {
		}
		AppAction app = new AppActionImpl(instance);
		app.UpdateVersion(vString, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int code=response.getInt("code");
					// Only code 1 means an update: data.path becomes config.update_url, and
					// message 100 passes the prompt to mHandler.
					if(code==1){
						JSONObject data = response.getJSONObject("data");
						config.isupdate=true;
						config.update_url=data.getString("path");
						if(mHandler!=null){
							mHandler.sendEmptyMessage(100);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// These run on every resume. The receiver is paired with onUnBindReceiver in onPause, and
		// getUserFriend refreshes the server flags each time.
		registerBoardCast();
		registerClipEvents();
		getUserFriend();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		onUnBindReceiver();
	}
	private ClipboardManager manager;
	/**
	 * The last clipboard text already offered. It is saved under SEARCH_CODE, so the same text is
	 * not offered again after a restart.
	 */
	private String clipboard_content="";
	
	private void registerClipEvents() {
		
		// Loaded from SPUtils only while the in-memory copy is empty.
		if(TextUtils.isEmpty(clipboard_content)){
			clipboard_content=(String) SPUtils.get(instance, "SEARCH_CODE", "");
		}
		if(manager==null){
			manager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		}
		if(manager.getPrimaryClip()==null){
			return;
		}
		// Only the first clip item is read. E.g. with "abc" saved and "abc" on the clipboard
		// nothing happens; with "xyz" on the clipboard, "xyz" is saved and shown in the dialog.
		ClipData.Item item = manager.getPrimaryClip().getItemAt(0);
		String content=item.getText().toString();
		if(TextUtils.isEmpty(content)){
			return;
		}
		if(clipboard_content.equals(content)){
			return;
		}
		clipboard_content=content;
		SPUtils.put(instance, "SEARCH_CODE", content);
		showDialog(content);
	}
	/**
	 * Tracks whether mReceiver is registered, so repeated resumes don't register it twice and
	 * onPause skips unregistering when it isn't registered.
	 */
	private boolean mReceiverTag = false;   //广播接受者标识
	private void registerBoardCast() {
		if(!mReceiverTag){
			mReceiverTag = true; 
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_xiaoxi"); 
			registerReceiver(mReceiver, filter);
		}
	}
	BroadcastReceiver mReceiver = new BroadcastReceiver() { 
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "action_xiaoxi" action opens the message dialog. Its text comes from
			// default preferences, not from the intent.
			if (intent != null && intent.getAction().equals("action_xiaoxi")) {
				showXiaoXi();
			}
		}
	};
	private void onUnBindReceiver() {
		if(mReceiverTag){
			if(mReceiver!=null){
				try {
					// The flag is cleared before unregistering, so it still reads unregistered if
					// unregisterReceiver throws.
					mReceiverTag = false;   //标志位置为 false
					unregisterReceiver(mReceiver); 
				} catch (IllegalArgumentException e) { }
			}
		}
	}
	protected void showXiaoXi() {
		// Title and msg come from default SharedPreferences; if both are empty no dialog opens.
		// "查看" opens MyMessageActivity.
		String title=sp.getString("title", "");
		String msg=sp.getString("msg", "");
		if(title.equals("") && msg.equals("")){
			return;
		}
		RelativeLayout layout=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.act_dialog, null);
		final Dialog dialog=new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is set, so act_dialog replaces the
		// AlertDialog's default content.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(layout);
		Button dialog_cancel=(Button) layout.findViewById(R.id.dialog_cancel);
		Button dialog_ok=(Button) layout.findViewById(R.id.dialog_ok);
		dialog_cancel.setText("关闭");
		dialog_ok.setText("查看");
		dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this,MyMessageActivity.class);
				MainActivity.this.startActivity(intent);
				dialog.dismiss();
			}
		});
		TextView dialog_text_about=(TextView) layout.findViewById(R.id.dialog_text_about);
		TextView dialog_text=(TextView) layout.findViewById(R.id.dialog_text);
		dialog_text.setText(title);
		dialog_text_about.setText(msg);
	}
	/**
	 * Offers the clipboard text as a search; "去看看" passes it to SuperSearch_Activity as the "code"
	 * extra.
	 */
	protected void showDialog(final String text) {
		RelativeLayout layout=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.act_dialog, null);
		final Dialog dialog=new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(layout);
		Button dialog_cancel=(Button) layout.findViewById(R.id.dialog_cancel);
		Button dialog_ok=(Button) layout.findViewById(R.id.dialog_ok);
		dialog_cancel.setText("关闭");
		dialog_ok.setText("去看看");
		dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.this.startActivity(new Intent(MainActivity.instance, SuperSearch_Activity.class).putExtra("code", text));
				dialog.dismiss();
			}
		});
		TextView dialog_text_about=(TextView) layout.findViewById(R.id.dialog_text_about);
		TextView dialog_text=(TextView) layout.findViewById(R.id.dialog_text);
		dialog_text.setText("发现商品名或商品链接");
		dialog_text_about.setText(text);
	}
	/**
	 * Every tab goes through ChangeFragment, which also updates which tab is selected.
	 */
	public void initListener() {
		menu_bottom_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_1);
			}
		});
		menu_bottom_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_2);
			}
		});
		menu_bottom_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_3);
			}
		});
		menu_bottom_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_4);  	
			}
		});
		menu_bottom_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_5);  	
			}
		});
	}
	public void loadData() {
		fadapter = new FragmentAdapter(this.getSupportFragmentManager(),list_fragment);
		main_fragment.setAdapter(fadapter);
		// Starts on page 2 (FoundFragment) with tab 3 selected, so page and highlight begin in
		// step.
		main_fragment.setOffscreenPageLimit(0);
		main_fragment.setCurrentItem(2);
		selectMenu(FragmentsAvailable.BOTTOM_3);
	}
	/**
	 * selectMenu runs first and resets image_1 to bottom_bg_1, so the BOTTOM_1 branch below can
	 * then replace that icon.
	 */
	public void ChangeFragment(FragmentsAvailable menuToSelect) {
		selectMenu(menuToSelect);
		DialerFragment fragment1 = (DialerFragment) list_fragment.get(0);
		switch (menuToSelect) {
		case BOTTOM_1://拨号菜单
			// Moving to the dialer page sends 999. Tapping the dialer tab while already on it
			// sends 998 with icon bottom_over_up if dialer_num is visible, and 999 otherwise.
			if (main_fragment.getCurrentItem() != 0) {
				main_fragment.setCurrentItem(0, false);
				fragment1.handler.sendEmptyMessage(999);
				image_1.setBackgroundResource(R.drawable.bottom_bg_1);
			} else {
				if (fragment1 != null && fragment1.dialer_num != null) {
					if (fragment1.dialer_num.getVisibility() == View.VISIBLE) {
						fragment1.handler.sendEmptyMessage(998);
						image_1.setBackgroundResource(R.drawable.bottom_over_up);
					} else {
						fragment1.handler.sendEmptyMessage(999);
						image_1.setBackgroundResource(R.drawable.bottom_bg_1);
						menu_bottom_1.setSelected(true);
					}
				}
			}
			break;
		case BOTTOM_2:
			// The other tabs only switch pages, without smooth scrolling; the page index is the
			// tab number minus one.
			main_fragment.setCurrentItem(1, false);
			break;
		case BOTTOM_3:
			main_fragment.setCurrentItem(2, false);
			break;
		case BOTTOM_4://更多
			main_fragment.setCurrentItem(3, false);
			break;
		case BOTTOM_5://测试菜单
			main_fragment.setCurrentItem(4, false);
			break;
		}
	}
	/**
	 * Only one tab ends up selected, because resetSelection clears all five first.
	 */
	public void selectMenu(FragmentsAvailable menuToSelect) {
		resetSelection();
		switch (menuToSelect) {
		case BOTTOM_1:
			menu_bottom_1.setSelected(true);
			break;
		case BOTTOM_2:
			menu_bottom_2.setSelected(true);
			break;
		case BOTTOM_3:
			menu_bottom_3.setSelected(true);
			break;
		case BOTTOM_4:
			menu_bottom_4.setSelected(true);
			break;
		case BOTTOM_5:
			menu_bottom_5.setSelected(true);
			break;
		}
	}
	private void resetSelection() {
		menu_bottom_1.setSelected(false);
		menu_bottom_2.setSelected(false);
		menu_bottom_3.setSelected(false);
		menu_bottom_4.setSelected(false);
		menu_bottom_5.setSelected(false);
		image_1.setBackgroundResource(R.drawable.bottom_bg_1);
	}
	/**
	 * Checks connectivity once, at creation, and sends 901 (none) or 902 (available) to mHandler,
	 * which passes it on to the dialer.
	 */
	private void flush() {
		if (!NetWorkUtils.isNetWorkAvailable(instance)) {
			instance().mHandler.sendEmptyMessage(901);
		} else {
			instance().mHandler.sendEmptyMessage(902);
		}
	}
	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
		// On success the result is copied into the shared UserConfig, and any exception while
		// reading it is swallowed. Updates are removed in both branches, so the first callback
		// ends the request even though the interval is 10 seconds.
		if(error==TencentLocation.ERROR_OK){
			try {
				if(tencentLocation!=null && config!=null){
					config.sheng=tencentLocation.getProvince();
					config.shi=tencentLocation.getCity();
					config.xian=tencentLocation.getDistrict();
					config.zhen=tencentLocation.getTown();
					config.address=tencentLocation.getAddress();
					config.street=tencentLocation.getStreet();
					config.street_no=tencentLocation.getStreetNo();
					// mergedname and mergedaddr come from the raw response JSON under
					// details.subnation; mergedaddr is read only when mergedname is present.
					Object object=tencentLocation.getExtra().get("resp_json");
					JSONObject jsonObject=new JSONObject(object.toString());
					if(jsonObject!=null && jsonObject.has("details")){
						JSONObject json=jsonObject.getJSONObject("details");
						if(json.has("subnation")){
							JSONObject subnation=json.getJSONObject("subnation");
							if(subnation.has("mergedname")){
								config.mergedname=subnation.getString("mergedname");
								config.mergedaddr=subnation.getString("mergedaddr");
							}
						}
					}
					// Coordinates are cast to float, which keeps about seven significant digits,
					// e.g. 116.397128 becomes about 116.39713.
					config.lat = (float) tencentLocation.getLatitude();
					config.lnt = (float) tencentLocation.getLongitude();
				}
			} catch (Exception e) { }
			if(locationManager!=null){
				locationManager.removeUpdates(this);
			}
		}else{
			if(locationManager!=null){
				locationManager.removeUpdates(this);
			}
		}
	}
	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

	/**
	 * Creates the location manager on first use from instance, then requests updates with caching
	 * and direction allowed. Any failure during setup removes this listener, so no partial request
	 * stays registered.
	 */
	private void getLocat() {
			try {
				if (instance != null) {
					if (locationManager == null) {
						locationManager = TencentLocationManager.getInstance(instance);
					}
					if (locationManager != null) {
						try {
							TencentLocationRequest request = TencentLocationRequest.create();
							if (request != null) {
									request.setRequestLevel(3);
									request.setAllowCache(true);
									request.setInterval(10000);
									request.setAllowDirection(true);
									try {
										locationManager.requestLocationUpdates(request, this);
									} catch (Exception e) {
										if (locationManager != null) {
											locationManager.removeUpdates(this);
										}
									}
							}
						} catch (Exception e) {
							if (locationManager != null) {
								locationManager.removeUpdates(this);
							}
						}
					}
				}
			} catch (Exception e) {
				if (locationManager != null) {
					locationManager.removeUpdates(this);
				}
			}
	}
}
