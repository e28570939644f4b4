package com.soldevel.passport.xdsdk;

import android.app.Activity;

import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Background thread that fetches push options over the network and caches the JSON reply in
 * preferences under PUSH_CONTENT.
 */
class CometPassport$30 extends Thread {

    final /* synthetic */ CometPassport this$0;
    final /* synthetic */ String val$appid;
    final /* synthetic */ Activity val$ctx;
    final /* synthetic */ String val$device_id;
    final /* synthetic */ String val$fuid;

    CometPassport$30(CometPassport this$0, Activity activity, String appid, String fuid, String device_id) {
        this.this$0 = this$0;
        this.val$ctx = activity;
        this.val$appid = appid;
        this.val$fuid = fuid;
        this.val$device_id = device_id;
    }

    @Override
    public void run() {
        // Seconds, not milliseconds. For example, 1700000000123 ms becomes 1700000000.
        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SP.getInt(this.val$ctx, Constants.UID, 0);
        // A fixed locale keeps %d in ASCII digits on every device. Free-text values are urlencoded
        // but appid is not. A missing UID is sent as uid=0.
        String postdata = String.format(Locale.CHINESE, "appid=%s&ver=%d&time=%d&fuid=%s&device_id=%s&imei=%s&mac=%s&uid=%d&l=%s", new Object[]{this.val$appid, Integer.valueOf(CometOptions.version), Long.valueOf(timestamp), CometUtility.urlencode(this.val$fuid), CometUtility.urlencode(this.val$device_id), CometUtility.urlencode(CometUtility.getIMEI(this.val$ctx)), CometUtility.urlencode(CometUtility.getLocalMacAddress(this.val$ctx)), Integer.valueOf(uid), CometUtility.urlencode(SP.getString(this.val$ctx, Constants.LANGUAGE, ""))});
        postdata = CometUtility.setPost(this.val$ctx, postdata);
        // The signature covers the query exactly as setPost returned it, so postdata must not
        // change between here and appending sig.
        String sig = CometUtility.getSig(postdata, SP.getString(this.val$ctx, Constants.APPKEY, ""));
        postdata = postdata + "&sig=" + sig;
        JSONObject body = HttpHelper.get(String.format("%s?%s", new Object[]{"https://push.sdk.example/opts/data.php", postdata}), this.val$ctx);
        // On a null reply the previously cached push content is kept.
        if (body != null) {
            postdata = body.toString();
            LogUtil.d("sdk push", postdata);
            SP.putString(this.val$ctx, Constants.PUSH_CONTENT, postdata);
        }
    }
}
