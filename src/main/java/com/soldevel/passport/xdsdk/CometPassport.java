/*
 * Runs the SDK's work behind the SDKTxwyPassport facade from one lazily created instance.
 * setAppInfo must run first: it keeps appid and fuid in fields and the app key in preferences, and
 * signedQuery, used by sign-in and by page opening, reads all three together with the device id
 * and the language. Player state lives only in preferences under UID, USERNAME, SID and
 * IS_GUEST_LOGIN: signIn writes it, getPassportInfo reads it, signOut removes it, and payments tag
 * each purchase with the stored uid. HTTP requests run on new threads, and their results come back
 * through mMainHandler on the main thread.
 */
package com.soldevel.passport.xdsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.PlayStore;
import com.facebook.FacebookSdk;
import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.SDKTxwyPassportInfo;
import com.soldevel.passport.sdk.billing.SkuDetails;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;
import com.xindong.tyrantdb.TyrantdbGameTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's core: it keeps the app info and does what SDKTxwyPassport hands it.
 */
public class CometPassport {

    private static final String TAG = "SDK: CometPassport";
    /**
     * Created on the first getInstance call; the method is synchronized, so concurrent first calls
     * still share one instance.
     */
    private static CometPassport s_Instance;
    /**
     * Bound to the main looper, so callbacks posted from background threads reach the game on the
     * UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until setAppInfo runs; before that, signedQuery writes appid=null, and urlencode turns
     * a null fuid into an empty value.
     */
    private String mAppid;
    private String mFuid;

    public static synchronized CometPassport getInstance() {
        if (s_Instance == null) {
            s_Instance = new CometPassport();
        }
        return s_Instance;
    }

    public void setAppInfo(Activity ctx, String appid, String appkey, String fuid) {
        mAppid = appid;
        mFuid = fuid;
        // The key is kept in preferences rather than in a field; signedQuery and PushOptionsThread
        // read it from there for each signature.
        SP.putString(ctx, Constants.APPKEY, appkey);
        // The guard makes repeated setAppInfo calls skip re-initializing Facebook, but each call
        // still starts ThirdParty and a new push-options thread.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(ctx.getApplicationContext());
        }
        ThirdParty.startUp(ctx, fuid);
        // The device id is resolved on the calling thread, so it is created and stored before the
        // thread starts.
        new PushOptionsThread(this, ctx, appid, fuid, getDeviceId(ctx)).start();
    }

    public void setLanguage(Activity ctx, String lang) {
        SP.putString(ctx, Constants.LANGUAGE, lang);
    }

    /**
     * The device's id for the passport: made once and kept.
     */
    private String getDeviceId(Activity ctx) {
        String deviceId = SP.getString(ctx, Constants.DEVICE_ID, "");
        // An empty stored value counts as absent, so the first call generates a random UUID and
        // stores it, and every later call returns that same value.
        if (deviceId.length() == 0) {
            deviceId = UUID.randomUUID().toString();
            SP.putString(ctx, Constants.DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * A request's query, of the same shape as the push-options request, with the extra fields and the sig.
     */
    private String signedQuery(Activity ctx, String extra) {
        // extra is appended directly after the l= field, so it must be empty or begin with "&", as
        // openPage's "&uid=..." does; unlike the push request, no uid field appears here.
        String query = String.format(Locale.CHINESE, "appid=%s&ver=%d&time=%d&fuid=%s&device_id=%s&imei=%s&mac=%s&l=%s%s",
                mAppid, CometOptions.version, System.currentTimeMillis() / 1000, CometUtility.urlencode(mFuid),
                CometUtility.urlencode(getDeviceId(ctx)), CometUtility.urlencode(CometUtility.getIMEI(ctx)),
                CometUtility.urlencode(CometUtility.getLocalMacAddress(ctx)),
                CometUtility.urlencode(SP.getString(ctx, Constants.LANGUAGE, "")), extra);
        // The signature is computed after setPost, so the os and pkg fields are signed too, and
        // sig must stay the last field appended.
        query = CometUtility.setPost(ctx, query);
        return query + "&sig=" + CometUtility.getSig(query, SP.getString(ctx, Constants.APPKEY, ""));
    }

    public void signIn(final Activity ctx, final SDKTxwyPassport.SignInDelegete delegate) {
        // An already stored player short-circuits: no request is made and the delegate runs
        // synchronously on the caller's thread.
        if (getPassportInfo(ctx) != null) {
            delegate.txwyDidPassport();
            return;
        }
        new Thread() {
            @Override
            public void run() {
                String url = "https://" + XDHelper.getThirdParty(ctx, ThirdParty.CONFIG_TXWYSDK_HOST) + "/passport/signin?"
                        + signedQuery(ctx, "");
                JSONObject body = HttpHelper.get(url, ctx);
                // A missing code defaults to -1, so only an explicit code 0 in a parsed reply
                // counts as success.
                final boolean signedIn = body != null && body.optInt("code", -1) == 0;
                if (signedIn) {
                    // optInt returns 0 when uid is missing, and getPassportInfo reads uid 0 as
                    // signed out, so a success reply without a uid still leaves no stored player.
                    SP.putInt(ctx, Constants.UID, body.optInt("uid"));
                    SP.putString(ctx, Constants.USERNAME, body.optString("uname"));
                    SP.putString(ctx, Constants.SID, body.optString("sid"));
                    SP.putBoolean(ctx, Constants.IS_GUEST_LOGIN, body.optBoolean("guest"));
                } else {
                    LogUtil.e(TAG, "signIn failed: " + body);
                }
                // Both outcomes are posted to the main thread; ThirdParty.didSignIn runs only on
                // success, and it runs before the delegate.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (signedIn) {
                            ThirdParty.didSignIn(ctx);
                        }
                        delegate.txwyDidPassport();
                    }
                });
            }
        }.start();
    }

    public SDKTxwyPassportInfo getPassportInfo(Activity ctx) {
        int uid = SP.getInt(ctx, Constants.UID, 0);
        // 0 is both the default and the signed-out value; the name and sid fall back to "" when
        // absent.
        if (uid == 0) {
            return null;
        }
        return new SDKTxwyPassportInfo(uid, SP.getString(ctx, Constants.USERNAME, ""), SP.getString(ctx, Constants.SID, ""));
    }

    public void signOut(Activity ctx) {
        // The four keys go in a single commit; the device id, app key, language and push content
        // are kept.
        SP.remove(ctx, Constants.UID, Constants.USERNAME, Constants.SID, Constants.IS_GUEST_LOGIN);
    }

    private List<SkuDetails> skuDetails(List<String> productIds) {
        List<SkuDetails> skus = new ArrayList<>();
        // Entries that fail to parse are logged and dropped, so the result can be shorter than
        // productIds, and it follows PlayStore's order.
        for (String json : PlayStore.getSkuDetails(productIds)) {
            try {
                skus.add(new SkuDetails(json));
            } catch (JSONException e) {
                LogUtil.e(TAG, "bad sku details: " + json);
            }
        }
        return skus;
    }

    public void queryWithProducts(Activity ctx, List<String> productIds, final SDKTxwyPassport.ProductQueringListener listener) {
        // The lookup runs on the caller's thread; only the callback is posted, so the listener
        // always runs on the main thread and after this method returns.
        final List<SkuDetails> skus = skuDetails(productIds);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQuery(skus);
            }
        });
    }

    public void payWithProductID(final Activity ctx, final String productId, String serverId, final String orderId, int level,
            final SDKTxwyPassport.PaymentListener listener) {
        ThirdParty.willPayment(ctx, productId);
        // Fields are joined with "|": order A1, server s2, level 30 and uid 7 give "A1|s2|30|7";
        // when no player is signed in, the uid is 0.
        String payload = String.format(Locale.CHINESE, "%s|%s|%d|%d", orderId, serverId, level, SP.getInt(ctx, Constants.UID, 0));
        PlayStore.purchase(productId, payload, new PlayStore.PurchaseListener() {
            @Override
            public void onPurchaseFinished(int responseCode, String purchaseJson) {
                // The details are fetched again here to get the price and currency for tracking
                // and for the listener.
                List<SkuDetails> skus = skuDetails(Collections.singletonList(productId));
                // Either a non-OK response or unreadable details leads to onCancel, and neither
                // case reaches ThirdParty.paymentSuccess.
                if (responseCode != PlayStore.RESULT_OK || skus.isEmpty()) {
                    LogUtil.d(TAG, "payment not made: " + responseCode);
                    listener.onCancel();
                    return;
                }
                SkuDetails sku = skus.get(0);
                // Integer division drops the fraction: 1990000 micros becomes 1.
                ThirdParty.paymentSuccess(ctx, productId, (int) (sku.getPriceAmountMicros() / 1000000), orderId,
                        sku.getPriceCurrencyCode());
                listener.onPayment(sku);
            }
        });
    }

    /**
     * Opens the page at the setting of that name, with the player and the given values in a signed query.
     */
    public void openPage(Activity ctx, String hostSetting, String serverId, String userName, String clientVersionCode) {
        SDKTxwyPassportInfo info = getPassportInfo(ctx);
        // A signed-out player is sent as uid=0 with an empty sid; every free-text value is
        // urlencoded before it is joined.
        String extra = "&uid=" + (info == null ? 0 : info.uid) + "&sid=" + CometUtility.urlencode(info == null ? "" : info.sid)
                + "&server_id=" + CometUtility.urlencode(serverId) + "&user_name=" + CometUtility.urlencode(userName)
                + "&client_version=" + CometUtility.urlencode(clientVersionCode);
        // The host comes from a string-resource setting, and the path is the site root followed by
        // the signed query.
        String url = "https://" + XDHelper.getThirdParty(ctx, hostSetting) + "/?" + signedQuery(ctx, extra);
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A dialog that asks for a review: review opens this app's store page; later and never only answer the listener.
     */
    public void storeReview(final Activity ctx, final SDKTxwyPassport.storeReviewListener listener) {
        // text() looks up each label when the dialog is built, so a missing string resource fails
        // here, before anything is shown.
        new AlertDialog.Builder(ctx)
                .setMessage(text(ctx, "txwysdk_review_message"))
                .setPositiveButton(text(ctx, "txwysdk_review_now"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store page is opened before the listener is told.
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName())));
                        listener.onClickReview();
                    }
                })
                .setNeutralButton(text(ctx, "txwysdk_review_later"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickWait();
                    }
                })
                .setNegativeButton(text(ctx, "txwysdk_review_never"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickRefuse();
                    }
                })
                .show();
    }

    private static String text(Activity ctx, String name) {
        // Unlike XDHelper.getThirdParty, this has no fallback: an unknown name gives id 0, and
        // getString then throws Resources.NotFoundException.
        return ctx.getString(XDHelper.getIdentifier(ctx, name, "string"));
    }

    public void onResume(Activity ctx) {
        // The tracker is only called when a TyrantDB id is configured; onStop uses the same check.
        if (ThirdParty.hasTyrantdbID(ctx)) {
            TyrantdbGameTracker.onResume(ctx);
        }
    }

    public void onStop(Activity ctx) {
        if (ThirdParty.hasTyrantdbID(ctx)) {
            TyrantdbGameTracker.onStop(ctx);
        }
    }

    /**
     * Background thread that fetches push options over the network and caches the JSON reply in
     * preferences under PUSH_CONTENT.
     */
    private static class PushOptionsThread extends Thread {

        final CometPassport passport;
        final String appid;
        final Activity ctx;
        final String deviceId;
        final String fuid;

        /**
         * deviceId arrives already resolved, so run() does not create one itself.
         */
        PushOptionsThread(CometPassport passport, Activity activity, String appid, String fuid, String deviceId) {
            this.passport = passport;
            this.ctx = activity;
            this.appid = appid;
            this.fuid = fuid;
            this.deviceId = deviceId;
        }

        @Override
        public void run() {
            // Seconds, not milliseconds. For example, 1700000000123 ms becomes 1700000000.
            long timestamp = System.currentTimeMillis() / 1000;
            // Read when the thread runs, so the request carries whoever is signed in at that
            // moment, which is 0 on a first launch.
            int uid = SP.getInt(ctx, Constants.UID, 0);
            // A fixed locale keeps %d in ASCII digits on every device. Free-text values are urlencoded
            // but appid is not. A missing UID is sent as uid=0.
            String postdata = String.format(Locale.CHINESE, "appid=%s&ver=%d&time=%d&fuid=%s&device_id=%s&imei=%s&mac=%s&uid=%d&l=%s", appid, CometOptions.version, timestamp, CometUtility.urlencode(fuid), CometUtility.urlencode(deviceId), CometUtility.urlencode(CometUtility.getIMEI(ctx)), CometUtility.urlencode(CometUtility.getLocalMacAddress(ctx)), uid, CometUtility.urlencode(SP.getString(ctx, Constants.LANGUAGE, "")));
            postdata = CometUtility.setPost(ctx, postdata);
            // The signature covers the query exactly as setPost returned it, so postdata must not
            // change between here and appending sig.
            String sig = CometUtility.getSig(postdata, SP.getString(ctx, Constants.APPKEY, ""));
            postdata = postdata + "&sig=" + sig;
            // This host is fixed in code, unlike the hosts that signIn and openPage read from
            // resource settings.
            JSONObject body = HttpHelper.get(String.format("%s?%s", "https://push.sdk.example/opts/data.php", postdata), ctx);
            // On a null reply the previously cached push content is kept.
            if (body != null) {
                postdata = body.toString();
                LogUtil.d("sdk push", postdata);
                SP.putString(ctx, Constants.PUSH_CONTENT, postdata);
            }
        }
    }
}
