/*
 * Reads the permission dialogs' texts from string resources, looked up by name at call time,
 * through one shared instance. Each getInstance call replaces the stored context with the
 * application context, so no Activity is held. A name that is missing from the resources makes
 * getText throw, since its id is 0.
 */
package com.soldevel.passport.xdsdk.permission;

import android.content.Context;
import android.text.TextUtils;

import com.soldevel.passport.xdsdk.XDHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts of the permission dialogs, read by name from the string resources.
 */
public class PermissionsTipsTextManager {

    private static PermissionsTipsTextManager instance;
    private Context mContext;

    private PermissionsTipsTextManager() {
    }

    public static synchronized PermissionsTipsTextManager getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionsTipsTextManager();
        }
        // The application context outlives any activity, so keeping it in a static instance does
        // not pin an activity.
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    private String getText(String name) {
        return mContext.getString(XDHelper.getIdentifier(mContext, name, "string"));
    }

    /**
     * The first-launch tips naming the permissions; a permission is named by the string resource
     * "PERMISSION_" + its short name (e.g. PERMISSION_WRITE_EXTERNAL_STORAGE), else by its short name.
     */
    public String getAppInitFriendlyTips(List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            // "android.permission.CAMERA" gives "CAMERA"; a name without a dot is kept whole,
            // because lastIndexOf returns -1 and substring(0) is the full string.
            String shortName = permission.substring(permission.lastIndexOf('.') + 1);
            int id = XDHelper.getIdentifier(mContext, "PERMISSION_" + shortName, "string");
            names.add(id != 0 ? mContext.getString(id) : shortName);
        }
        // The resource is a format string whose %s receives the joined names, such as "CAMERA,
        // Storage".
        return String.format(getText("PERMISSION_APP_INIT_FRIENDLY_TIPS"), TextUtils.join(", ", names));
    }

    public String getOpenPermissionTips() {
        return getText("PERMISSION_OPEN_TIPS");
    }

    public String getCancleText() {
        return getText("PERMISSION_CANCEL");
    }

    public String getSettingText() {
        return getText("PERMISSION_SETTING");
    }

    public String getNoPermissionsAlertText() {
        return getText("PERMISSION_NO_PERMISSIONS_ALERT");
    }

    public String getPermissionsText() {
        return getText("PERMISSION_ALLOW");
    }
}
