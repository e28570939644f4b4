/*
 * Names the keys under which the SDK keeps its values in its SharedPreferences file; renaming a
 * value leaves any data stored under the old name unreachable.
 */
package com.soldevel.passport.xdsdk;

/**
 * Keys of the SDK's preferences.
 */
public class Constants {
    // the app info
    public static final String APPKEY = "appkey";
    public static final String LANGUAGE = "language";
    /**
     * Holds the random UUID that CometPassport.getDeviceId writes once.
     */
    public static final String DEVICE_ID = "device_id";
    public static final String PUSH_CONTENT = "push_content";

    // the signed-in player
    public static final String UID = "uid";
    /**
     * signOut removes USERNAME together with UID, SID and IS_GUEST_LOGIN; a UID of 0, or no UID,
     * means signed out.
     */
    public static final String USERNAME = "username";
    public static final String SID = "sid";
    public static final String IS_GUEST_LOGIN = "is_guest_login";
    public static final String IS_GUEST_RECHARGE = "is_guest_recharge";

    // the player's Facebook profile
    public static final String FB_NAME = "fb_name";
    public static final String FB_GENDER = "fb_gender";
    public static final String FB_AGE = "fb_age";

    // the role's events
    public static final String ROLE_TUTORIAL = "role_tutorial";
    public static final String ROLE_ACHIEVEMENT = "role_achievement";
}
