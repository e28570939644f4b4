package com.soldevel.passport.xdsdk.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks permissions and remembers each one it found not granted.
 */
public class PermissionsChecker {

    private final Context mContext;
    private final List<String> permissionsList = new ArrayList<>();

    public PermissionsChecker(Context context) {
        mContext = context;
    }

    /**
     * True while the permission is not granted; a lacking permission is added to the list once.
     */
    public boolean lacksPermissions(String permission) {
        boolean lacks = ContextCompat.checkSelfPermission(mContext, permission)
                != PackageManager.PERMISSION_GRANTED;
        if (lacks && !permissionsList.contains(permission)) {
            permissionsList.add(permission);
        }
        return lacks;
    }

    public List<String> GetPermissionsList() {
        return permissionsList;
    }
}
