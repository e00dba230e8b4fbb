// Stand-in for the Alipay SDK (com.alipay.sdk.app; a pay service): there is no Alipay here, so every payment
// answers resultStatus 6001 (cancelled by the user), i.e. unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
