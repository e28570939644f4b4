package com.soldevel.passport.xdsdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CometUtility {

    /**
     * UTF-8 form encoding; null becomes "".
     */
    public static String urlencode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The device's IMEI, "" where it is not permitted or absent.
     */
    public static String getIMEI(Context ctx) {
        try {
            String imei = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The Wi-Fi MAC address, "" where it is not permitted or absent.
     */
    public static String getLocalMacAddress(Context ctx) {
        try {
            WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Adds the fields that every request carries.
     */
    public static String setPost(Context ctx, String query) {
        return query + "&os=android&pkg=" + urlencode(ctx.getPackageName());
    }

    /**
     * The hex MD5 digest of the query followed by the app key; the server computes the same to check a request.
     */
    public static String getSig(String query, String appkey) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((query + appkey).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
