package com.meltadex.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltadex.R;
import com.meltadex.activity.QuanLinkActivity;
import com.meltadex.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Test
	public void webPageLoadsAndShowsTheUrlSent() {
		String url = "http://app.example/img/pay.html";
		WebActivity web = Robolectric.buildActivity(WebActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url)).setup().get();
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(url, ((TextView) web.findViewById(R.id.main_title)).getText().toString());
	}

	@Test
	public void webPageRefusesWhatIsNoWebAddress() {
		WebActivity web = Robolectric.buildActivity(WebActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "taobao://item")).setup().get();
		assertEquals(null, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("无效网址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goodsLinkOpensTheLinkUnderItsTitle() {
		String link = "http://app.rebate.example/img/goods_1.html";
		QuanLinkActivity quan = Robolectric.buildActivity(QuanLinkActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuanLinkActivity.class)
						.putExtra("goodsid", link).putExtra("title", "商品详情")).setup().get();
		assertEquals(link, shadowOf((WebView) quan.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("商品详情", ((TextView) quan.findViewById(R.id.main_title)).getText().toString());
	}
}
