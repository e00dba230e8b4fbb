package com.meltadex.screens;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.meltadex.R;
import com.meltadex.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Test
	public void webPageLoadsAndShowsTheUrlSent() {
		String url = "http://app.example/img/pay.html";
		WebActivity web = start(WebActivity.class, new Intent().putExtra("url", url));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(url, textOf(web, R.id.main_title));
	}

	@Test
	public void webPageRefusesWhatIsNoWebAddress() {
		WebActivity web = start(WebActivity.class, new Intent().putExtra("url", "taobao://item"));
		assertEquals(null, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("无效网址", lastToast());
	}
}
