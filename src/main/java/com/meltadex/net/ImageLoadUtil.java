/*
 * Decodes images from a file path or a URL at reduced resolution. Both public methods first decode
 * only the bounds to learn the real size, then pick a power-of-two sample size from it, then
 * decode again with that size. The URL path downloads the whole body into memory once so the same
 * bytes can be decoded twice.
 */
package com.meltadex.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meltadex.tools.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 按需要的宽高采样加载图片, 避免大图占用过多内存
 */
public class ImageLoadUtil {

	/** 本地图片路径, 按reqWidth x reqHeight采样 */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** 下载网络图片, 按reqWidth x reqHeight采样 (须在子线程调用) */
	public static Bitmap decodeSampledBitmapFromUrl(String url, int reqWidth, int reqHeight) throws IOException {
		byte[] data = download(url);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15-second limits for connecting and for reading, so a stalled server ends in an
		// IOException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			StreamUtil.copy(conn.getInputStream(), out);
			return out.toByteArray();
		} finally {
			// The connection is closed in finally, whether the copy succeeds or throws.
			conn.disconnect();
		}
	}

	/** 取2的幂, 使采样后的宽高都不小于要求的宽高 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubles while the next halving still meets both minimums: 4000x3000 for a 1000x750
		// request goes to 2, then 4 (1000x750); 8 would give 500 wide, so 4 is returned.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
