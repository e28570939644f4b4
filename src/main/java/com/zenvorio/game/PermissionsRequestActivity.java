/*
 * Asks for the audio permissions when the static flag is set and otherwise closes at once; any
 * answer clears the flag and closes the screen.
 */
package com.zenvorio.game;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class PermissionsRequestActivity extends Activity {
	private static final int REQUEST_CODE_AUDIO = 1;
	/**
	 * Read once in onCreate and cleared when the answer arrives, whether the permission was
	 * granted or not.
	 */
	public static boolean m_bRequestAudioPermisson = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (m_bRequestAudioPermisson) {
			ActivityCompat.requestPermissions(this, Defines.App_AudioPermissions, REQUEST_CODE_AUDIO);
		} else {
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i(Defines.SDK_LOG_TAG, "Audio permission answered, requestCode:" + requestCode);
		m_bRequestAudioPermisson = false;
		finish();
	}
}
