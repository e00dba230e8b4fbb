/*
 * Loads images by URL through three layers: a map of soft references in memory, a file under the
 * app cache directory named by MD5.toMD5 of the URL, and finally the network. A memory hit calls
 * back right away on the caller's thread. Otherwise each call starts its own thread and posts the
 * result, which may be null, to the main looper.
 */
package com.meltadex.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步加载网络图片: 先查内存, 再查缓存目录下的文件, 都没有才下载; 结果在主线程回调
 */
public class AsyncBitmapLoader {
	/**
	 * Concurrent map because background threads write while the calling thread reads; soft
	 * references let the system reclaim bitmaps under memory pressure, after which the file is
	 * read again.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param dir 缓存目录下的子目录名, ""为缓存目录本身
	 * @return 内存中已有的图片, 否则null
	 */
	public Bitmap loadBitmap(String dir, Context context, final ImageView imageView, final String url,
			final ImageCallBack callBack) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		SoftReference<Bitmap> ref = imageCache.get(url);
		if (ref != null && ref.get() != null) {
			callBack.imageLoad(imageView, ref.get());
			return ref.get();
		}
		// The same URL gives the same file name, so a later call finds the copy saved by an
		// earlier download.
		final File file = new File(new File(context.getCacheDir(), dir), MD5.toMD5(url));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
				// A missing file, or one that no longer decodes, falls through to a fresh
				// download.
				if (bitmap == null) {
					bitmap = download(url, file);
				}
				if (bitmap != null) {
					imageCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.imageLoad(imageView, result);
					}
				});
			}
		}).start();
		// On a miss the image arrives only through the callback.
		return null;
	}

	/** 下载并存入文件, 失败返回null */
	private static Bitmap download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			file.getParentFile().mkdirs();
			StreamUtil.copy(conn.getInputStream(), new FileOutputStream(file));
			conn.disconnect();
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap == null) {
				// An undecodable download is removed so it is not read back later as a cache hit.
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
	}

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
