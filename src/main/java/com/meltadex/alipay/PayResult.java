/*
 * Splits the raw payment result on ";" and takes the values of resultStatus and result out of
 * their braces. Empty input leaves both fields null.
 */
package com.meltadex.alipay;

import android.text.TextUtils;

/**
 * 支付宝的支付结果, 原文形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// Must be checked first, since "resultStatus" also starts with "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = value(part, "result");
			}
		}
	}

	private static String value(String part, String key) {
		String prefix = key + "={";
		// Cuts from after "key={" up to the last "}", e.g. "resultStatus={9000}" gives "9000".
		return part.substring(prefix.length(), part.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
