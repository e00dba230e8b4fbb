/*
 * Makes time-stamped JPEG paths in the app's cache folder for camera shots, and reads a photo's
 * EXIF orientation to write an upright copy when the picture was stored rotated. The rotated copy
 * gets its name from getPhotoFileName too, so it lands in the same folder as the shots.
 */
package com.meltadex.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照文件名, 以及按照片的 EXIF 方向把照片转正
 */
public class PhotoBitmapUtils {

	/** 相机照片存放的文件路径(应用缓存目录下, FileProvider 可共享) */
	public static String getPhotoFileName(Context context) {
		File dir = new File(context.getCacheDir(), "photo");
		dir.mkdirs();
		// The current millisecond time keeps names apart between shots; two calls within the same
		// millisecond give the same name.
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	/** 照片带旋转角度时存一张转正的新图并返回其路径, 否则返回原路径 */
	public static String amendRotatePhoto(String path, Context context) {
		int degree = 0;
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations map to degrees; mirrored and unknown orientations
			// stay 0, so those photos come back untouched.
			degree = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: o == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The decode is skipped when no turn is needed, and a failed decode also falls back to the
		// original path.
		Bitmap bitmap = degree == 0 ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return path;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// For example, a 4000x3000 photo tagged ROTATE_90 becomes a 3000x4000 bitmap turned 90
		// degrees clockwise; compress writes no EXIF tag, so the new file is not turned again.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		String newPath = getPhotoFileName(context);
		try {
			FileOutputStream out = new FileOutputStream(newPath);
			rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return newPath;
		} catch (Exception e) {
			e.printStackTrace();
			// On a write error the caller still gets the original, unrotated path.
			return path;
		}
	}
}
