/*
 * Passes screen-on, screen-off and unlock events to one listener: startObserver first reports the
 * current power state, then registers a receiver for the three matching broadcasts.
 */
package com.zenvorio.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenObserver {
	private Context m_Context;
	private ScreenStateListener m_Listener;

	public interface ScreenStateListener {
		void onScreenOn();
		void onScreenOff();
		void onUserPresent();
	}

	public ScreenObserver(Context context) {
		m_Context = context;
	}

	/**
	 * Calls onScreenOn or onScreenOff right away from PowerManager.isInteractive, so the listener
	 * knows the state before any broadcast; each call registers one more receiver and replaces the
	 * listener field.
	 */
	public void startObserver(ScreenStateListener listener) {
		m_Listener = listener;
		PowerManager pm = (PowerManager) m_Context.getSystemService(Context.POWER_SERVICE);
		if (pm.isInteractive()) {
			m_Listener.onScreenOn();
		} else {
			m_Listener.onScreenOff();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// The receiver reads m_Listener when each broadcast arrives, so a later startObserver call
		// redirects every receiver registered before it.
		m_Context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					m_Listener.onScreenOn();
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					m_Listener.onScreenOff();
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					m_Listener.onUserPresent();
				}
			}
		}, filter);
	}
}
