/*
 * Exposes the passport SDK to a game as static calls, most of which forward unchanged to the
 * CometPassport singleton; tracking events go to ThirdParty and activity results go to
 * KakaoHelper. setAppInfo has to run before any sign-in, payment or page call, because the signed
 * requests read the app id, fuid and app key that it stores. Sign-in, product queries and payments
 * report back through the listener interfaces declared here.
 */
package com.soldevel.passport.sdk;

import android.app.Activity;
import android.content.Intent;

import com.soldevel.passport.sdk.billing.SkuDetails;
import com.soldevel.passport.xdsdk.CometPassport;
import com.soldevel.passport.xdsdk.ThirdParty;
import com.soldevel.passport.xdsdk.share.kakao.KakaoHelper;
import com.soldevel.passport.xdsdk.utils.LogUtil;

import java.util.List;

/**
 * The passport SDK's static facade; CometPassport does the work.
 */
public class SDKTxwyPassport {

    /**
     * Called on the main thread after a sign-in attempt, whether it succeeded or not, or at once
     * on the caller's thread when a player is already stored; check getPassportInfo to tell the
     * outcomes apart.
     */
    public interface SignInDelegete {
        void txwyDidPassport();
    }

    /**
     * Receives, on the main thread, only the products whose details parsed, which may be an empty
     * list.
     */
    public interface ProductQueringListener {
        void onQuery(List<SkuDetails> skus);
    }

    /**
     * onCancel is also called when the purchase went through but the product's details could not
     * be read afterwards.
     */
    public interface PaymentListener {
        void onPayment(SkuDetails skuDetails);

        void onCancel();
    }

    public interface storeReviewListener {
        void onClickReview();

        void onClickWait();

        void onClickRefuse();
    }

    /**
     * Call this first, with the launching activity: it stores the key and starts the Facebook SDK,
     * the third-party trackers and a background push-options request.
     */
    public static void setAppInfo(Activity act, String appid, String appkey, String fuid) {
        CometPassport.getInstance().setAppInfo(act, appid, appkey, fuid);
    }

    public static void setLanguage(Activity act, String lang) {
        CometPassport.getInstance().setLanguage(act, lang);
    }

    public static void signIn(Activity act, SignInDelegete delegate) {
        CometPassport.getInstance().signIn(act, delegate);
    }

    public static SDKTxwyPassportInfo getPassportInfo(Activity act) {
        return CometPassport.getInstance().getPassportInfo(act);
    }

    /**
     * Only forgets the stored player on this device; no request is sent.
     */
    public static void signOut(Activity act) {
        CometPassport.getInstance().signOut(act);
    }

    public static void queryWithProducts(Activity act, List<String> productIds, ProductQueringListener listener) {
        CometPassport.getInstance().queryWithProducts(act, productIds, listener);
    }

    /**
     * orderId, serverId, level and the stored uid travel with the purchase as its payload.
     */
    public static void payWithProductID(Activity act, String productId, String serverId, String orderId, int level,
            PaymentListener listener) {
        CometPassport.getInstance().payWithProductID(act, productId, serverId, orderId, level, listener);
    }

    public static void evtCompletedTutorial(Activity act) {
        ThirdParty.eventCompletedTutorial(act);
    }

    public static void evtUnlockedAchievement(Activity act) {
        ThirdParty.eventUnlockedAchievement(act);
    }

    public static void trackAccount(Activity act, String serverId, int level) {
        ThirdParty.trackAccount(act, serverId, level);
    }

    /**
     * Opens in a browser the page at the user-center host setting, with a signed query that
     * carries the player and these values; bugReport does the same for the service-center host.
     */
    public static void userCenter(Activity act, String serverId, String userName, String clientVersionCode) {
        CometPassport.getInstance().openPage(act, ThirdParty.CONFIG_TXWYSDK_USER_CENTER_HOST, serverId, userName, clientVersionCode);
    }

    public static void bugReport(Activity act, String serverId, String userName, String clientVersionCode) {
        CometPassport.getInstance().openPage(act, ThirdParty.CONFIG_TXWYSDK_SERVICE_CENTER_HOST, serverId, userName, clientVersionCode);
    }

    public static void storeReview(Activity act, storeReviewListener listener) {
        CometPassport.getInstance().storeReview(act, listener);
    }

    /**
     * True only for results that are the passport's own (Kakao's login, for sharing to Kakao Story).
     */
    public static boolean handleActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        return KakaoHelper.onActivityResult(act, requestCode, resultCode, data);
    }

    public static void onResume(Activity act) {
        CometPassport.getInstance().onResume(act);
    }

    public static void onStop(Activity act) {
        CometPassport.getInstance().onStop(act);
    }

    public static void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        // The passport asks for no permission through the game's activity; the answer is only logged.
        LogUtil.d("SDK", "onRequestPermissionsResult " + requestCode);
    }
}
