/*
 * Drives the app's home screens end to end under Robolectric. Each test starts activities with the
 * shared Start helpers, types into views and clicks, then waits for the server's replies before
 * checking shown text, toasts, started intents and the UserConfig singleton. UserConfig and the
 * Api flags are static and shared between tests, so tests that need a user either set a phone,
 * register one or log out before acting, and settle() drains the main looper after each test.
 * register() and login() are reused flows: register() ends with the new user logged in, and
 * login() clears the phone first so that a refused attempt shows as an empty phone.
 */
package com.meltadex.home;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/** The home tabs, login and register, passwords, settings and help; the server issues code 246810. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Typed wherever a text or picture code is asked for; loginChecks and forgetPassword show that
	 * any other code is refused.
	 */
	private static final String CODE = "246810";
	/**
	 * The Robolectric application, used here for its cache folder, its package manager and the
	 * user_config preferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void settle() {
		// Runs whatever a test left queued on the main looper, advancing up to 20 simulated
		// seconds, so late replies or delayed posts land before the next test starts instead of
		// during it.
		shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
	}

	/** The app as the user starts it; the clipboard holds no text to search for. */
	private MainActivity main() {
		copyToClipboard("");
		return start(MainActivity.class);
	}

	/** A new user, registered through the login screen's register mode. */
	private String register(String pwd) {
		// nextInt(89999999) gives 0 to 89999998, so the sum runs from 10000000 to 99999998 and is
		// always 8 digits; with "139" that makes an 11-digit phone, random so that repeated runs
		// do not hit an already registered number.
		String phone = "139" + (10000000 + new Random().nextInt(89999999));
		LoginActivity login = start(LoginActivity.class);
		// Switches the login screen to register mode, which shows the code field and titles the
		// screen 注册.
		click(login, R.id.tx_mode);
		type(login, R.id.edit_phone, phone);
		click(login, R.id.login_code);
		// The code must be requested before submitting; the toast confirms the server accepted the
		// request.
		assertToasted("验证码已发送");
		type(login, R.id.edit_pwd, pwd);
		type(login, R.id.edit_code, CODE);
		click(login, R.id.tx_login);
		await(login::isFinishing);
		// The activity finishing alone is not enough: the stored phone proves the new account is
		// also the logged-in one.
		assertEquals(phone, UserConfig.instance().phone);
		return phone;
	}

	private LoginActivity login(String phone, String pwd) {
		// Cleared first so that after a refused password the phone still reads "", which
		// loginChecks asserts.
		UserConfig.instance().phone = "";
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edit_phone, phone);
		type(login, R.id.edit_pwd, pwd);
		click(login, R.id.tx_login);
		// Returns on either outcome: the screen finishing on success, or the wrong-password toast
		// while it stays open.
		await(() -> login.isFinishing() || lastToast().equals("密码错误"));
		return login;
	}

	@Test
	public void foundTabListsServicesCategoriesAndHotMerchants() {
		// A logged-in phone so the Found tab loads as it does for a user.
		UserConfig.instance().phone = "13800000001";
		MainActivity main = main();
		View found = findFragment(main, FoundFragment.class).getView();
		// Taken once and kept final so the lambda below can read it while the rows arrive.
		final android.widget.ListAdapter hot = ((android.widget.ListView) found.findViewById(R.id.list_view)).getAdapter();
		// The sign-in entry, the hot list and the categories arrive separately, so the test waits
		// for all three before asserting.
		await(() -> shownText(found).contains("每日签到") && hot.getCount() > 2 && shownText(found).contains("美食"));
		assertTrue(shownText(found).contains("发现"));
		// hottest first (the rows under the entries: the list's header is its first item)
		assertEquals("便民超市", ((AllNearSjBean.DataBean) hot.getItem(1)).getNick_name());
		assertEquals("老街面馆", ((AllNearSjBean.DataBean) hot.getItem(2)).getNick_name());
		clickText(found, "美食");
		Intent cate = shadowOf(main).getNextStartedActivity();
		// Compared by name because the category screen is only checked through the intent here.
		assertEquals("com.meltadex.activity.Sj_Meua_ListActivity", cate.getComponent().getClassName());
		assertEquals("美食", cate.getStringExtra("SJ_CODE"));
		clickText(found, "每日签到");
		assertEquals("http://app.example/img/sign.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
	}

	/** A row made over for a shop with fewer pictures shows none of the shop before, whose pictures come in later. */
	@Test
	public void aMerchantRowMadeOverKeepsNoPictureOfTheShopBefore() {
		UserConfig.instance().phone = "13800000001";
		// main() starts the app with an empty clipboard; the Found tab's hot list is the ListView
		// read here.
		android.widget.ListView list = findFragment(main(), FoundFragment.class).getView().findViewById(R.id.list_view);
		await(() -> list.getCount() > 2);
		// Unwrapped so that positions count shops only: index 0 is 便民超市 and index 1 is 老街面馆,
		// matching items 1 and 2 of the wrapped list above.
		android.widget.ListAdapter shops = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = shops.getView(1, null, list); // 老街面馆, two pictures
		// A fixed 480-pixel width and an unspecified height (spec 0) give the row a real size,
		// which picture loading into it can depend on.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		row.layout(0, 0, 480, row.getMeasuredHeight());
		// The inner call binds the row to 老街面馆 again, so its two pictures start loading, and the
		// outer call at once rebinds the same row to 便民超市; the assertions read row, so this relies
		// on the adapter reusing the view it is given.
		shops.getView(0, shops.getView(1, row, list), list); // 便民超市, one picture
		awaitFrames(() -> ((ImageView) row.findViewById(R.id.img_1)).getDrawable() != null);
		// Half a second more lets any late picture of 老街面馆 arrive, so an empty img_2 below means
		// it was really kept out.
		idleFor(500);
		assertEquals(null, ((ImageView) row.findViewById(R.id.img_2)).getDrawable());
	}

	@Test
	public void moreTabOpensLoginWithoutPhoneThenSettingsAndTheUsersCallSettings() {
		// Logs out and resets the call-set flag so both the login detour and the later arrival of
		// the call settings are seen as changes.
		UserConfig.instance().exit(app);
		Api.Call_set_button = false;
		copyToClipboard("");
		// Built with a controller so the test can pause and resume MainActivity around the login,
		// the way leaving and returning to it would.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		click(main, R.id.menu_bottom_4);
		shadowOf(Looper.getMainLooper()).idle();
		View more = findFragment(main, MoreFragment.class).getView();
		await(() -> shownText(more).contains("充值中心"));
		assertTrue(shownText(more).contains("登录/注册"));
		// Without a phone, 设置 opens the login screen instead of the settings.
		clickText(more, "设置");
		LoginActivity login = startNext(main, LoginActivity.class);
		controller.pause();
		type(login, R.id.edit_phone, "13800000001");
		type(login, R.id.edit_pwd, "123456");
		click(login, R.id.tx_login);
		await(login::isFinishing);
		// On resume the More tab picks up the new login, so the same click now reaches the
		// settings.
		controller.resume();
		// Read from the preferences to show the login is stored, not only held in memory.
		assertEquals("13800000001", app.getSharedPreferences("user_config", 0).getString("phone", ""));
		clickText(more, "设置");
		nextStarted(main, SettingActivity.class);
		// the user's call settings come in as after a start: the dialer shows its 亲情号 tab
		await(() -> Api.Call_set_button);
		click(main, R.id.menu_bottom_1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tx_friend).getVisibility());
	}

	@Test
	public void loginChecksPasswordAndRegisterChecksCode() {
		// A wrong password keeps the screen open and leaves no user logged in.
		LoginActivity wrong = login("13800000001", "000000");
		assertFalse(wrong.isFinishing());
		assertEquals("", UserConfig.instance().phone);
		assertTrue(login("13800000001", "123456").isFinishing());
		assertEquals("123456", UserConfig.instance().password);

		LoginActivity reg = start(LoginActivity.class);
		click(reg, R.id.tx_mode);
		assertEquals("注册", textOf(reg, R.id.main_title));
		type(reg, R.id.edit_phone, "13912345678");
		type(reg, R.id.edit_pwd, "abc123");
		// A code other than the one issued must be refused even with phone and password filled in.
		type(reg, R.id.edit_code, "111111");
		click(reg, R.id.tx_login);
		assertToasted("验证码错误");
		assertFalse(reg.isFinishing());

		String phone = register("abc123");
		assertTrue(login(phone, "abc123").isFinishing());
	}

	@Test
	public void forgetPasswordShowsItAfterTheTextCode() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tx_forget);
		ForgetActivity forget = startNext(login, ForgetActivity.class);
		type(forget, R.id.edit_phone, "13800000002");
		click(forget, R.id.login_code);
		// The text code is only sent after the picture code is entered; the button then stays
		// unclickable.
		enterPictureCode(CODE);
		assertFalse(forget.findViewById(R.id.login_code).isClickable());
		type(forget, R.id.edit_code, "999999");
		click(forget, R.id.login_new);
		assertToasted("请求失败，请稍后再试");
		type(forget, R.id.edit_code, CODE);
		click(forget, R.id.login_new);
		// The password of this account is shown in the toast once the code matches.
		assertToasted("你的密码是：654321");
	}

	@Test
	public void changedPasswordWorksAtNextLogin() {
		String phone = register("abc123");
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.setting_retake);
		RetakePwdActivity retake = startNext(setting, RetakePwdActivity.class);
		type(retake, R.id.et_old_pwd, "wrong1");
		type(retake, R.id.et_new_pwd, "xyz789");
		// The old password is checked before any code is asked for, so this commit fails at once.
		click(retake, R.id.retake_commit);
		assertEquals("原密码错误", lastToast());
		type(retake, R.id.et_old_pwd, "abc123");
		click(retake, R.id.get_yzm_key);
		enterPictureCode(CODE);
		type(retake, R.id.et_new_yzm, CODE);
		click(retake, R.id.retake_commit);
		// The stored password changes only after the server accepts, so the test waits for it
		// before logging in again.
		await(() -> "xyz789".equals(UserConfig.instance().password));
		// login() clears the phone each time, so the old password failing and the new one working
		// are checked independently.
		assertFalse(login(phone, "abc123").isFinishing());
		assertTrue(login(phone, "xyz789").isFinishing());
	}

	@Test
	public void settingsPagesShowAndKeepWhatTheServerHolds() throws Exception {
		register("abc123");
		SettingActivity setting = start(SettingActivity.class);

		click(setting, R.id.setting_about);
		AboutActivity about = startNext(setting, AboutActivity.class);
		await(() -> shownText(about).contains("客服热线：4000000000"));

		click(setting, R.id.setting_recommend);
		RecommendActivity rec = startNext(setting, RecommendActivity.class);
		// The recommend page builds the share link from the logged-in user's phone, so it differs
		// for each registered user.
		await(() -> shownText(rec).contains("share.html?phone=" + UserConfig.instance().phone));
		click(rec, R.id.tx_share);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(rec).getNextStartedActivity().getAction());

		click(setting, R.id.rel_quest_online);
		YiJianActivity yijian = startNext(setting, YiJianActivity.class);
		click(yijian, R.id.tx_post);
		assertEquals("请输入您的意见或建议", lastToast());
		// A text with spaces and an ampersand, characters that change meaning in form or query
		// encoding, must still post and close the screen.
		type(yijian, R.id.edit_content, "希望 增加夜间模式&更多");
		click(yijian, R.id.tx_post);
		await(yijian::isFinishing);

		// call settings: what is stored comes back with the call settings at the next start
		Api.Call_set = true;
		click(setting, R.id.setting_callset);
		CallSetActivity callSet = startNext(setting, CallSetActivity.class);
		click(callSet, R.id.check_call);
		await(() -> !Api.Call_set);
		Api.Call_set = true;
		// Starting the app again fetches the user's call settings; the flag, forced to true once
		// more, must come back false as stored by the click above.
		main();
		await(() -> !Api.Call_set);
	}

	@Test
	public void iconAndNicknameAreUploadedAndShownAgain() throws Exception {
		register("abc123");
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rel_user_msg);
		// Kept so that the same intent can reopen the screen later and show what the server then
		// holds.
		Intent intent = shadowOf(setting).getNextStartedActivity();
		SelectIconActivity icon = start(SelectIconActivity.class, intent);
		click(icon, R.id.tx_select);
		Intent pick = shadowOf(icon).getNextStartedActivity();
		File png = new File(app.getCacheDir(), "photo.png");
		// A real 8 by 8 PNG in the cache folder stands as the picked photo, since the cropper must
		// receive an existing file.
		try (FileOutputStream out = new FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the picker with the file's URI; the screen then starts the cropper with a path
		// to a real file.
		shadowOf(icon).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent crop = shadowOf(icon).getNextStartedActivity();
		assertEquals(New_Cropper_Activity.class.getName(), crop.getComponent().getClassName());
		assertTrue(new File(crop.getStringExtra("img_url")).isFile());
		// The cropper's answer carries the picture path back under logo_url.
		shadowOf(icon).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("logo_url", png.getPath()));
		// A name with a space checks that it is kept whole through upload and reload.
		type(icon, R.id.edit_name, "小 明");
		click(icon, R.id.tx_save);
		await(icon::isFinishing);

		SelectIconActivity again = start(SelectIconActivity.class, intent);
		await(() -> shownText(again).contains("小 明"));
		assertNotNull(((ImageView) again.findViewById(R.id.img_icon)).getDrawable());
	}

	@Test
	public void updateDownloadsTheNamedFileForTheInstaller() {
		UserConfig.instance().phone = "13800000001";
		// A version name below the server's makes the settings screen show that an update exists.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		SettingActivity setting = start(SettingActivity.class);
		await(() -> setting.findViewById(R.id.setting_up_info).getVisibility() == View.VISIBLE);
		click(setting, R.id.setting_update);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs before the installer is started, so the test waits for any started
		// activity first.
		await(() -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent install = shadowOf(setting).getNextStartedActivity();
		// The installer is asked for with the APK MIME type, so the downloaded file opens as a
		// package.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void helpListsQuestionsAndLogoutForgetsTheUser() {
		UserConfig.instance().phone = "13800000001";
		// The main screen is started first so the test can check that logging out finishes it too.
		MainActivity main = main();
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.setting_help);
		HelpActivity help = startNext(setting, HelpActivity.class);
		await(() -> shownText(help).contains("忘记密码怎么办？"));
		((ExpandableListView) help.findViewById(R.id.help_center)).expandGroup(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shownText(help).contains("用短信验证码找回"));

		// Logging out clears the stored phone and finishes both the settings screen and the main
		// screen behind it.
		click(setting, R.id.tv_setting_exit);
		assertEquals("", UserConfig.instance().phone);
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
	}
}
