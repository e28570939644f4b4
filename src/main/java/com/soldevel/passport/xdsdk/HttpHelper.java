/*
 * Performs blocking HTTP GETs that expect a JSON object as the reply; callers in CometPassport run
 * it off the main thread.
 */
package com.soldevel.passport.xdsdk;

import android.content.Context;

import com.soldevel.passport.xdsdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpHelper {

    private static final String TAG = "SDK: HttpHelper";

    /**
     * A GET whose JSON reply it returns; null on any failure.
     */
    public static JSONObject get(String url, Context ctx) {
        // Declared outside the try so that finally can disconnect after a failure as well as after
        // success.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 10 seconds, so a stalled server can hold the calling thread for about
            // 20 seconds before null is returned.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // HttpURLConnection throws here on an error status such as 404 or 500, so error
            // replies also end as null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            // The body is decoded as UTF-8 whatever the response headers say; a reply that is not
            // a JSON object throws JSONException and gives null.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            LogUtil.e(TAG, "get " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
