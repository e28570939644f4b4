/*
 * Reports whether the app still lacks RECORD_AUDIO, returning true when that permission is not
 * granted.
 */
package com.zenvorio.game;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class Utils {
	public static boolean getAppIsNeedAudioPermission(Activity activity) {
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
	}
}
