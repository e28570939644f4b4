/*
 * Defines the contract for a game's SDK integration: abstract methods for init, login, account
 * data and payment, plus empty lifecycle hooks that a subclass overrides as needed. setContext
 * must be called before clearRestartState, which reads m_Activity. The handler passed in alongside
 * it is kept for subclasses to use.
 */
package com.zenvorio.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public abstract class BaseSDKManager {
	protected Activity m_Activity;
	protected android.os.Handler m_Handler;
	protected boolean m_SupportGotye = false;

	public void setContext(Activity activity, android.os.Handler handler) {
		m_Activity = activity;
		m_Handler = handler;
	}

	public void onCreate(Bundle savedInstanceState) {}
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onRestart() {}
	public void onDestroy() {}
	public void onSaveInstanceState(Bundle outState) {}
	public void onConfigurationChanged(Configuration newConfig) {}
	public void onNewIntent(Intent intent) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void clearRestartState() {
		// MODE_MULTI_PROCESS exists only from Honeycomb (API 11) on, so older devices open the
		// file with MODE_PRIVATE.
		SharedPreferences sp = m_Activity.getSharedPreferences(Defines.Preferences_Name, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
		sp.edit().remove(Defines.KEY_RESTART_STATE).commit();
	}

	/**
	 * The flag is only stored here; subclasses read m_SupportGotye.
	 */
	public void SetSupportGotye(boolean support) {
		m_SupportGotye = support;
	}

	public abstract void GameOver();
	public abstract void InitSDK(String appId, String appKey, String channelId);
	public abstract void Login();
	public abstract void Logout();
	public abstract boolean IsLogin();
	public abstract boolean IsInit();
	public abstract void SetLogLevel(int logLevel);
	public abstract void SetOrientation(int nOrientation);
	public abstract String GetSID();
	public abstract String GetUserName();
	public abstract String GetToken();
	public abstract void RecordRechargeSuccess(float recharge);
	public abstract void StartPay(String param);

	/**
	 * The default only logs the event; subclasses override it to act on particular ids.
	 */
	public void OnGameEvent(int eventId, String param) {
		Log.i(Defines.SDK_LOG_TAG, "OnGameEvent id:" + eventId + " param:" + param);
	}
}
