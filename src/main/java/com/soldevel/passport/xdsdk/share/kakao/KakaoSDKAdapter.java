/*
 * Provides the Kakao SDK configuration that KakaoHelper installs through KakaoSDK.init. Sessions
 * are limited to Kakao Story login, the application context comes from the activity given to the
 * constructor, and the push configuration supplies a device UUID. The UUID is cached in the
 * session's app cache, so after the first call every later call returns the stored value. Token
 * registration results are only logged.
 */
package com.soldevel.passport.xdsdk.share.kakao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.IPushConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.util.helper.SharedPreferencesCache;
import com.soldevel.passport.xdsdk.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class KakaoSDKAdapter extends KakaoAdapter {

    /**
     * Cache key under which the device UUID is stored in the session's app cache.
     */
    protected static final String PROPERTY_DEVICE_ID = "device_id";
    private static final String TAG = "KakaoSDKAdapter";
    /**
     * Held for the adapter's lifetime; only its application context is handed to the SDK.
     */
    private Activity activity;

    public KakaoSDKAdapter(Activity act) {
        activity = act;
    }


    @Override
    public ISessionConfig getSessionConfig() {
        return new ISessionConfig() {
            @Override
            public AuthType[] getAuthTypes() {
                // Kakao Story is the only login type offered, matching the session KakaoHelper
                // opens.
                return new AuthType[]{AuthType.KAKAO_STORY};
            }

            @Override
            public boolean isUsingWebviewTimer() {
                return false;
            }

            @Override
            public boolean isSecureMode() {
                return false;
            }

            @Override
            public ApprovalType getApprovalType() {
                return ApprovalType.INDIVIDUAL;
            }

            @Override
            public boolean isSaveFormData() {
                return true;
            }
        };
    }

    @Override
    public IApplicationConfig getApplicationConfig() {
        return new IApplicationConfig() {
            @Override
            public Context getApplicationContext() {
                return activity.getApplicationContext();
            }
        };
    }

    @Override
    public IPushConfig getPushConfig() {

        return new IPushConfig() {

            @Override
            public String getDeviceUUID() {
                // A cached value wins, so the derivation below runs only until a UUID has been
                // saved once.
                SharedPreferencesCache appCache = Session.getCurrentSession().getAppCache();
                String uuid = appCache.getString(PROPERTY_DEVICE_ID);
                if (uuid != null) return uuid;

                Context context = getApplicationConfig().getApplicationContext();
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    // A usable Android ID gives a name-based UUID from its UTF-8 bytes, so the
                    // same ID always maps to the same UUID. A null ID or the excluded constant
                    // falls back to a random UUID, which stays stable only because it is cached
                    // below.
                    final UUID deviceUuid =
                        androidId != null && !"9774d56d682e549c".equals(androidId) ? UUID.nameUUIDFromBytes(androidId.getBytes("utf8")) : UUID.randomUUID();
                    Bundle keyValues = new Bundle();
                    keyValues.putString(PROPERTY_DEVICE_ID, deviceUuid.toString());
                    // Saving the UUID makes later calls return it from the cache instead of
                    // deriving it again.
                    appCache.save(keyValues);
                    return deviceUuid.toString();
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public ApiResponseCallback<Integer> getTokenRegisterCallback() {
                // Every outcome of token registration is only logged; nothing is retried or
                // reported to the caller.
                return new ApiResponseCallback<Integer>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        LogUtil.e(TAG, "getTokenRegisterCallback---onFailure--- " + errorResult.toString());
                    }

                    @Override
                    public void onSessionClosed(ErrorResult errorResult) {
                        LogUtil.e(TAG, "getTokenRegisterCallback---onSessionClosed--- " + errorResult.toString());
                    }

                    @Override
                    public void onNotSignedUp() {
                        LogUtil.e(TAG, "getTokenRegisterCallback---onNotSignedUp--- ");
                    }

                    @Override
                    public void onSuccess(Integer result) {
                        LogUtil.d(TAG, "getTokenRegisterCallback---onSuccess---" + result.toString());
                    }
                };
            }
        };
    }
}
