package com.zenvorio.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import com.android.vending.billing.PlayStore;
import com.soldevel.passport.server.PassportServer;
import com.soldevel.passport.xdsdk.Constants;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class PassportTest extends GameTestBase {
    interface Call { void run() throws Exception; }

    static final String IN = "SDKHandler.OnSDKLoginResult: 0", OUT = "SDKHandler.OnSDKLogout: 0",
            PAY = "{\"productId\":\"gem\",\"productName\":\"Gems\",\"serverIndex\":3,\"level\":5,\"orderId\":\"o1\"}";

    SharedPreferences sp() {
        return activity.getSharedPreferences("txwysdk", 0);
    }

    /** Runs c as Unity does; returns what reached Unity, TapDB and Facebook meanwhile. */
    List<String> on(Call c) throws Exception {
        int n = ShadowLog.getLogs().size();
        c.run();
        settle();
        List<String> r = new ArrayList<>();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem i : logs.subList(n, logs.size())) {
            if (i.tag.matches("UnitySendMessage|TapDB|SDK: FacebookHelper")) r.add(i.msg);
        }
        return r;
    }

    void pay(boolean loggedIn, String json) throws Exception {
        PlayStore.listProduct("gem", "Gems", 6000000, "USD");
        if (loggedIn) on(sdk::Login);
        assertEquals(List.of(), on(() -> sdk.StartPay(json)));
    }

    // App info at start: the push-options request is signed, the reply cached.
    @Test
    public void pushOptions() throws Exception {
        JSONObject r = new JSONObject(sp().getString(Constants.PUSH_CONTENT, "{}"));
        assertEquals(0, r.getInt("code"));
        assertEquals(sp().getString(Constants.DEVICE_ID, ""), r.getString("device_id"));
    }

    @Test
    public void initSDK() throws Exception {
        assertFalse(sdk.IsInit());
        assertEquals(List.of("SDKHandler.OnSDKInitResult: 0"), on(() -> sdk.InitSDK("id", "key", "ch")));
        assertTrue(sdk.IsInit());
    }

    // Login of a new device: the server's player reaches Unity and TapDB.
    @Test
    public void login() throws Exception {
        List<String> got = on(sdk::Login);
        String uid = sdk.GetSID();
        assertEquals(List.of("setUser " + uid + " TGTTypeRegistered TGTSexUnknown 0 player" + uid,
                "logEvent fb_mobile_complete_registration Bundle[{}]", IN), got);
        assertTrue(uid.matches("1\\d{5}") && sdk.IsLogin());
        assertEquals("player" + uid, sdk.GetUserName());
        assertTrue(sdk.GetToken().matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"));
    }

    // Failed sign-in (bad sig) clears a guest's id; login while logged in (switch), the same device after Logout.
    @Test
    public void loginBranches() throws Exception {
        sdk.LoginTourist("g1");
        PassportServer.start("YOUR_APP_ID", "otherKey");
        assertEquals(List.of(OUT), on(sdk::Login));
        assertNull(sdk.GetSID());
        assertFalse(sdk.IsLogin());
        PassportServer.start("YOUR_APP_ID", "YOUR_APP_KEY");
        on(sdk::Login);
        String uid = sdk.GetSID(), token = sdk.GetToken();
        assertEquals(List.of(OUT), on(sdk::Login));
        assertEquals(uid, sdk.GetSID());
        sdk.Logout();
        assertEquals(IN, on(sdk::Login).get(2));
        assertEquals(uid, sdk.GetSID());
        assertNotEquals(token, sdk.GetToken());
    }

    @Test
    public void logout() throws Exception {
        on(sdk::Login);
        assertEquals(List.of(OUT), on(sdk::Logout));
        assertNull(sdk.GetSID());
        assertNull(sdk.GetToken());
        assertFalse(sdk.IsLogin());
        assertEquals(0, sp().getInt(Constants.UID, 0));
    }

    // Cancelled purchase reaches no one; a paid one reaches Unity and the trackers.
    @Test
    public void startPay() throws Exception {
        pay(true, PAY);
        PlayStore.setPaid(true);
        assertEquals(List.of("logPurchase 6 USD", "onChargeOnlySuccess o1 gem 600 USD 0 ", "SDKHandler.OnPurchaseSuccess: "),
                on(() -> sdk.StartPay(PAY)));
        assertTrue(sp().getBoolean(Constants.IS_GUEST_RECHARGE, false));
    }

    // Refused before login and with malformed JSON, though the store would charge.
    @Test
    public void payRefused() throws Exception {
        PlayStore.setPaid(true);
        pay(false, PAY);
        pay(true, "{\"productId\":\"gem\"");
    }

    // Events 352, 320, 288 reach the trackers; a malformed level-up reaches none.
    @Test
    public void gameEvents() throws Exception {
        assertEquals(List.of(), on(() -> sdk.OnGameEvent(288, "{\"serverId\":\"s1\",\"level\":\"x\"}")));
        assertEquals(List.of("logEvent fb_mobile_tutorial_completion Bundle[{}]"), on(() -> sdk.OnGameEvent(352, "")));
        assertEquals(1, sp().getInt(Constants.ROLE_TUTORIAL, 0));
        assertEquals(List.of("logEvent fb_mobile_achievement_unlocked Bundle[{fb_description=evtUnlockedAchievement}]"),
                on(() -> sdk.OnGameEvent(320, "")));
        assertEquals(List.of("setServer s1", "setLevel 7", "logEvent fb_mobile_level_achieved Bundle[{server_id=s1, fb_level=7}]"),
                on(() -> sdk.OnGameEvent(288, "{\"serverId\":\"s1\",\"level\":7}")));
    }

    // UserCenter and ClientServiceCenter open their page with the player's values, signed.
    @Test
    public void pages() throws Exception {
        on(sdk::Login);
        for (String host : new String[] {"usercenter", "service"}) {
            if (host.equals("service")) sdk.ClientServiceCenter("s1", "a b&c", "1.2");
            else sdk.UserCenter("s1", "a b&c", "1.2");
            Intent i = shadowOf(activity).getNextStartedActivity();
            Uri u = i.getData();
            String q = u.getEncodedQuery();
            int at = q.lastIndexOf("&sig=");
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals("https://" + host + ".sdk.example/?" + q, u.toString());
            assertEquals(sdk.GetSID(), u.getQueryParameter("uid"));
            assertEquals("s1", u.getQueryParameter("server_id"));
            assertEquals("a b&c", u.getQueryParameter("user_name"));
            assertEquals("1.2", u.getQueryParameter("client_version"));
            byte[] md5 = MessageDigest.getInstance("MD5").digest((q.substring(0, at) + "YOUR_APP_KEY").getBytes("UTF-8"));
            assertEquals(String.format("%032x", new BigInteger(1, md5)), q.substring(at + 5));
        }
    }

    @Test
    public void comment() throws Exception {
        sdk.Comment();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.xdg.and.luna", i.getDataString());
    }
}
