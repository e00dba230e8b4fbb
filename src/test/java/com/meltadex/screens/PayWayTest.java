/*
 * Tests the payment-way screen with a bundle of cash, order id and body, as the paying screen
 * sends it. Before each test, PreloadingHttp runs for user 1, and the test waits until the RSA
 * private key field has been filled. The zfb_pay payment must fail without closing the screen or
 * setting a result. wx_pay must toast and close, with no result, when the server has no merchant
 * settings.
 */
package com.meltadex.screens;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.meltadex.R;
import com.meltadex.activity.Pay_Way_Activity;
import com.meltadex.alipay.AlipayConstants;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.PreloadingHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayWayTest {

	@Before
	public void loadPaySettings() {
		UserConfig.instance().phone = "13800000001";
		new PreloadingHttp(RuntimeEnvironment.getApplication()); // as MainActivity does at start
		// RSA_PRIVATE is static and filled by the preload, so its length turning non-zero marks
		// the payment settings as loaded.
		await(() -> AlipayConstants.RSA_PRIVATE.length() > 0);
	}

	/** What Pay_Acivity sends after User/traderPay. */
	private static Pay_Way_Activity payWay() {
		Bundle bundle = new Bundle();
		bundle.putString("cash", "12.50");
		bundle.putString("gid", "T20240102001");
		bundle.putString("body", "向商家付款");
		return start(Pay_Way_Activity.class, new Intent().putExtra("bundle", bundle));
	}

	@Test
	public void alipayAnswersUnpaidAndTheScreenSaysSo() {
		Pay_Way_Activity pay = payWay();
		click(pay, R.id.zfb_pay);
		assertToasted("支付失败");
		assertFalse(pay.isFinishing());
		// 0 is RESULT_CANCELED, the result code when none was set.
		assertEquals(0, shadowOf(pay).getResultCode());
	}

	@Test
	public void wechatPayWithNoMerchantOnTheServerSaysSoAndPaysNothing() {
		Pay_Way_Activity pay = payWay();
		click(pay, R.id.wx_pay);
		assertEquals("暂无支付参数，请稍候再试", lastToast());
		// Unlike a failed payment, a missing merchant finishes the screen.
		assertTrue(pay.isFinishing());
		assertEquals(0, shadowOf(pay).getResultCode());
	}
}
