package com.meltadex;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.meltadex.entity.UserConfig;
import com.meltadex.tools.ImageLruCache;

import java.nio.charset.StandardCharsets;

/**
 * The application: one Volley queue and one image cache for the whole app; loads the saved user.
 */
public class App extends Application {
	private static RequestQueue requestQueue;
	private static ImageLruCache lruCache;
	/** 外呼页广告图(PreLoading取得) */
	public static String imgAdUrl = "";

	@Override
	public void onCreate() {
		super.onCreate();
		requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				return encodeUrl(originalUrl);
			}
		}));
		lruCache = new ImageLruCache((int) (Runtime.getRuntime().maxMemory() / 8));
		UserConfig.instance().loadUserConfig(this);
	}

	/** Percent-encodes spaces and non-ASCII characters, as Android's own URL handling does for the raw values AppActionImpl puts in its URLs. */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			if (b < 0 || b == ' ') {
				sb.append(String.format("%%%02X", b & 0xff));
			} else {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public static ImageLruCache getLruCache() {
		return lruCache;
	}
}
