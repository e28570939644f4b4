/*
 * Exercises Kakao photo sharing from the game's activity under Robolectric, with the Kakao SDK
 * adapter cleared before each test. A post made while no session is open leaves one photo in the
 * cache dir. A simulated login result then lets posting proceed, and toasts plus the KakaoHelper
 * log show whether the upload succeeded or failed.
 */
package com.soldevel.passport.xdsdk;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import com.kakao.auth.*;
import com.soldevel.passport.xdsdk.share.kakao.KakaoHelper;
import com.zenvorio.game.GameTestBase;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.*;
import org.robolectric.shadows.ShadowToast;

public class KakaoShareTest extends GameTestBase {
    @Before
    public void noKakao() throws Exception {
        // Clears the static adapter field by reflection so each test starts with no adapter set.
        Field adapter = KakaoSDK.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
    }

    void post() {
        KakaoHelper.requestPostPhoto(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "hi");
        // Right after each post the cache dir must hold exactly one photo.
        assertEquals(1, photos());
    }

    int photos() {
        return activity.getCacheDir().list().length;
    }

    void login() throws Exception {
        post();
        settle();
        // Delivers a successful result for a Session.ACTION_LOGIN intent, as if the Kakao login
        // screen had returned.
        shadowOf(activity).receiveResult(new Intent(Session.ACTION_LOGIN), RESULT_OK, null);
        post();
    }

    boolean logged(String text) {
        return messages("KakaoHelper").toString().contains(text);
    }

    @Test // job: post while closed, Kakao login through the game's activity, post again
    public void postAfterKakaoLogin() throws Exception {
        login();
        settle();
        assertTrue(logged("onSessionClosed"));
        assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // Once the upload finishes, the shared photo is gone from the cache dir.
        assertEquals(0, photos());
    }

    @Test // fault: a post whose upload fails shows that it failed
    public void failedPost() throws Exception {
        login();
        settle();
        post();
        // Deletes the queued photos before settling, so the upload has no file to send; the test
        // expects onFailure and the failure toast.
        for (File photo : activity.getCacheDir().listFiles()) {
            photo.delete();
        }
        settle();
        assertTrue(logged("onFailure"));
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
    }

    @Test // job: the device UUID is the same on every call
    public void uuid() {
        post();
        IPushConfig pushConfig = KakaoSDK.getAdapter().getPushConfig();
        assertEquals(pushConfig.getDeviceUUID(), pushConfig.getDeviceUUID());
    }
}
