/*
 * Tests the two web screens. WebActivity loads an http url and shows it as its title, but refuses
 * a non-web scheme with a toast and loads nothing. NewWebActivity's long-press picture popup must
 * show once showPop is called.
 */
package com.meltadex.screens;

import static com.meltadex.Start.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.meltadex.R;
import com.meltadex.activity.NewWebActivity;
import com.meltadex.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Test
	public void webPageLoadsAndShowsTheUrlSent() {
		String url = "http://app.example/img/pay.html";
		WebActivity web = start(WebActivity.class, new Intent().putExtra("url", url));
		// The WebView shadow records the url last given to loadUrl.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(url, textOf(web, R.id.main_title));
	}

	@Test
	public void webPageRefusesWhatIsNoWebAddress() {
		WebActivity web = start(WebActivity.class, new Intent().putExtra("url", "taobao://item"));
		// null means loadUrl was never called for the non-web scheme.
		assertEquals(null, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("无效网址", lastToast());
	}

	@Test
	public void theLongPressPopupOfAPictureShows() {
		NewWebActivity web = start(NewWebActivity.class, new Intent().putExtra("url", "http://app.example/img/pay.html"));
		web.showPop(); // what a long press on a picture calls (the WebView here hands on no long press)
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
