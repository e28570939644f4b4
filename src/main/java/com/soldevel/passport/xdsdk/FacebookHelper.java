/*
 * Maps the SDK's game events onto Facebook app events through one lazily created instance returned
 * by model(). Each call builds a new AppEventsLogger for the given context, so no logger is kept
 * between calls. Every event except purchases goes through logEvent, which also writes a debug
 * line with the event name and its parameters.
 */
package com.soldevel.passport.xdsdk;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.soldevel.passport.xdsdk.utils.LogUtil;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * The SDK's events, each logged as the Facebook SDK's app event of that meaning. The Facebook SDK is initialized when
 * the app info is set (CometPassport.setAppInfo).
 */
public class FacebookHelper {

    private static final String TAG = "SDK: FacebookHelper";
    private static FacebookHelper s_Model;

    public static synchronized FacebookHelper model() {
        if (s_Model == null) {
            s_Model = new FacebookHelper();
        }
        return s_Model;
    }

    public void completedRegistration(Context ctx) {
        logEvent(ctx, AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, new Bundle());
    }

    public void trackAccount(Context ctx, String svrid, Integer level) {
        Bundle params = new Bundle();
        params.putString("server_id", svrid);
        // The level is sent as text; a null Integer becomes the string "null" through
        // String.valueOf(Object).
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, String.valueOf(level));
        logEvent(ctx, AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }

    public void onChargeSuccess(Context ctx, Integer price, String cur) {
        LogUtil.d(TAG, "logPurchase " + price + " " + cur);
        // price is unboxed, so a null throws NullPointerException, and Currency.getInstance throws
        // IllegalArgumentException for a code that is not in ISO 4217.
        AppEventsLogger.newLogger(ctx).logPurchase(BigDecimal.valueOf(price), Currency.getInstance(cur));
    }

    public void evtCompletedTutorial(Context ctx) {
        logEvent(ctx, AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, new Bundle());
    }

    public void evtUnlockedAchievement(Context ctx, String description) {
        Bundle params = new Bundle();
        // The description is stored as given, including null.
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
        logEvent(ctx, AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
    }

    private void logEvent(Context ctx, String event, Bundle params) {
        LogUtil.d(TAG, "logEvent " + event + " " + params);
        AppEventsLogger.newLogger(ctx).logEvent(event, params);
    }
}
