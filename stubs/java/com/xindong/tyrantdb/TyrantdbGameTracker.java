// Stand-in for TapDB's tracker: logs each call under the tag "TapDB".
package com.xindong.tyrantdb;

import android.app.Activity;
import android.util.Log;

/**
 * Each method here only writes its arguments to the log, whereas the TapDB SDK records them and
 * reports them to its service.
 */
public class TyrantdbGameTracker {
    private static final String TAG = "TapDB";

    public enum TGTUserType { TGTTypeRegistered }

    public enum TGTUserSex { TGTSexMale, TGTSexFemale, TGTSexUnknown }

    public static void setHost(String host) {
        Log.i(TAG, "setHost " + host);
    }

    public static void init(Activity ctx, String appId, String channel, String version, boolean stopped) {
        Log.i(TAG, "init " + appId + " " + channel + " " + version + " " + stopped);
    }

    public static void setUser(String userId, TGTUserType type, TGTUserSex sex, int age, String name) {
        Log.i(TAG, "setUser " + userId + " " + type + " " + sex + " " + age + " " + name);
    }

    public static void setServer(String server) {
        Log.i(TAG, "setServer " + server);
    }

    public static void setLevel(int level) {
        Log.i(TAG, "setLevel " + level);
    }

    public static void onChargeOnlySuccess(String orderId, String product, long amount, String currency,
            long virtualCurrency, String payment) {
        Log.i(TAG, "onChargeOnlySuccess " + orderId + " " + product + " " + amount + " " + currency + " "
                + virtualCurrency + " " + payment);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity.getClass().getSimpleName());
    }
}
