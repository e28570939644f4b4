/*
 * Shows a plain black full-screen view that closes on the first finished touch, and counts in a
 * static field how many instances are alive between create and destroy.
 */
package com.zenvorio.game;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class GamePauseActivity extends Activity {
	private static final String TAG = "GamePauseActivity";
	/**
	 * Raised in onCreate and lowered in onDestroy, so it holds the number of live instances; it
	 * returns to 0 once every instance is destroyed.
	 */
	public static int INSTANCE_COUNT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE_COUNT++;
		View view = new View(this);
		view.setBackgroundColor(Color.BLACK);
		setContentView(view);
		Log.i(TAG, "onCreate:" + INSTANCE_COUNT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP finishes, so a press still held down does not close it; returning true
		// consumes every touch event.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish(); // 点击返回游戏
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		INSTANCE_COUNT--;
	}
}
