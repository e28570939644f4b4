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
import com.facebook.login.FbResult;
import com.google.android.gms.common.PlayServicesApp;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

public class GameLayerTest extends GameTestBase {
    static final String OK = "SDKHandler.OnSDKLoginResult: 0", OUT = "SDKHandler.OnSDKLogout: 0",
            BIND = "SDKHandler.OnAccountBindSuccess: ", GP = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    final Application app = RuntimeEnvironment.getApplication();

    Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    void answer(Intent i, Intent data) {
        shadowOf(activity).receiveResult(i, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    static AccessToken token(String user) {
        return new AccessToken("t" + user, "app", user, null, null, null, null, null, null);
    }

    @Test // start: the alive flag
    public void aliveFlag() {
        SharedPreferences p = activity.getSharedPreferences(Defines.Preferences_Name, 0);
        assertTrue(p.getBoolean(Defines.KEY_IS_BASE_GAME_ACTIVITY_ALIVE, false));
        controller.pause().stop();
        assertFalse(p.getBoolean(Defines.KEY_IS_BASE_GAME_ACTIVITY_ALIVE, true));
    }

    @Test // after a configuration change the Unity view is set back to the screen's size when focus returns
    public void configurationChange() {
        View v = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        v.getLayoutParams().width = 1;
        Configuration c = new Configuration(activity.getResources().getConfiguration());
        c.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(c);
        assertEquals(1, v.getLayoutParams().width);
        activity.onWindowFocusChanged(true);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, v.getLayoutParams().width);
        assertEquals(dm.heightPixels, v.getLayoutParams().height);
    }

    @Test // pause screen: opens on screen off only after screen on and while none is open; a touch closes it
    public void pauseScreen() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        Intent i = next();
        assertEquals(GamePauseActivity.class.getName(), i.getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertNull(next());
        ActivityController<GamePauseActivity> pause = Robolectric.buildActivity(GamePauseActivity.class, i).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertNull(next());
        pause.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(pause.get().isFinishing());
        pause.pause().stop().destroy();
        assertEquals(0, GamePauseActivity.INSTANCE_COUNT);
    }

    @Test // Facebook login with a cached token
    public void facebookCached() {
        AccessToken.setCurrentAccessToken(token("f1"));
        sdk.LoginFacebook();
        assertEquals(List.of(OK), unity());
        assertEquals("f1", sdk.GetSID());
    }

    @Test // Facebook login after a switch skips the cached token; then bind
    public void facebookLoginAndBind() {
        AccessToken.setCurrentAccessToken(token("f1"));
        sdk.Logout();
        sdk.LoginFacebook();
        Intent i = next();
        assertEquals("com.facebook.FacebookActivity", i.getComponent().getClassName());
        answer(i, FbResult.ok(i, "f2"));
        assertEquals("f2", sdk.GetSID());
        sdk.BindFacebook();
        i = next();
        answer(i, FbResult.ok(i, "f3"));
        assertEquals(List.of(OUT, OK, BIND + "{\"account_id\":\"f3\",\"token\":\"tf3\",\"account_type\":\"FaceBook\"}"), unity());
    }

    @Test // Google Play: cancelled sign-in, login, bind
    public void googlePlay() {
        sdk.LoginGooglePlay();
        answer(next(), null);
        assertEquals(List.of(), unity());
        sdk.LoginGooglePlay();
        Intent i = next();
        answer(i, PlayServicesApp.answerSignIn(i, "g1", "t1"));
        assertEquals("g1", sdk.GetSID());
        sdk.BindGooglePlay();
        i = next();
        answer(i, PlayServicesApp.answerSignIn(i, "g2", "t2"));
        assertEquals(List.of(OK, BIND + "{\"account_id\":\"g2\",\"token\":\"t2\",\"account_type\":\"GooglePlay\"}"), unity());
    }

    @Test // achievements: sign-in while not connected, then unlock and the achievements screen
    public void achievements() throws Exception {
        controller.pause().stop();
        sdk.ArchieveAchievement("ach-1");
        assertEquals(GP, next().getAction());
        sdk.ShowAchView();
        assertEquals(GP, next().getAction());
        settle();
        sdk.ArchieveAchievement("ach-2");
        sdk.ShowAchView();
        Intent v = next();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", v.getAction());
        List<String> u = List.of(v.getStringArrayExtra("unlocked"));
        assertTrue(u.contains("ach-2") && !u.contains("ach-1"));
    }

    @Test // LoginTourist, which also ends a pending account switch
    public void tourist() {
        AccessToken.setCurrentAccessToken(token("f1"));
        sdk.Logout();
        sdk.LoginTourist("t1");
        assertEquals("t1", sdk.GetSID());
        assertTrue(sdk.IsLogin());
        sdk.LoginFacebook();
        assertNull(next());
        assertEquals(List.of(OUT, OK, OK), unity());
    }

    @Test // Share: a content URI of the app's provider; outside its roots throws
    public void share() {
        sdk.Share(new File(activity.getFilesDir(), "s.png").getPath());
        Intent c = next();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.xdg.and.luna.fileProvider/files/s.png"), s.getParcelableExtra(Intent.EXTRA_STREAM));
        assertThrows(IllegalArgumentException.class, () -> sdk.Share(new File(activity.getCacheDir(), "s.png").getPath()));
    }

    @Test // AppraiseGame: the market, else the browser
    public void appraise() throws Exception {
        sdk.AppraiseGame();
        settle();
        assertEquals(Uri.parse("market://details?id=com.xdg.and.luna"), next().getData());
        shadowOf(app).checkActivities(true);
        ComponentName b = new ComponentName("browser", "browser.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addDataScheme("https");
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(b);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(b, f);
        sdk.AppraiseGame();
        settle();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.xdg.and.luna"), next().getData());
    }

    @Test // Jump2SocialPage: opens the URL; no app for it is only logged
    public void socialPage() throws Exception {
        sdk.Jump2SocialPage("https://fb.com/p");
        settle();
        assertEquals(Uri.parse("https://fb.com/p"), next().getData());
        shadowOf(app).checkActivities(true);
        sdk.Jump2SocialPage("fb://page/1");
        settle();
        assertNull(next());
    }

    @Test // SaveIMeiID / GetIMeiID
    public void imei() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdk.SaveIMeiID("imei", "8600");
        assertEquals("8600", sdk.GetIMeiID("imei"));
        assertEquals("", sdk.GetIMeiID("none"));
    }

    @Test // CheckAudioPermission: asks once while not granted
    public void audioPermission() {
        sdk.CheckAudioPermission();
        Intent i = next();
        assertEquals(PermissionsRequestActivity.class.getName(), i.getComponent().getClassName());
        PermissionsRequestActivity a = Robolectric.buildActivity(PermissionsRequestActivity.class, i).setup().get();
        Intent ask = next();
        assertArrayEquals(new String[] {RECORD_AUDIO}, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent());
        assertTrue(a.isFinishing());
        assertFalse(PermissionsRequestActivity.m_bRequestAudioPermisson);
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        sdk.CheckAudioPermission();
        assertNull(next());
    }

    @Test // MonoJavaHelper's paths
    public void monoPaths() throws Exception {
        String in = activity.getFilesDir().getAbsolutePath() + "/";
        assertEquals(in + "Res/AssistObj/", MonoJavaHelper.GetGameDllDirPath(activity));
        File ext = new File(Environment.getExternalStorageDirectory(), "Android/data/com.xdg.and.luna/files/Res/AssistObj");
        ext.mkdirs();
        new File(ext, "Assembly-CSharp.dll").createNewFile();
        assertEquals(ext.getAbsolutePath() + "/", MonoJavaHelper.GetGameDllDirPath(activity));
        assertEquals(in, MonoJavaHelper.GetInnerStoragePath(activity));
    }

    @Test // CollectionData: the event reaches AppsFlyer; malformed JSON does not
    public void collectionData() throws Exception {
        AppsFlyerLib.getInstance().setDebugLog(true);
        sdk.CollectionData("bad", "{x");
        sdk.CollectionData("lv", "{\"lvl\":5}");
        String sent = null;
        for (int n = 0; n < 300 && sent == null; n++) {
            settle();
            for (String m : messages("AppsFlyer_4.8.13")) {
                sent = m.startsWith("data: ") && m.contains("\"eventName\":\"lv\"") ? m : sent;
            }
        }
        assertEquals("{\"lvl\":5}", new JSONObject(sent.substring(6)).getString("eventValue"));
        assertFalse(messages("AppsFlyer_4.8.13").toString().contains("WithEvent: bad"));
    }
}
