/*
 * Wraps one private SharedPreferences file that holds all of the SDK's stored values. Every put
 * and remove uses commit, which writes synchronously and blocks the calling thread until the write
 * is done, so a value is readable as soon as the call returns.
 */
package com.soldevel.passport.xdsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed get and put over the SDK's own SharedPreferences.
 */
public class SP {

    private static final String NAME = "txwysdk";

    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key returns defValue; reading a key that holds another type throws
     * ClassCastException.
     */
    public static String getString(Context ctx, String key, String defValue) {
        return sp(ctx).getString(key, defValue);
    }

    public static void putString(Context ctx, String key, String value) {
        sp(ctx).edit().putString(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int defValue) {
        return sp(ctx).getInt(key, defValue);
    }

    public static void putInt(Context ctx, String key, int value) {
        sp(ctx).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return sp(ctx).getBoolean(key, defValue);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        sp(ctx).edit().putBoolean(key, value).commit();
    }

    /**
     * All keys are removed in one edit and one commit, so they disappear together.
     */
    public static void remove(Context ctx, String... keys) {
        SharedPreferences.Editor editor = sp(ctx).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }
}
