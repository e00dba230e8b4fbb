/*
 * Shows short toast messages and saves a bitmap as a PNG file in the temporary directory,
 * returning its path.
 */
package com.meltadex.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class TUtils {
	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 把图片存为PNG临时文件(java.io.tmpdir即应用缓存目录)，返回路径，失败返回"" */
	public static String saveTempBitmap(Bitmap bitmap, String fileName) {
		// A file with the same name is overwritten.
		File file = new File(System.getProperty("java.io.tmpdir"), fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// Failure gives "" rather than null, so callers should test for empty text.
			return "";
		}
	}
}
