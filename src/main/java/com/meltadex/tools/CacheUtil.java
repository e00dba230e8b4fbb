/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external one. Both operations walk the tree recursively, and clearing keeps the two top
 * directories themselves.
 */
package com.meltadex.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存(内部与外部缓存目录)的大小与清理
 */
public class CacheUtil {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/** 删除目录下的全部内容, 目录本身保留 */
	private static void deleteDir(File dir) {
		// A null directory, an unreadable one or a plain file gives null children, which ends the
		// recursion.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteDir(child);
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.isDirectory()) {
			// Null counts as 0 bytes; a plain file counts as its own length.
			return file == null ? 0 : file.length();
		}
		File[] children = file.listFiles();
		if (children == null) {
			return 0;
		}
		long size = 0;
		for (File child : children) {
			size += child.isDirectory() ? getFolderSize(child) : child.length();
		}
		return size;
	}

	/** 字节数转为 KB/MB/GB */
	private static String getFormatSize(double size) {
		String[] units = { "KB", "MB", "GB", "TB" };
		// Bytes are first shown in KB and then divided by 1024 per unit: 5,242,880 bytes is 5120
		// KB, which gives "5.00MB", and 512 bytes gives "0.50KB". Units stop at TB.
		double value = size / 1024;
		int i = 0;
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
	}
}
