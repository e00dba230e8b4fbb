/*
 * Posts the text as a UTF-8 text/xml body and returns the raw reply bytes, with 15-second connect
 * and read timeouts; any exception, including the one getInputStream throws for an error status,
 * gives null after the stack trace is printed.
 */
package com.meltadex.wxapi;

import com.meltadex.tools.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信支付用的网络请求
 */
public class Util {

	/** POST entity(UTF-8), 返回应答内容; 出错返回 null */
	public static byte[] httpPost(String url, String entity) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(entity.getBytes("UTF-8"));
			out.close();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			StreamUtil.copy(conn.getInputStream(), buf);
			conn.disconnect();
			return buf.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
