// Stand-in for Kakao's SDK: the login session, opened through Kakao's login screen.
package com.kakao.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.SharedPreferencesCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Kakao's session, opening here ignores the auth type and fetches no token: any RESULT_OK
 * for the login request opens the session, and no method here closes it again.
 */
public class Session {

    public static final String ACTION_LOGIN = "com.kakao.auth.LOGIN";
    private static final int REQUEST_CODE = 0xCA0;

    private static Session currentSession;

    private final SharedPreferencesCache appCache;
    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private boolean opened;

    private Session(KakaoAdapter adapter) {
        Context context = adapter.getApplicationConfig().getApplicationContext();
        appCache = new SharedPreferencesCache(
                context.getSharedPreferences("kakao_sdk", Context.MODE_PRIVATE));
    }

    static void initialize(KakaoAdapter adapter) {
        currentSession = new Session(adapter);
    }

    public static Session getCurrentSession() {
        return currentSession;
    }

    public SharedPreferencesCache getAppCache() {
        return appCache;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(AuthType authType, Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    /** Takes the login screen's result; false when the result is not the session's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            opened = true;
            for (ISessionCallback callback : new ArrayList<>(callbacks)) {
                callback.onSessionOpened();
            }
        } else {
            for (ISessionCallback callback : new ArrayList<>(callbacks)) {
                callback.onSessionOpenFailed(
                        new KakaoException("Kakao login failed, resultCode " + resultCode));
            }
        }
        return true;
    }
}
