/*
 * Hosts the Unity player and forwards most Android lifecycle callbacks to the shared SDKManager
 * singleton, which onCreate wires up with this activity and m_Handler. onCreate also passes the
 * native jni-helper library a game directory path, starts the IM SDK if the manifest supplies an
 * app id, and registers for screen on/off events. Screen-off events and onPause can open
 * GamePauseActivity, gated by m_ScreenOffCount. Configuration changes are deferred:
 * onConfigurationChanged only raises a flag, and the next window focus gain resizes the Unity
 * view, found by reflection, to the size captured on the first resume.
 */
package com.zenvorio.game;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;
import com.yunva.im.sdk.lib.YvLoginInit;

import java.lang.reflect.Field;
import java.util.List;

public class BaseGameActivity extends UnityPlayerNativeActivity implements ScreenObserver.ScreenStateListener {
    private static final String TAG = "BaseGameActivity";
    /**
     * Static and assigned only in onCreate, so getSdkManager returns null until the first activity
     * instance has been created in this process.
     */
    private static SDKManager s_SDKManager;
	/**
	 * Counts creations for the whole process and is never decremented here, so any second onCreate
	 * in the same process logs the duplicate-creation error.
	 */
	private static int s_ActivityCreateCount = 0;
	private ScreenObserver m_ScreenObserver;
	private android.os.Handler m_Handler = new android.os.Handler();

	/**
	 * -1 means not captured yet; InitScreenDefaultSize fills both values on the first onResume,
	 * and ConfigureUnityPlayerView reuses them on every later resize.
	 */
	private int m_ScreenDefaultWidth = -1;
	private int m_ScreenDefaultHeight = -1;
	/**
	 * Raised by onConfigurationChanged and cleared only once a focus gain has applied the resize.
	 */
	private boolean m_NeedPostConfigurationChanged = false;
	/**
	 * Holds 0 at start and after the pause screen opens, -1 after the screen turns on, and 1 after
	 * a screen-off that still wants the pause screen.
	 */
	private int m_ScreenOffCount = 0;
	
    protected void onCreate(Bundle savedInstanceState) {
    	Log.i("SnowCold", "## SDK BaseGameActivity onCreate");
    	// Must run before GetGameDllDirPath, which reads the stored Application to build its path.
    	MonoJavaHelper.SetApplication(getApplication());
    	String gameDllDirPath = MonoJavaHelper.GetGameDllDirPath(this);
    	// Runs before super.onCreate, so the path reaches the native library before Unity's own
    	// setup; the library is already loaded by the static initializer.
    	SetGameDllDirPathJNI(gameDllDirPath);
    	getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
    	super.onCreate(savedInstanceState);
		BaseGameActivity.s_ActivityCreateCount++;
		if(s_ActivityCreateCount > 1) {
			for (int i = 0; i < 3; i++) {
				Log.e(TAG, "### ERROR: Activity Dulipte Create:" + BaseGameActivity.s_ActivityCreateCount);
			}
		}
    	s_SDKManager = SDKManager.Instance();
    	// Must come after the assignment above and before LaunchIM, because LaunchIM reports its
    	// outcome through s_SDKManager.SetSupportGotye.
    	s_SDKManager.setContext(this, m_Handler);
    	LaunchIM();
    	s_SDKManager.onCreate(savedInstanceState);
		m_ScreenObserver = new ScreenObserver(this);
		// The observer calls back onScreenOn, onScreenOff and onUserPresent on this activity.
		m_ScreenObserver.startObserver(this);
    }

    public static SDKManager getSdkManager() {
    	return s_SDKManager;
	}

	private void LaunchIM() {
    	try {
    		ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// If the manifest has no meta-data or no YvImSdkAppId entry, the toString calls below
			// throw a NullPointerException, which the catch turns into SetSupportGotye(false).
			Object imSdkAppId = applicationInfo.metaData.get("YvImSdkAppId");
			Log.i("IM", "MainActivity " + imSdkAppId.toString());
			YvLoginInit.initApplicationOnCreate(getApplication(), imSdkAppId.toString());
			s_SDKManager.SetSupportGotye(true);
		} catch (Exception e) {
    		s_SDKManager.SetSupportGotye(false);
    		Log.e("IM", "LaunchIM Fail");
		} catch (Throwable e) {
			s_SDKManager.SetSupportGotye(false);
			Log.e("IM", "LaunchIM Fail");
		}
	}

	@Override
    public void onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		s_SDKManager.onConfigurationChanged(newConfig);
    	// The Unity view is not resized here; onWindowFocusChanged does it on the next focus gain.
    	m_NeedPostConfigurationChanged = true;
    }
    
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The passport SDK sees each result first; only results it reports as unhandled (false)
    	// reach SDKManager.
    	if (!SDKTxwyPassport.handleActivityResult(this, requestCode, resultCode, data)) {
			s_SDKManager.onActivityResult(requestCode, resultCode, data);
		}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		s_SDKManager.onSaveInstanceState(outState);
    }
    
    private void OpenPauseActivity() {
		if (isTopActivity(this)) {// 只有是在当前游戏界面 才去打开交互界面
			// Opens only after a screen-off (count 1) and when no GamePauseActivity instance
			// exists; e.g. count -1 after screen-on, or an open pause screen, just logs the
			// failure.
			if (m_ScreenOffCount > 0 && GamePauseActivity.INSTANCE_COUNT == 0) {
				Log.i(TAG, "Open PauseActivity Success");
				// Reset so later pauses do not reopen the screen until another screen-off follows
				// a screen-on.
				m_ScreenOffCount = 0;
				Intent pauseActivityIntent = new Intent(this, GamePauseActivity.class);
				startActivity(pauseActivityIntent);
			} else {
				Log.i(TAG, "OpenPauseActivity Failed :" + m_ScreenOffCount + " GamePauseActivity:" + GamePauseActivity.INSTANCE_COUNT);
			}
		}							
    }

    @Override
    public void onPause() {
    	Log.i(TAG, "## onPause");		
		super.onPause(); 
		s_SDKManager.onPause();
		// If the screen-off attempt failed because the game was not on top, the count stays 1 and
		// this call tries again.
		OpenPauseActivity();
    }
    
    @Override
    public void onResume() {
    	Log.i(TAG, "## onResume");
		super.onResume(); 
		s_SDKManager.onResume();
    	s_SDKManager.clearRestartState();
        // Paired with onStop writing false, so the preference reads true from resume until stop.
        writeBaseGameActivityStatus(true);
        // Only the first resume captures the size; e.g. if it happens in landscape at 1920x1080,
        // those values stay even after rotating to portrait.
        if (m_ScreenDefaultWidth < 0) {
        	InitScreenDefaultSize();
		}
        SetFullScreen();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	s_SDKManager.onStop();  
		writeBaseGameActivityStatus(false);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	s_SDKManager.onStart();
   	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
		s_SDKManager.onDestroy();
    }
    
    @Override
    public void onRestart() {
    	super.onRestart();
		s_SDKManager.onRestart();
    }
    
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		s_SDKManager.onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
        // When our app gains focus, we want to request the Immersive Mode,
        // If the build version is larger than or equal with K
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetFullScreen();
        }
        // Runs once per configuration change: the flag is cleared after the Unity view has been
        // resized and logged.
        if (hasFocus && m_NeedPostConfigurationChanged) {
            ConfigureUnityPlayerView(getResources().getConfiguration());
            DebugCurrentViewInfo();
            m_NeedPostConfigurationChanged = false;
        }
	}
	
	public void writeBaseGameActivityStatus(boolean isAlive) {
		// MODE_MULTI_PROCESS is used from Honeycomb on so other processes reading these
		// preferences reload them; commit writes synchronously before returning.
		SharedPreferences sp = getSharedPreferences(Defines.Preferences_Name, Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(Defines.KEY_IS_BASE_GAME_ACTIVITY_ALIVE, isAlive);
		editor.commit();
	}
	
	private void ConfigureUnityPlayerView(Configuration config) {
		Log.i(TAG, "Try ConfigureUnityPlayerView.");
		UnityPlayer player = GetUnityPlayer();	
        if (player == null) {
			Log.e(TAG, "UnityPlayer Is Null");
		} else {
	        int oldWidth = player.getView().getLayoutParams().width;
	        int oldHeight = player.getView().getLayoutParams().height;
	        // Mutates the view's existing layout params in place, then configurationChanged makes
	        // the player apply them, always setting the size captured on first resume.
	        player.getView().getLayoutParams().width = m_ScreenDefaultWidth;
	        player.getView().getLayoutParams().height = m_ScreenDefaultHeight;
			player.configurationChanged(config);//重置UnityPlayer视图的大小以适应横屏、竖屏
	        Log.i(TAG, "ConfigureUnityPlayerView Old Width:" + oldWidth + " Height:" + oldHeight);
	        Log.i(TAG, "ConfigureUnityPlayerView Setting Width:" + m_ScreenDefaultWidth + " Height:" + m_ScreenDefaultHeight);
		}
	}
	
	private void DebugCurrentViewInfo() {
		UnityPlayer player = GetUnityPlayer();
		if (player != null) {
	        int newWidth = player.getView().getLayoutParams().width;
	        int newHeight = player.getView().getLayoutParams().height;
	        Log.i(TAG, "ConfigureUnityPlayerView new Width:" + newWidth + " Height:" + newHeight);	        
	        Log.i(TAG, "ConfigureUnityPlayerView Surface Width:" + player.getView().getWidth() + " Height:" + player.getView().getHeight());
		}
	}
	
	private UnityPlayer GetUnityPlayer() {
		// Looks in the declared fields of the runtime class's direct superclass; for a
		// BaseGameActivity instance that is UnityPlayerNativeActivity.
		Class<?> superClass = this.getClass().getSuperclass();
		Field[] fields = superClass.getDeclaredFields();
		Field playerField = GetUnityPlayerField(fields);
		UnityPlayer player = null;
		if (playerField == null) {
			Log.e(TAG, "UnityPlayer Field Is Null");
		} else {
			try {
				player = (UnityPlayer)playerField.get(this);
			} catch (IllegalArgumentException e) {
				// Reflection failures are only logged, so callers get null and must check for it.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}			
		}
		return player;
	}
	
	
	private Field GetUnityPlayerField(Field[] fields) {
		Field field = null;
		for (int i = 0; i < fields.length; i++) {
			// Returns the first field named mUnityPlayer, or null when the scan finds none.
			if (fields[i].getName().equals("mUnityPlayer")) {
				field = fields[i];
				break;
			}
		}
		return field;
	}
	
	private void InitScreenDefaultSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		m_ScreenDefaultWidth = dm.widthPixels;
		m_ScreenDefaultHeight = dm.heightPixels;
	}

	@Override
	public void onScreenOn() {
		// Arms the next screen-off: only a negative count lets onScreenOff try to open the pause
		// screen.
		m_ScreenOffCount = -1;
		Log.i(TAG, "# onScreenOn");
	}

	@Override
	public void onScreenOff() {
		if (m_ScreenOffCount < 0) { // 只在亮屏回到游戏后触发一次,避免多次调用
			m_ScreenOffCount = 1;
			// Trace: screen on sets -1, screen off sets 1 and tries to open; success resets to 0,
			// so further screen-offs do nothing until the screen turns on again.
			OpenPauseActivity();
		}
		Log.i(TAG, "OnScreenOff:" + m_ScreenOffCount);
	}

	@Override
	public void onUserPresent() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results go only to the passport SDK; neither the superclass nor SDKManager
		// receives them.
		SDKTxwyPassport.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	private boolean isTopActivity(Activity activity) {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the top activity of the most recent task and compares by substring, e.g.
		// com.zenvorio.game.BaseGameActivity contains the simple name BaseGameActivity.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		ComponentName cn = runningTaskInfos.get(0).topActivity;
		Log.i("SnowCold", "TopActivity Name:" + cn.getClassName());
		Log.i("SnowCold", "Activity Name:" + activity.getClass().getSimpleName());
		return (cn.getClassName().contains(activity.getClass().getSimpleName()));
	}

	private void SetFullScreen() {
		// Immersive mode is available from KitKat (API 19) on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
			// Reapplied on each resume and each focus gain; with the sticky immersive flag, bars
			// shown by a swipe hide again on their own.
			decorView.setSystemUiVisibility(uiOptions);
			
			ActionBar actionBar = this.getActionBar();
			if(actionBar != null)
			{
				actionBar.hide();
			}
		}
	}
	
	/**
	 * Implemented in the jni-helper library; onCreate ignores the returned string.
	 */
	public native String SetGameDllDirPathJNI(String absPath);
	
	static {
		Log.i("##BaseGameActivity", "## Begin Load Lib jni-helper");
		// Runs when the class is initialized, before any instance exists, so the native method can
		// be called from onCreate.
		System.loadLibrary("jni-helper");
	}
}
