/*
 * Static helpers that build storage paths for the game. Methods that read the stored Application
 * require SetApplication to run first, which BaseGameActivity.onCreate does; before that they
 * throw a NullPointerException. GetGameDllDirPath first builds a path under shared external
 * storage, then replaces it with a folder inside the app's private files directory.
 */
package com.zenvorio.game;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.util.Log;

public class MonoJavaHelper {
    private static Application s_Application;
    public static void SetApplication(Application application) {
    	s_Application = application;
    }
	public static String GetApplicaitonAbsPath() {
		return s_Application.getApplicationContext().getFilesDir().getAbsolutePath();
	}
	
	public static String GetPackageResourcePath() {
		return s_Application.getApplicationContext().getPackageResourcePath();
	}
	
	public static String GetSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	/**
	 * Unlike GetSDCardPath, checks the mount state first and returns null when external storage is
	 * not mounted.
	 */
	public static String GetSDCardAbsPath() {
		if(!IsSDCardMounted())
			return null;
		else
			return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	private static boolean IsSDCardMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String GetInnerStoragePath(Activity activity) {
		String absPath = activity.getApplicationContext().getFilesDir().getAbsolutePath();
		// Adds a trailing slash so callers can append file names directly.
		return absPath + "/";
	}

	public static String GetGameDllDirPath(Activity activity) {
		String path = "";
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)) {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			path = sdPath + "/Android/data/" + s_Application.getPackageName() + "/files" + "/Res/AssistObj/";    
			Log.e("##MonoJavaHelper", "SD Card Path:"+path);
		} else {
			// Both branches build the same external path; the mount state only changes what is
			// logged.
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			path = sdPath + "/Android/data/" + s_Application.getPackageName() + "/files" + "/Res/AssistObj/";    
			Log.e("MonoJavaHelper", "ExternalStorageState Not UseAble:" + state);
		}
		try {
			// Other apps can write to the shared external folder, so the game's code loads only from its private folder.
			String absPath = activity.getApplicationContext().getFilesDir().getAbsolutePath();
			// Example: a files directory of /x/files yields /x/files/Res/AssistObj/; the external
			// path is returned only if this step throws.
			path = absPath + "/Res/AssistObj/";
		} catch (Exception e) {
		}
		return path;
	}
	
}
