/*
 * Forwards game lifecycle moments (startup, sign-in, server and level changes, purchases, tutorial
 * and achievement milestones) to several analytics trackers. Each tracker is gated by a
 * configuration value read through XDHelper.getThirdParty: TyrantdbGameTracker runs only when its
 * id is non-empty, AppsFlyer only when its key is non-empty, and Firebase only when its flag is
 * exactly "true". FacebookHelper.model() is called without any such check. startUp is the only
 * place that calls TyrantdbGameTracker.init and AppsFlyer startTracking; the other methods only
 * set user data or send events, and several also write flags to SP preferences.
 */
package com.soldevel.passport.xdsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ThirdParty
{
    /**
     * Values for the platform-name setting. isPlatform lowercases only the configured side, so
     * callers should pass these lowercase constants as they are.
     */
    public static final String GAME_PLATFORM_NAME_TXWY = "txwy";
    public static final String GAME_PLATFORM_NAME_XINDONG = "xindong";
    public static final String GAME_PLATFORM_NAME_WEGAMES = "wegames";

    /**
     * Configuration key whose value isPlatform compares against a platform name.
     */
    public static final String CONFIG_GAME_PLATFORM_NAME = "txwysdk_game_platform_name";
    public static final String CONFIG_PAYMENT_SK_KEY = "txwysdk_sk";

    public static final String CONFIG_TXWY_IS_OPEN_TERMS = "txwy_is_open_terms";

    public static final String CONFIG_TXWY_LOGIN_V4_VIEW = "txwy_login_v4_view";
    public static final String CONFIG_TXWY_LOGIN_SHOW_FB_OR_TW_BY_LAN = "txwy_login_show_fb_or_tw_by_language";
    public static final String CONFIG_TXWY_LOGIN_TYPE = "txwy_login_facebook_or_twitter";
    public static final String CONFIG_TXWY_SHOW_ACCOUNT_ENTRY = "txwy_show_account_entry";
    public static final String CONFIG_TXWY_LOGIN_BACKPRESSED_NO_DIALOG = "txwy_login_backpressed_no_dialog";

    public static final String CONFIG_WEGAMES_GAME_CODE = "wegames_game_code";
    public static final String CONFIG_WEGAMES_GAME_SECRET = "wegames_secret";

    /**
     * A non-empty value under this key turns on every TyrantdbGameTracker call in this class.
     */
    public static final String CONFIG_TYRANTDB_ID = "txwysdk_tyrant";
    /**
     * A non-empty value under this key is the AppsFlyer dev key and turns on every AppsFlyer event
     * here.
     */
    public static final String CONFIG_APPSFLYER_ID = "txwysdk_appflyer";
    public static final String CONFIG_KAKAO_APP_KEY = "kakao_app_key";
    public static final String CONFIG_FACEBOOK_APP_ID = "facebook_app_id";
    /**
     * Firebase events are sent only when this value equals "true" exactly; "TRUE" or "1" leave
     * them off.
     */
    public static final String CONFIG_FIREBASE = "txwysdk_firebase";
    public static final String CONFIG_MAIN_CLOSE = "txwysdk_main_close";
    public static final String CONFIG_GOOGLE_LOGIN_WAY = "google_login_way";
    public static final String CONFIG_GOOGLE_TRACKER = "ga_trackingId";

    public static final String CONFIG_TXWYSDK_HOST = "txwysdk_host";
    public static final String CONFIG_TXWYSDK_USER_CENTER_HOST = "txwysdk_user_center_host";
    public static final String CONFIG_TXWYSDK_FORGET_PASSWORD_HOST = "txwysdk_forget_password_host";
    public static final String CONFIG_TXWYSDK_SERVICE_CENTER_HOST = "txwysdk_service_center_host";
    public static final String CONFIG_TXWYSDK_PAY_HOST = "txwysdk_pay_host";
    public static final String CONFIG_TXWYSDK_THIRD_PAY_HOST = "txwysdk_third_pay_host";

    public static final String CONFIG_API = "txwy_api";

    private static final String TAG = "SDK: ThirdParty";

    public static boolean isPlatform(Activity ctx, String platName)
    {
        // The configured name is lowercased before the case-sensitive equals, so a config of
        // "TXWY" matches "txwy", but passing "TXWY" as platName never matches.
        return XDHelper.getThirdParty(ctx, CONFIG_GAME_PLATFORM_NAME).toLowerCase().equals(platName);
    }

    /**
     * Returns true exactly when a TyrantDB id is configured; the sign-in, account, and payment
     * methods check it before calling TyrantdbGameTracker.
     */
    public static boolean hasTyrantdbID(Activity ctx)
    {
        String tyrantID = XDHelper.getThirdParty(ctx, CONFIG_TYRANTDB_ID);
        if (tyrantID.length() > 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Initializes TyrantdbGameTracker with the configured id and the given fuid, then starts
     * AppsFlyer, each only when its key is configured.
     */
    static void startUp(Activity ctx, String fuid)
    {
        String tyrantID = XDHelper.getThirdParty(ctx, CONFIG_TYRANTDB_ID);
        if (tyrantID.length() > 0)
        {
            LogUtil.d(TAG, "初始化TapDB");
            TyrantdbGameTracker.setHost("https://e-sg.tapdb.net/");
            boolean stop = false;
            TyrantdbGameTracker.init(ctx, tyrantID, fuid, null, stop);
        }

        // The AppsFlyer key both starts tracking against the Application object and is followed by
        // an "install" event, so each call to startUp sends that event again.
        String AFDev = XDHelper.getThirdParty(ctx, CONFIG_APPSFLYER_ID);
        if (AFDev.length() > 0)
        {
            AppsFlyerLib.getInstance().startTracking(ctx.getApplication(), AFDev);

            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("install", "install");
            AppsFlyerLib.getInstance().trackEvent(ctx, "install", eventValue);

        }
    }

    /**
     * Reports a completed sign-in: sets the TyrantDB user, then sends registration or login events
     * to Facebook, AppsFlyer and Firebase, each of which runs whether or not TyrantDB is
     * configured.
     */
    public static void didSignIn(Activity ctx)
    {
        LogUtil.d("SDK", "didSignIn");
        if (hasTyrantdbID(ctx))
        {
            // Sex and age are reported only when all three stored Facebook values are present: a
            // non-empty name, a non-empty gender, and a non-zero age. If any one is missing, the
            // else branch sends unknown sex, age 0 and the account username instead.
            if (SP.getString(ctx, Constants.FB_NAME, "").length() > 0 && SP.getString(ctx, Constants.FB_GENDER, "").length() > 0 && SP.getInt(ctx, Constants.FB_AGE, 0) != 0)
            {
                // equals is case-sensitive, so only "male" gives the male branch; any other stored
                // gender, such as "female" or "Male", takes the female branch.
                if (SP.getString(ctx, Constants.FB_GENDER, "").equals("male"))
                {
                    // The stored int UID is sent as a string; with no UID saved, the default 0
                    // becomes "0".
                    TyrantdbGameTracker.setUser(SP.getInt(ctx, Constants.UID, 0) + "",
                            TyrantdbGameTracker.TGTUserType.TGTTypeRegistered,
                            TyrantdbGameTracker.TGTUserSex.TGTSexMale,
                            SP.getInt(ctx, Constants.FB_AGE, 0),
                            SP.getString(ctx, Constants.FB_NAME, ""));
                } else
                {
                    TyrantdbGameTracker.setUser(SP.getInt(ctx, Constants.UID, 0) + "",
                            TyrantdbGameTracker.TGTUserType.TGTTypeRegistered,
                            TyrantdbGameTracker.TGTUserSex.TGTSexFemale,
                            SP.getInt(ctx, Constants.FB_AGE, 0),
                            SP.getString(ctx, Constants.FB_NAME, ""));
                }
            } else
            {
                TyrantdbGameTracker.setUser(SP.getInt(ctx, Constants.UID, 0) + "",
                        TyrantdbGameTracker.TGTUserType.TGTTypeRegistered,
                        TyrantdbGameTracker.TGTUserSex.TGTSexUnknown,
                        0,
                        SP.getString(ctx, Constants.USERNAME, ""));
            }
        }
        FacebookHelper.model().completedRegistration(ctx);

        String AFDev = XDHelper.getThirdParty(ctx, CONFIG_APPSFLYER_ID);
        if (AFDev.length() > 0)
        {
            Map<String, Object> eventValue = new HashMap<>();
            // AppsFlyer receives an empty registration method because no login type is passed into
            // this method.
            eventValue.put("af_registration_method", "");
            AppsFlyerLib.getInstance().trackEvent(ctx, "af_complete_registration", eventValue);
        }
        if (XDHelper.getThirdParty(ctx, CONFIG_FIREBASE).equals("true"))
        {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            mFirebaseAnalytics.logEvent("login", null);
        }
    }

    /**
     * Sends the player's server id and level: both go to TyrantDB, and the level alone goes to
     * AppsFlyer and Firebase, while Facebook receives both.
     */
    public static void trackAccount(Activity ctx, String svrid, Integer level)
    {
        if (hasTyrantdbID(ctx))
        {
            TyrantdbGameTracker.setServer(svrid);
            TyrantdbGameTracker.setLevel(level);
        }

        String AFDev = XDHelper.getThirdParty(ctx, CONFIG_APPSFLYER_ID);
        if (AFDev.length() > 0)
        {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_level", level);
            AppsFlyerLib.getInstance().trackEvent(ctx, "af_level_achieved", eventValue);
        }

        FacebookHelper.model().trackAccount(ctx, svrid, level);
        if (XDHelper.getThirdParty(ctx, CONFIG_FIREBASE).equals("true"))
        {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle params = new Bundle();
            // Bundle.putLong takes a primitive long, so a null level throws NullPointerException
            // here when Firebase is enabled.
            params.putLong("level", level);
            mFirebaseAnalytics.logEvent("level_up", params);
        }

        LogUtil.d("SDK", "set over");
    }

    static void willPayment(Context context, String productID)
    {

    }

    /**
     * Reports a completed purchase to Facebook, TyrantDB and AppsFlyer. No Firebase event is sent
     * here.
     */
    public static void paymentSuccess(Activity ctx, String productID, Integer price, String orderid, String cur)
    {
        // Marks that a guest account has paid. The flag is written only on a guest login and is
        // never cleared in this class.
        if (SP.getBoolean(ctx, Constants.IS_GUEST_LOGIN, false))
        {
            SP.putBoolean(ctx, Constants.IS_GUEST_RECHARGE, true);
        }

        // The %d format takes the Integer price directly; Locale.CHINA fixes the number formatting
        // used in the log line.
        LogUtil.d("SDK", String.format(Locale.CHINA, "FacebookHelper.onChargeSuccess(%s, %d, %s, %s)", productID, price, orderid, cur));

        FacebookHelper.model().onChargeSuccess(ctx, price, cur);

        if (hasTyrantdbID(ctx))
        {
            LogUtil.d("SDK", String.format(Locale.CHINA, "TyrantdbGameTracker.onChargeOnlySuccess(%s, %d, %s, %s)", productID, price, orderid, cur));
            // TyrantDB receives price times 100, so a price of 6 is sent as 600. The
            // multiplication is done in int, so prices above 21474836 overflow.
            TyrantdbGameTracker.onChargeOnlySuccess(orderid,
                    productID,
                    price * 100,
                    cur,
                    0,
                    "");
        }

        String AFDev = XDHelper.getThirdParty(ctx, CONFIG_APPSFLYER_ID);
        if (AFDev.length() > 0)
        {
            LogUtil.d("SDK", String.format(Locale.CHINA, "AppsFlyerLib.trackEvent(%s, %d, %s, %s)", productID, price, orderid, cur));
            Map<String, Object> eventValue = new HashMap<>();
            // AppsFlyer gets the unscaled price, unlike TyrantDB, and a fixed content type of
            // "google" whatever the store.
            eventValue.put("af_revenue", price);
            eventValue.put("af_content_type", "google");
            eventValue.put("af_content_id", productID);
            eventValue.put("af_currency", cur);
            AppsFlyerLib.getInstance().trackEvent(ctx, "af_purchase", eventValue);
        }
    }

    /**
     * Records tutorial completion in SP as 1 and sends tutorial events to Facebook, AppsFlyer and
     * Firebase.
     */
    public static void eventCompletedTutorial(Activity ctx)
    {
        SP.putInt(ctx, Constants.ROLE_TUTORIAL, 1);
        FacebookHelper.model().evtCompletedTutorial(ctx);

        String AFDev = XDHelper.getThirdParty(ctx, CONFIG_APPSFLYER_ID);
        if (AFDev.length() > 0)
        {
            Map<String, Object> eventValue = new HashMap<>();
            // The tutorial id is a fixed literal and not a caller value, so every completion
            // reports the same id.
            eventValue.put("af_tutorial_id", "TUTORIAL_ID");
            AppsFlyerLib.getInstance().trackEvent(ctx, "af_tutorial_completion", eventValue);
        }

        if (XDHelper.getThirdParty(ctx, CONFIG_FIREBASE).equals("true"))
        {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            mFirebaseAnalytics.logEvent("tutorial_complete", null);
        }
    }

    /**
     * Stores 1 under ROLE_ACHIEVEMENT and reports a generic unlocked achievement; the name and id
     * sent are fixed literals.
     */
    public static void eventUnlockedAchievement(Activity ctx)
    {
        SP.putInt(ctx, Constants.ROLE_ACHIEVEMENT, 1);
        FacebookHelper.model().evtUnlockedAchievement(ctx, "evtUnlockedAchievement");

        String AFDev = XDHelper.getThirdParty(ctx, CONFIG_APPSFLYER_ID);
        if (AFDev.length() > 0)
        {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_achievement_id", "ACHIEVEMENT_ID");
            AppsFlyerLib.getInstance().trackEvent(ctx, "af_achievement_unlocked", eventValue);
        }

        if (XDHelper.getThirdParty(ctx, CONFIG_FIREBASE).equals("true"))
        {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle params = new Bundle();
            params.putString("achievement_id", "ACHIEVEMENT_ID");
            mFirebaseAnalytics.logEvent("unlock_achievement", params);
        }
    }

    /**
     * Sends a caller-named event through the achievement channels of Facebook, AppsFlyer and
     * Firebase.
     */
    public static void evtTrack(Activity ctx, String evtName)
    {
        // Writes evtName as a string under the same key that eventUnlockedAchievement writes an
        // int to, so the stored value and its type depend on which method ran last.
        SP.putString(ctx, Constants.ROLE_ACHIEVEMENT, evtName);
        FacebookHelper.model().evtUnlockedAchievement(ctx, evtName);

        String AFDev = XDHelper.getThirdParty(ctx, CONFIG_APPSFLYER_ID);
        if (AFDev.length() > 0)
        {
            Map<String, Object> eventValue = new HashMap<>();
            // evtName takes the place of the achievement id. A call with "boss_1" sends
            // af_achievement_unlocked to AppsFlyer and unlock_achievement to Firebase, both
            // carrying "boss_1".
            eventValue.put("af_achievement_id", evtName);
            AppsFlyerLib.getInstance().trackEvent(ctx, "af_achievement_unlocked", eventValue);
        }

        if (XDHelper.getThirdParty(ctx, CONFIG_FIREBASE).equals("true"))
        {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle params = new Bundle();
            params.putString("achievement_id", evtName);
            mFirebaseAnalytics.logEvent("unlock_achievement", params);
        }
    }
}
