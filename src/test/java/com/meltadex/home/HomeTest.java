package com.meltadex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.activity.AboutActivity;
import com.meltadex.activity.CallSetActivity;
import com.meltadex.activity.ForgetActivity;
import com.meltadex.activity.HelpActivity;
import com.meltadex.activity.LoginActivity;
import com.meltadex.activity.MainActivity;
import com.meltadex.activity.New_Cropper_Activity;
import com.meltadex.activity.RecommendActivity;
import com.meltadex.activity.RetakePwdActivity;
import com.meltadex.activity.SelectIconActivity;
import com.meltadex.activity.SettingActivity;
import com.meltadex.activity.YiJianActivity;
import com.meltadex.entity.AllNearSjBean;
import com.meltadex.entity.UserConfig;
import com.meltadex.fragment.FoundFragment;
import com.meltadex.fragment.MoreFragment;
import com.meltadex.net.Api;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The home tabs, login and register, passwords, settings and help; the server issues code 246810. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private static final String CODE = "246810";
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
	}

	private static void await(BooleanSupplier done) {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		assertTrue(done.getAsBoolean());
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	private static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The app as the user starts it; the clipboard holds no text to search for. */
	private MainActivity main() {
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
		return Robolectric.setupActivity(MainActivity.class);
	}

	private static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** A new user, registered through the login screen's register mode. */
	private String register(String pwd) {
		String phone = "139" + (10000000 + new Random().nextInt(89999999));
		ShadowToast.reset();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.tx_mode).performClick();
		type(login, R.id.edit_phone, phone);
		login.findViewById(R.id.login_code).performClick();
		await(() -> toast().equals("验证码已发送"));
		type(login, R.id.edit_pwd, pwd);
		type(login, R.id.edit_code, CODE);
		login.findViewById(R.id.tx_login).performClick();
		await(login::isFinishing);
		assertEquals(phone, UserConfig.instance().phone);
		return phone;
	}

	private LoginActivity login(String phone, String pwd) {
		UserConfig.instance().phone = "";
		ShadowToast.reset();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.edit_phone, phone);
		type(login, R.id.edit_pwd, pwd);
		login.findViewById(R.id.tx_login).performClick();
		await(() -> login.isFinishing() || toast().equals("密码错误"));
		return login;
	}

	/** The picture-code dialog of the screen: its code sends the text message. */
	private void pictureCode() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_phone)).setText(CODE);
		dialog.findViewById(R.id.tx_send).performClick();
		await(() -> !dialog.isShowing());
	}

	private <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError(cls);
	}

	@Test
	public void foundTabListsServicesCategoriesAndHotMerchants() {
		UserConfig.instance().phone = "13800000001";
		MainActivity main = main();
		View found = tab(main, FoundFragment.class).getView();
		final android.widget.ListAdapter hot = ((android.widget.ListView) found.findViewById(R.id.list_view)).getAdapter();
		await(() -> texts(found).contains("每日签到") && hot.getCount() > 2 && texts(found).contains("美食"));
		assertTrue(texts(found).contains("发现"));
		// hottest first (the rows under the entries: the list's header is its first item)
		assertEquals("便民超市", ((AllNearSjBean.DataBean) hot.getItem(1)).getNick_name());
		assertEquals("老街面馆", ((AllNearSjBean.DataBean) hot.getItem(2)).getNick_name());
		click(found, "美食");
		Intent cate = shadowOf(main).getNextStartedActivity();
		assertEquals("com.meltadex.activity.Sj_Meua_ListActivity", cate.getComponent().getClassName());
		assertEquals("美食", cate.getStringExtra("SJ_CODE"));
		click(found, "每日签到");
		assertEquals("http://app.example/img/sign.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void moreTabOpensLoginWithoutPhoneThenSettings() {
		UserConfig.instance().exit(app);
		MainActivity main = main();
		main.findViewById(R.id.menu_bottom_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View more = tab(main, MoreFragment.class).getView();
		await(() -> texts(more).contains("充值中心"));
		assertTrue(texts(more).contains("登录/注册"));
		click(more, "设置");
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.edit_phone, "13800000001");
		type(login, R.id.edit_pwd, "123456");
		login.findViewById(R.id.tx_login).performClick();
		await(login::isFinishing);
		assertEquals("13800000001", app.getSharedPreferences("user_config", 0).getString("phone", ""));
		click(more, "设置");
		next(main, SettingActivity.class);
	}

	@Test
	public void loginChecksPasswordAndRegisterChecksCode() {
		LoginActivity wrong = login("13800000001", "000000");
		assertFalse(wrong.isFinishing());
		assertEquals("", UserConfig.instance().phone);
		assertTrue(login("13800000001", "123456").isFinishing());
		assertEquals("123456", UserConfig.instance().password);

		LoginActivity reg = Robolectric.setupActivity(LoginActivity.class);
		reg.findViewById(R.id.tx_mode).performClick();
		assertEquals("注册", ((TextView) reg.findViewById(R.id.main_title)).getText().toString());
		type(reg, R.id.edit_phone, "13912345678");
		type(reg, R.id.edit_pwd, "abc123");
		type(reg, R.id.edit_code, "111111");
		reg.findViewById(R.id.tx_login).performClick();
		await(() -> toast().equals("验证码错误"));
		assertFalse(reg.isFinishing());

		String phone = register("abc123");
		assertTrue(login(phone, "abc123").isFinishing());
	}

	@Test
	public void forgetPasswordShowsItAfterTheTextCode() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.tx_forget).performClick();
		ForgetActivity forget = next(login, ForgetActivity.class);
		type(forget, R.id.edit_phone, "13800000002");
		forget.findViewById(R.id.login_code).performClick();
		pictureCode();
		assertFalse(forget.findViewById(R.id.login_code).isClickable());
		type(forget, R.id.edit_code, "999999");
		forget.findViewById(R.id.login_new).performClick();
		await(() -> toast().equals("请求失败，请稍后再试"));
		type(forget, R.id.edit_code, CODE);
		forget.findViewById(R.id.login_new).performClick();
		await(() -> toast().equals("你的密码是：654321"));
	}

	@Test
	public void changedPasswordWorksAtNextLogin() {
		String phone = register("abc123");
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.setting_retake).performClick();
		RetakePwdActivity retake = next(setting, RetakePwdActivity.class);
		type(retake, R.id.et_old_pwd, "wrong1");
		type(retake, R.id.et_new_pwd, "xyz789");
		retake.findViewById(R.id.retake_commit).performClick();
		assertEquals("原密码错误", toast());
		type(retake, R.id.et_old_pwd, "abc123");
		retake.findViewById(R.id.get_yzm_key).performClick();
		pictureCode();
		type(retake, R.id.et_new_yzm, CODE);
		retake.findViewById(R.id.retake_commit).performClick();
		await(() -> "xyz789".equals(UserConfig.instance().password));
		assertFalse(login(phone, "abc123").isFinishing());
		assertTrue(login(phone, "xyz789").isFinishing());
	}

	@Test
	public void settingsPagesShowAndKeepWhatTheServerHolds() throws Exception {
		register("abc123");
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);

		setting.findViewById(R.id.setting_about).performClick();
		AboutActivity about = next(setting, AboutActivity.class);
		await(() -> screen(about).contains("客服热线：4000000000"));

		setting.findViewById(R.id.setting_recommend).performClick();
		RecommendActivity rec = next(setting, RecommendActivity.class);
		await(() -> screen(rec).contains("share.html?phone=" + UserConfig.instance().phone));
		rec.findViewById(R.id.tx_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(rec).getNextStartedActivity().getAction());

		setting.findViewById(R.id.rel_quest_online).performClick();
		YiJianActivity yijian = next(setting, YiJianActivity.class);
		yijian.findViewById(R.id.tx_post).performClick();
		assertEquals("请输入您的意见或建议", toast());
		type(yijian, R.id.edit_content, "希望 增加夜间模式&更多");
		yijian.findViewById(R.id.tx_post).performClick();
		await(yijian::isFinishing);

		// call settings: what is stored comes back with the call settings at the next start
		Api.Call_set = true;
		setting.findViewById(R.id.setting_callset).performClick();
		CallSetActivity callSet = next(setting, CallSetActivity.class);
		callSet.findViewById(R.id.check_call).performClick();
		await(() -> !Api.Call_set);
		Api.Call_set = true;
		main();
		await(() -> !Api.Call_set);
	}

	@Test
	public void iconAndNicknameAreUploadedAndShownAgain() throws Exception {
		register("abc123");
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.rel_user_msg).performClick();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		SelectIconActivity icon = Robolectric.buildActivity(SelectIconActivity.class, intent).setup().get();
		icon.findViewById(R.id.tx_select).performClick();
		Intent pick = shadowOf(icon).getNextStartedActivity();
		File png = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(icon).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent crop = shadowOf(icon).getNextStartedActivity();
		assertEquals(New_Cropper_Activity.class.getName(), crop.getComponent().getClassName());
		assertTrue(new File(crop.getStringExtra("img_url")).isFile());
		shadowOf(icon).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("logo_url", png.getPath()));
		type(icon, R.id.edit_name, "小 明");
		icon.findViewById(R.id.tx_save).performClick();
		await(icon::isFinishing);

		SelectIconActivity again = Robolectric.buildActivity(SelectIconActivity.class, intent).setup().get();
		await(() -> screen(again).contains("小 明"));
		assertNotNull(((ImageView) again.findViewById(R.id.img_icon)).getDrawable());
	}

	@Test
	public void updateDownloadsTheNamedFileForTheInstaller() {
		UserConfig.instance().phone = "13800000001";
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		await(() -> setting.findViewById(R.id.setting_up_info).getVisibility() == View.VISIBLE);
		setting.findViewById(R.id.setting_update).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void helpListsQuestionsAndLogoutForgetsTheUser() {
		UserConfig.instance().phone = "13800000001";
		MainActivity main = main();
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.setting_help).performClick();
		HelpActivity help = next(setting, HelpActivity.class);
		await(() -> screen(help).contains("忘记密码怎么办？"));
		((ExpandableListView) help.findViewById(R.id.help_center)).expandGroup(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(help).contains("用短信验证码找回"));

		setting.findViewById(R.id.tv_setting_exit).performClick();
		assertEquals("", UserConfig.instance().phone);
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
	}
}
