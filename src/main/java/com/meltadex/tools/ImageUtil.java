/*
 * Saves a bitmap as a JPEG under the first usable pictures directory and returns the file's
 * absolute path.
 */
package com.meltadex.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

	/** 把图片存为JPG(文件名为前缀加时间), 先试相册目录, 不可写时存到应用的图片目录; 返回路径, 失败返回null */
	public static String saveLogo_sd(Context context, Bitmap bitmap, String prefix) {
		File[] dirs = { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) };
		for (File dir : dirs) {
			if (dir == null) {
				// A directory that the system returns as null is skipped.
				continue;
			}
			dir.mkdirs();
			// The millisecond timestamp in the name keeps saves made at different moments from
			// overwriting one another.
			File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				return file.getAbsolutePath();
			} catch (Exception e) {
				// A failed write falls through to the next directory, and null is returned only
				// after both have failed.
				e.printStackTrace();
			}
		}
		return null;
	}
}
