package com.meltadex.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.meltadex.R;
import com.meltadex.activity.Pay_Way_Activity;
import com.meltadex.alipay.AlipayConstants;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.PreloadingHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PayWayTest {

	@Before
	public void loadPaySettings() {
		UserConfig.instance().phone = "13800000001";
		new PreloadingHttp(RuntimeEnvironment.getApplication()); // as MainActivity does at start
		assertTrue(await(() -> AlipayConstants.RSA_PRIVATE.length() > 0));
	}

	private static boolean await(BooleanSupplier condition) {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** What Pay_Acivity sends after User/traderPay. */
	private static Pay_Way_Activity payWay() {
		Bundle bundle = new Bundle();
		bundle.putString("cash", "12.50");
		bundle.putString("gid", "T20240102001");
		bundle.putString("body", "向商家付款");
		return Robolectric.buildActivity(Pay_Way_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Pay_Way_Activity.class).putExtra("bundle", bundle))
				.setup().get();
	}

	@Test
	public void alipayAnswersUnpaidAndTheScreenSaysSo() {
		Pay_Way_Activity pay = payWay();
		pay.findViewById(R.id.zfb_pay).performClick();
		assertTrue(await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(pay.isFinishing());
		assertEquals(0, shadowOf(pay).getResultCode());
	}

	@Test
	public void wechatPayWithNoMerchantOnTheServerSaysSoAndPaysNothing() {
		Pay_Way_Activity pay = payWay();
		pay.findViewById(R.id.wx_pay).performClick();
		assertEquals("暂无支付参数，请稍候再试", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		assertEquals(0, shadowOf(pay).getResultCode());
	}
}
