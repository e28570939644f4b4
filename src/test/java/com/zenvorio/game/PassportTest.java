/*
 * Checks the passport SDK calls end to end against the server started by PassportServer. Each call
 * runs through reportsOf, which settles and returns only the messages logged during the call to
 * Unity, TapDB and the Facebook helper; tests then compare those lists. The tests cover init,
 * login and account switching, logout, purchases through PlayStore, game events, signed page links
 * and the rating dialog.
 */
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
    /**
     * Lets a lambda or a method reference throw checked exceptions.
     */
    interface Call { void run() throws Exception; }

    static final String LOGIN_RESULT = "SDKHandler.OnSDKLoginResult: 0", LOGOUT_RESULT = "SDKHandler.OnSDKLogout: 0",
            PAYMENT = "{\"productId\":\"gem\",\"productName\":\"Gems\",\"serverIndex\":3,\"level\":5,\"orderId\":\"o1\"}";

    SharedPreferences preferences() {
        return activity.getSharedPreferences("txwysdk", 0);
    }

    /** Runs call as Unity does; returns what reached Unity, TapDB and Facebook meanwhile. */
    List<String> reportsOf(Call call) throws Exception {
        // Remembers the current log length so that only lines added during the call are kept.
        int logsBefore = ShadowLog.getLogs().size();
        call.run();
        settle();
        List<String> reports = new ArrayList<>();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(logsBefore, logs.size())) {
            // matches needs the whole tag to equal one of the three names.
            if (item.tag.matches("UnitySendMessage|TapDB|SDK: FacebookHelper")) reports.add(item.msg);
        }
        return reports;
    }

    void pay(boolean loggedIn, String json) throws Exception {
        // A listed price of 6000000 is reported to Facebook as "logPurchase 6 USD" in startPay.
        PlayStore.listProduct("gem", "Gems", 6000000, "USD");
        if (loggedIn) reportsOf(sdk::Login);
        // With paid false the store cancels, so an empty list is expected; payRefused calls this
        // with paid true, so an empty list there means the SDK refused the payment itself.
        assertEquals(List.of(), reportsOf(() -> sdk.StartPay(json)));
    }

    // App info at start: the push-options request is signed, the reply cached.
    @Test
    public void pushOptions() throws Exception {
        // The reply cached at launch under PUSH_CONTENT must carry code 0 and echo the stored
        // device id.
        JSONObject reply = new JSONObject(preferences().getString(Constants.PUSH_CONTENT, "{}"));
        assertEquals(0, reply.getInt("code"));
        assertEquals(preferences().getString(Constants.DEVICE_ID, ""), reply.getString("device_id"));
    }

    @Test
    public void initSDK() throws Exception {
        // Launching the game does not initialise the SDK; InitSDK does, and it reports 0 to Unity.
        assertFalse(sdk.IsInit());
        assertEquals(List.of("SDKHandler.OnSDKInitResult: 0"), reportsOf(() -> sdk.InitSDK("id", "key", "ch")));
        assertTrue(sdk.IsInit());
    }

    // Login of a new device: the server's player reaches Unity and TapDB.
    @Test
    public void login() throws Exception {
        List<String> got = reportsOf(sdk::Login);
        String uid = sdk.GetSID();
        // A new device registers: TapDB gets the user, Facebook a registration event, and Unity
        // the login. The uid is "1" followed by five digits, the name is "player" plus the uid,
        // and the token is shaped like a UUID.
        assertEquals(List.of("setUser " + uid + " TGTTypeRegistered TGTSexUnknown 0 player" + uid,
                "logEvent fb_mobile_complete_registration Bundle[{}]", LOGIN_RESULT), got);
        assertTrue(uid.matches("1\\d{5}") && sdk.IsLogin());
        assertEquals("player" + uid, sdk.GetUserName());
        assertTrue(sdk.GetToken().matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"));
    }

    // Failed sign-in (bad sig) clears a guest's id; login while logged in (switch), the same device after Logout.
    @Test
    public void loginBranches() throws Exception {
        sdk.LoginTourist("g1");
        // Restarting the server with another key makes the signatures fail, so Login reports only
        // a logout and clears the guest's id.
        PassportServer.start("YOUR_APP_ID", "otherKey");
        assertEquals(List.of(LOGOUT_RESULT), reportsOf(sdk::Login));
        assertNull(sdk.GetSID());
        assertFalse(sdk.IsLogin());
        PassportServer.start("YOUR_APP_ID", "YOUR_APP_KEY");
        reportsOf(sdk::Login);
        String uid = sdk.GetSID(), token = sdk.GetToken();
        // Login while already logged in is a switch: only a logout reaches Unity, and the SID
        // keeps its old value.
        assertEquals(List.of(LOGOUT_RESULT), reportsOf(sdk::Login));
        assertEquals(uid, sdk.GetSID());
        sdk.Logout();
        // After Logout the same device logs in again: the third report is the login, the uid is
        // unchanged and the token is new.
        assertEquals(LOGIN_RESULT, reportsOf(sdk::Login).get(2));
        assertEquals(uid, sdk.GetSID());
        assertNotEquals(token, sdk.GetToken());
    }

    @Test
    public void logout() throws Exception {
        reportsOf(sdk::Login);
        assertEquals(List.of(LOGOUT_RESULT), reportsOf(sdk::Logout));
        assertNull(sdk.GetSID());
        assertNull(sdk.GetToken());
        assertFalse(sdk.IsLogin());
        // The stored UID is removed, so reading it yields the default 0.
        assertEquals(0, preferences().getInt(Constants.UID, 0));
    }

    // Cancelled purchase reaches no one; a paid one reaches Unity and the trackers.
    @Test
    public void startPay() throws Exception {
        pay(true, PAYMENT);
        PlayStore.setPaid(true);
        // Order: Facebook's purchase, TapDB's charge, then Unity's success; the guest-recharge
        // flag is then stored as true.
        assertEquals(List.of("logPurchase 6 USD", "onChargeOnlySuccess o1 gem 600 USD 0 ", "SDKHandler.OnPurchaseSuccess: "),
                reportsOf(() -> sdk.StartPay(PAYMENT)));
        assertTrue(preferences().getBoolean(Constants.IS_GUEST_RECHARGE, false));
    }

    // Refused before login and with malformed JSON, though the store would charge.
    @Test
    public void payRefused() throws Exception {
        PlayStore.setPaid(true);
        pay(false, PAYMENT);
        // JSON missing its closing brace is refused even while logged in.
        pay(true, "{\"productId\":\"gem\"");
    }

    // Events 352, 320, 288 reach the trackers; a malformed level-up reaches none.
    @Test
    public void gameEvents() throws Exception {
        // A non-numeric level makes event 288 report nothing; with level 7 it sets the TapDB
        // server and level and logs a Facebook level event.
        assertEquals(List.of(), reportsOf(() -> sdk.OnGameEvent(288, "{\"serverId\":\"s1\",\"level\":\"x\"}")));
        assertEquals(List.of("logEvent fb_mobile_tutorial_completion Bundle[{}]"), reportsOf(() -> sdk.OnGameEvent(352, "")));
        // Tutorial completion is stored as 1.
        assertEquals(1, preferences().getInt(Constants.ROLE_TUTORIAL, 0));
        assertEquals(List.of("logEvent fb_mobile_achievement_unlocked Bundle[{fb_description=evtUnlockedAchievement}]"),
                reportsOf(() -> sdk.OnGameEvent(320, "")));
        assertEquals(List.of("setServer s1", "setLevel 7", "logEvent fb_mobile_level_achieved Bundle[{server_id=s1, fb_level=7}]"),
                reportsOf(() -> sdk.OnGameEvent(288, "{\"serverId\":\"s1\",\"level\":7}")));
    }

    // UserCenter and ClientServiceCenter open their page with the player's values, signed.
    @Test
    public void pages() throws Exception {
        reportsOf(sdk::Login);
        for (String host : new String[] {"usercenter", "service"}) {
            // Both pages are checked in one loop; the name "a b&c" checks that the space and the
            // '&' are encoded in the query.
            if (host.equals("service")) sdk.ClientServiceCenter("s1", "a b&c", "1.2");
            else sdk.UserCenter("s1", "a b&c", "1.2");
            Intent page = shadowOf(activity).getNextStartedActivity();
            Uri uri = page.getData();
            String query = uri.getEncodedQuery();
            // The sig is the last parameter and must equal the MD5, as 32 lowercase hex digits, of
            // the encoded query before "&sig=" followed by the app key; "%032x" adds leading
            // zeros, so a digest below 2^124 still prints 32 digits.
            int sigStart = query.lastIndexOf("&sig=");
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // The whole URL must be the host's root plus the query, with no other path or
            // fragment.
            assertEquals("https://" + host + ".sdk.example/?" + query, uri.toString());
            assertEquals(sdk.GetSID(), uri.getQueryParameter("uid"));
            assertEquals("s1", uri.getQueryParameter("server_id"));
            assertEquals("a b&c", uri.getQueryParameter("user_name"));
            assertEquals("1.2", uri.getQueryParameter("client_version"));
            byte[] digest = MessageDigest.getInstance("MD5").digest((query.substring(0, sigStart) + "YOUR_APP_KEY").getBytes("UTF-8"));
            assertEquals(String.format("%032x", new BigInteger(1, digest)), query.substring(sigStart + 5));
        }
    }

    @Test
    public void comment() throws Exception {
        sdk.Comment();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Pressing the positive button must open the market details page for the app's package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.xdg.and.luna", market.getDataString());
    }
}
