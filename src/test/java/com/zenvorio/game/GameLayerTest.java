/*
 * Runs the game activity's SDK calls and lifecycle under Robolectric and checks what reaches Unity
 * (the UnitySendMessage log), which activities the game starts, and what it stores. Helpers take
 * the next started intent, answer a started intent with RESULT_OK and data or with RESULT_CANCELED
 * for null, and build Facebook tokens whose token string is "t" plus the user id. Each test starts
 * from the game activity launched in GameTestBase.
 */
package com.zenvorio.game;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.login.FacebookLoginResult;
import com.google.android.gms.common.PlayServicesApp;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class GameLayerTest extends GameTestBase {
    /**
     * Expected Unity lines; a bind success is followed by a JSON object of account id, token and
     * account type.
     */
    static final String LOGIN_RESULT = "SDKHandler.OnSDKLoginResult: 0", LOGOUT_RESULT = "SDKHandler.OnSDKLogout: 0",
            BIND_SUCCESS = "SDKHandler.OnAccountBindSuccess: ", GOOGLE_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    final Application application = RuntimeEnvironment.getApplication();

    Intent nextStartedActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    void answer(Intent request, Intent data) {
        // Null data stands for a user who backed out, so the result code becomes RESULT_CANCELED;
        // otherwise RESULT_OK is sent with the data.
        shadowOf(activity).receiveResult(request, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    static AccessToken token(String user) {
        // Uses the same "t" prefix as FacebookLoginResult, so user "f3" gets token "tf3", which is
        // what the bind JSON expects.
        return new AccessToken("t" + user, "app", user, null, null, null, null, null, null);
    }

    @Test // start: the alive flag
    public void aliveFlag() {
        SharedPreferences preferences = activity.getSharedPreferences(Defines.Preferences_Name, 0);
        // The flag is true after launch and false once the activity is paused and stopped.
        assertTrue(preferences.getBoolean(Defines.KEY_IS_BASE_GAME_ACTIVITY_ALIVE, false));
        controller.pause().stop();
        assertFalse(preferences.getBoolean(Defines.KEY_IS_BASE_GAME_ACTIVITY_ALIVE, true));
    }

    @Test // after a configuration change the Unity view is set back to the screen's size when focus returns
    public void configurationChange() {
        View unityView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Shrinks the width to 1 so that a later resize can be seen.
        unityView.getLayoutParams().width = 1;
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The configuration change alone leaves the size as it is; only the focus return below
        // sets it back to the display's width and height in pixels.
        assertEquals(1, unityView.getLayoutParams().width);
        activity.onWindowFocusChanged(true);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        assertEquals(displayMetrics.widthPixels, unityView.getLayoutParams().width);
        assertEquals(displayMetrics.heightPixels, unityView.getLayoutParams().height);
    }

    @Test // pause screen: opens on screen off only after screen on and while none is open; a touch closes it
    public void pauseScreen() throws Exception {
        // The first screen off opens GamePauseActivity; a second one with no screen on in between
        // opens nothing.
        application.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        Intent pauseIntent = nextStartedActivity();
        assertEquals(GamePauseActivity.class.getName(), pauseIntent.getComponent().getClassName());
        application.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertNull(nextStartedActivity());
        ActivityController<GamePauseActivity> pauseScreen = Robolectric.buildActivity(GamePauseActivity.class, pauseIntent).setup();
        // While a pause screen is alive, even a screen on followed by a screen off starts nothing
        // new.
        application.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        application.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertNull(nextStartedActivity());
        // A touch up finishes the pause screen, and after it is destroyed the live-instance count
        // is 0 again.
        pauseScreen.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(pauseScreen.get().isFinishing());
        pauseScreen.pause().stop().destroy();
        assertEquals(0, GamePauseActivity.INSTANCE_COUNT);
    }

    @Test // Facebook login with a cached token
    public void facebookCached() {
        // A current token is used directly: the login succeeds without a Facebook screen, and the
        // SID is the token's user id.
        AccessToken.setCurrentAccessToken(token("f1"));
        sdk.LoginFacebook();
        assertEquals(List.of(LOGIN_RESULT), unity());
        assertEquals("f1", sdk.GetSID());
    }

    @Test // Facebook login after a switch skips the cached token; then bind
    public void facebookLoginAndBind() {
        AccessToken.setCurrentAccessToken(token("f1"));
        // A Logout before LoginFacebook makes the login skip the cached token and start
        // FacebookActivity.
        sdk.Logout();
        sdk.LoginFacebook();
        Intent facebookLogin = nextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebookLogin.getComponent().getClassName());
        answer(facebookLogin, FacebookLoginResult.ok(facebookLogin, "f2"));
        assertEquals("f2", sdk.GetSID());
        sdk.BindFacebook();
        facebookLogin = nextStartedActivity();
        answer(facebookLogin, FacebookLoginResult.ok(facebookLogin, "f3"));
        // Expected order: the logout, the login as f2, then the bind as f3 with token tf3.
        assertEquals(List.of(LOGOUT_RESULT, LOGIN_RESULT, BIND_SUCCESS + "{\"account_id\":\"f3\",\"token\":\"tf3\",\"account_type\":\"FaceBook\"}"), unity());
    }

    @Test // Google Play: cancelled sign-in, login, bind
    public void googlePlay() {
        sdk.LoginGooglePlay();
        // A null answer is a cancelled sign-in and sends nothing to Unity.
        answer(nextStartedActivity(), null);
        assertEquals(List.of(), unity());
        sdk.LoginGooglePlay();
        Intent signIn = nextStartedActivity();
        answer(signIn, PlayServicesApp.answerSignIn(signIn, "g1", "t1"));
        assertEquals("g1", sdk.GetSID());
        sdk.BindGooglePlay();
        signIn = nextStartedActivity();
        answer(signIn, PlayServicesApp.answerSignIn(signIn, "g2", "t2"));
        assertEquals(List.of(LOGIN_RESULT, BIND_SUCCESS + "{\"account_id\":\"g2\",\"token\":\"t2\",\"account_type\":\"GooglePlay\"}"), unity());
    }

    @Test // achievements: sign-in while not connected, then unlock and the achievements screen
    public void achievements() throws Exception {
        // With the activity paused and stopped, both the unlock and the achievements view start a
        // Google sign-in instead of acting.
        controller.pause().stop();
        sdk.ArchieveAchievement("ach-1");
        assertEquals(GOOGLE_SIGN_IN, nextStartedActivity().getAction());
        sdk.ShowAchView();
        assertEquals(GOOGLE_SIGN_IN, nextStartedActivity().getAction());
        // After settling, ach-2 is unlocked and the view opens; ach-1, requested before sign-in,
        // must not be in the unlocked list.
        settle();
        sdk.ArchieveAchievement("ach-2");
        sdk.ShowAchView();
        Intent achievementsScreen = nextStartedActivity();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievementsScreen.getAction());
        List<String> unlocked = List.of(achievementsScreen.getStringArrayExtra("unlocked"));
        assertTrue(unlocked.contains("ach-2") && !unlocked.contains("ach-1"));
    }

    @Test // LoginTourist, which also ends a pending account switch
    public void tourist() {
        AccessToken.setCurrentAccessToken(token("f1"));
        sdk.Logout();
        // The tourist login ends the switch that Logout began, so the following LoginFacebook
        // reuses the cached f1 token, starts no activity and reports a second login.
        sdk.LoginTourist("t1");
        assertEquals("t1", sdk.GetSID());
        assertTrue(sdk.IsLogin());
        sdk.LoginFacebook();
        assertNull(nextStartedActivity());
        assertEquals(List.of(LOGOUT_RESULT, LOGIN_RESULT, LOGIN_RESULT), unity());
    }

    @Test // Share: a content URI of the app's provider; outside its roots throws
    public void share() {
        // A file under the files dir becomes a content URI of the app's file provider under its
        // files root; a file in the cache dir is outside the provider's roots and throws
        // IllegalArgumentException.
        sdk.Share(new File(activity.getFilesDir(), "s.png").getPath());
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.xdg.and.luna.fileProvider/files/s.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertThrows(IllegalArgumentException.class, () -> sdk.Share(new File(activity.getCacheDir(), "s.png").getPath()));
    }

    @Test // AppraiseGame: the market, else the browser
    public void appraise() throws Exception {
        sdk.AppraiseGame();
        settle();
        assertEquals(Uri.parse("market://details?id=com.xdg.and.luna"), nextStartedActivity().getData());
        // With checkActivities(true), starting an intent that no activity resolves fails, so the
        // market link no longer opens and AppraiseGame falls back to the https store page that the
        // registered browser accepts.
        shadowOf(application).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(browser, filter);
        sdk.AppraiseGame();
        settle();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.xdg.and.luna"), nextStartedActivity().getData());
    }

    @Test // Jump2SocialPage: opens the URL; no app for it is only logged
    public void socialPage() throws Exception {
        sdk.Jump2SocialPage("https://fb.com/p");
        settle();
        assertEquals(Uri.parse("https://fb.com/p"), nextStartedActivity().getData());
        shadowOf(application).checkActivities(true);
        sdk.Jump2SocialPage("fb://page/1");
        settle();
        assertNull(nextStartedActivity());
    }

    @Test // SaveIMeiID / GetIMeiID
    public void imei() {
        sdk.SaveIMeiID("imei", "8600");
        assertEquals("8600", sdk.GetIMeiID("imei"));
        // An unknown key yields the empty string.
        assertEquals("", sdk.GetIMeiID("none"));
    }

    @Test // CheckAudioPermission: asks once while not granted
    public void audioPermission() {
        sdk.CheckAudioPermission();
        Intent requestScreen = nextStartedActivity();
        assertEquals(PermissionsRequestActivity.class.getName(), requestScreen.getComponent().getClassName());
        // Building the request screen runs onCreate, which asks for the permission because the
        // flag is set; the shadow records that request as a started intent.
        PermissionsRequestActivity requestActivity = Robolectric.buildActivity(PermissionsRequestActivity.class, requestScreen).setup().get();
        Intent ask = nextStartedActivity();
        assertArrayEquals(new String[] {RECORD_AUDIO}, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Any answer finishes the screen and clears the flag.
        shadowOf(requestActivity).receiveResult(ask, Activity.RESULT_OK, new Intent());
        assertTrue(requestActivity.isFinishing());
        assertFalse(PermissionsRequestActivity.m_bRequestAudioPermisson);
        // Once RECORD_AUDIO is granted, a second check starts no request screen.
        shadowOf(application).grantPermissions(RECORD_AUDIO);
        sdk.CheckAudioPermission();
        assertNull(nextStartedActivity());
    }

    @Test // MonoJavaHelper's paths; a DLL in the shared external folder is not loaded
    public void monoPaths() throws Exception {
        String innerPath = activity.getFilesDir().getAbsolutePath() + "/";
        assertEquals(innerPath + "Res/AssistObj/", MonoJavaHelper.GetGameDllDirPath(activity));
        // A DLL placed in the shared external files folder leaves the result unchanged: it stays
        // under the inner files dir.
        File externalDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.xdg.and.luna/files/Res/AssistObj");
        externalDir.mkdirs();
        new File(externalDir, "Assembly-CSharp.dll").createNewFile();
        assertEquals(innerPath + "Res/AssistObj/", MonoJavaHelper.GetGameDllDirPath(activity));
        assertEquals(innerPath, MonoJavaHelper.GetInnerStoragePath(activity));
    }

    @Test // CollectionData: the event reaches AppsFlyer; malformed JSON does not
    public void collectionData() throws Exception {
        AppsFlyerLib.getInstance().setDebugLog(true);
        sdk.CollectionData("bad", "{x");
        sdk.CollectionData("lv", "{\"lvl\":5}");
        String sent = null;
        // AppsFlyer sends events in the background, so the loop polls up to 300 settles for a
        // "data: " log line carrying the lv event; the 6-character prefix "data: " is cut off
        // before the JSON is parsed.
        for (int attempt = 0; attempt < 300 && sent == null; attempt++) {
            settle();
            for (String message : messages("AppsFlyer_4.8.13")) {
                sent = message.startsWith("data: ") && message.contains("\"eventName\":\"lv\"") ? message : sent;
            }
        }
        assertEquals("{\"lvl\":5}", new JSONObject(sent.substring(6)).getString("eventValue"));
        // The malformed value "{x" must never appear in an AppsFlyer event log.
        assertFalse(messages("AppsFlyer_4.8.13").toString().contains("WithEvent: bad"));
    }
}
