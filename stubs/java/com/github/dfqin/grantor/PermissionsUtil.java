// Stand-in for the grantor library (com.github.dfqin.grantor): checks permissions; those not held are asked
// of the system and reported denied (the app asks again on its next try).
package com.github.dfqin.grantor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsUtil {
	public static boolean hasPermission(Context context, String... permissions) {
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
		if (hasPermission(context, permissions)) {
			listener.permissionGranted(permissions);
			return;
		}
		if (context instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) context, permissions, 1);
		}
		listener.permissionDenied(permissions);
	}
}
