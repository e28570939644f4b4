/*
 * Holds constants shared across the game's Java side: the preferences file name and keys, a
 * restart action string, permission groups, names of managed-side callback methods, the success
 * and failure parameters passed to them, payment result codes and game event codes.
 * BaseGameActivity uses Preferences_Name with KEY_IS_BASE_GAME_ACTIVITY_ALIVE to record whether
 * the game activity is between resume and stop.
 */
package com.zenvorio.game;

import android.Manifest;

public class Defines {
	/**
	 * Keys within the preferences file named by Preferences_Name; the alive key is written by
	 * BaseGameActivity.writeBaseGameActivityStatus.
	 */
	public final static String KEY_RESTART_STATE = "zenvorio_restart";
	public final static String KEY_START_PERMISSION_GAME = "zenvorio_start_premission";
	public final static String KEY_LAST_START_VERSION = "zenvorio_start_version";
	public final static String KEY_IS_BASE_GAME_ACTIVITY_ALIVE = "is_base_game_activity_alive";
	
	public final static String ACTION_RESTART_GAME = "com.zenvorio.game.restart";
	
	public final static String Preferences_Name = "Zenvorio";
	
	public final static String SDK_LOG_TAG = "SDK";
	
	public final static String MONO_SDK_HANDLER = "SDKHandler";
	
	/**
	 * Permission groups are arrays so each can hold several entries; today each holds exactly one
	 * permission.
	 */
	public final static String[] App_ForcePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	public final static String[] App_OptionalPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
	public final static String[] App_AudioPermissions = {Manifest.permission.RECORD_AUDIO};

	 /* 
     * Mono Methods List
     */
	public final static String Method_OnSDKInitResult = "OnSDKInitResult";
	/**
	 * The string value, not the constant's name, is the method name; e.g. Method_OnLoginResponse
	 * carries "OnSDKLoginResult", so matching code must use the value.
	 */
	public final static String Method_OnLoginResponse = "OnSDKLoginResult";
	public final static String Method_OnPayResponse = "OnSDKPayResult";
	public final static String Method_OnExitGame = "OnExitGame";
	public final static String Method_OnLogout = "OnSDKLogout";
	public final static String Method_OnSelectPhotoResult = "OnSelectPhotoResult";
	public final static String Method_OnPurchaseSuccess = "OnPurchaseSuccess";	
	public final static String Method_OnAntiAddiction = "OnSDKAntiAddictionResult";
	public final static String Method_OnAppVersionCheckResult = "OnAppVersionCheckResult";	
	public final static String Method_OnBackPressed = "OnBackPressed";
	public final static String Method_OnGeTuiGetClientId = "OnGeTuiGetClientId";
	public final static String Method_OnGeTuiMessageReceived = "OnGeTuiMessageReceived";
	public final static String Method_OnGetuiClientIdResponse  = "OnGetuiClientIdResponse";
	public final static String Method_OnJump2SocialPageResult = "OnJump2SocialPageResult";
	public final static String Method_OnFollow2SocialPlatformResult = "OnFollow2SocialPlatformResult";
	public final static String Method_OnShare2SocialPlatformResult = "OnShare2SocialPlatformResult";
	public final static String Method_OnInviteSocialFriendResult = "OnInviteSocialFriendResult";
	public final static String Method_OnAppraiseGameResult = "OnAppraiseGameResult";
	public final static String Method_OnLocalLoginInfoInvalid = "OnLocalLoginInfoInvalid";

	public final static String Method_SetSupport3rdAchievement = "SetSupport3rdAchievement";
	
	/**
	 * Results are passed as strings: "0" for success and "1" for failure.
	 */
	public final static String Method_Param_Success = "0";
	public final static String Method_Param_Failed = "1";

	
	/**
	 * Payment outcomes run from -1 (no result) through 4 (token timeout), with 0 meaning success.
	 */
	public static final int PayResultTypeNone = -1;
	public static final int PayResultTypeSucceed = 0;
	public static final int PayResultTypeCancel = 1;
	public static final int PayResultTypeFailed = 2;
	public static final int PayResultTypeWaitting = 3;
	public static final int PayResultTypeTokenTimeout = 4;
	
	/**
	 * Codes from 1 up to 0x100 each double the previous one, so each of those is a single distinct
	 * bit.
	 */
	public static final int GameEvent_LoginSuccess = 1;
	public static final int GameEvent_GetGift = 2;
	public static final int GameEvent_OpenUCenter = 4;
	public static final int GameEvent_RecordRechargeSuccess = 8;
	public static final int GameEvent_ArchieveAchievement = 0x10;
	public static final int GameEvent_OpenAchieveView = 0x20;
	public static final int GameEvent_RemarketingReporter = 0x40;
	public static final int GameEvent_SelectPhotoFromAlbum = 0x80;
	public static final int GameEvent_SelectPhotoFromCamera = 0x100;
	public static final int GameEvent_UnLockCharJob = 0x140;
	public static final int GameEvent_LevelUp = 0x120;
	public static final int GameEvent_CompleteTutorial = 0x160;
}
