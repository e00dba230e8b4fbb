/*
 * Joins strings with a separator, and asks the media scanner to add an image file already written
 * at a path to the gallery.
 */
package com.meltadex.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class Util {

	/** 用分隔符连接列表 */
	public static String listToString(List<String> list, String separator) {
		StringBuilder sb = new StringBuilder();
		// For example ["a","b","c"] with "," gives "a,b,c"; one item gives just that item and an
		// empty list gives "".
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	/** 通知图库扫描已保存到path的图片 */
	public static void sendBro(Context context, Bitmap bitmap, String path) {
		// The scan is driven by the path alone, so the file must be fully written there first.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}
}
