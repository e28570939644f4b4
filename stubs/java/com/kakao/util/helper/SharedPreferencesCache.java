// Stand-in for Kakao's SDK: the session's key/value cache over SharedPreferences.
package com.kakao.util.helper;

import android.content.SharedPreferences;
import android.os.Bundle;

public class SharedPreferencesCache {

    private final SharedPreferences prefs;

    public SharedPreferencesCache(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** The saved value, or null when absent. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /** Stores the bundle's string values. */
    public void save(Bundle bundle) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                editor.putString(key, (String) value);
            }
        }
        editor.apply();
    }
}
