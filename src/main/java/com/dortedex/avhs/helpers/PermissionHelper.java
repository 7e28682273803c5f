/*
 * Wraps runtime permission checks and requests in static calls over ContextCompat and
 * ActivityCompat, and judges whether a request result granted everything.
 */
package com.dortedex.avhs.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

	private static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;

	private PermissionHelper() {}

	public static boolean hasPermission(Context context, String permission) {
		// WRITE_EXTERNAL_STORAGE counts as held on any API level above P (28), whatever the check
		// returns.
		return ContextCompat.checkSelfPermission(context, permission) == PERMISSION_GRANTED ||
                ((Build.VERSION.SDK_INT > Build.VERSION_CODES.P) && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission));
    }

	public static void requestPermission(Activity activity, String permission, int requestCode) {
		ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
	}

	public static boolean wasPermissionsRequestGranted(@NonNull String permissions[], @NonNull int[] grantResults) {
		// An empty result array counts as not granted.
		if(grantResults.length == 0) {
			return false;
		}

		// Every entry must be PERMISSION_GRANTED; one denial makes the whole request count as
		// refused.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PERMISSION_GRANTED) {
				return false;
			}
		}

		return true;
	}

}
