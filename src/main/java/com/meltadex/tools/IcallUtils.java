/*
 * Static helpers that check input strings, make a verification code and close the soft keyboard.
 */
package com.meltadex.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Random;

/**
 * 输入校验与软键盘等小工具
 */
public class IcallUtils {

	/** 空串、全空白或 "null" 都算空 */
	public static boolean isNull(String str) {
		// " null " also counts as empty, because the text is trimmed before the comparison.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/** 11位手机号, 以1开头 */
	public static boolean isPhone(String phone) {
		// matches requires the whole string to fit, so only exactly 11 digits starting with 1
		// pass, and a +86 prefix fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 密码只能由数字或字母组成 */
	public static boolean isPwd(String pwd) {
		return pwd != null && pwd.matches("[0-9A-Za-z]+");
	}

	/** 6位随机数字验证码 */
	public static String getVCodeStr() {
		// nextInt gives 0 to 999999, and %06d pads the result, so 42 becomes "000042".
		return String.format("%06d", new Random().nextInt(1000000));
	}

	/** 隐藏当前焦点的软键盘 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view's window token is used, which still closes the
			// keyboard for this window.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
