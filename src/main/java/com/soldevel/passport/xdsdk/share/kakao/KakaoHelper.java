/*
 * Posts a bitmap as a photo to Kakao Story. It initialises the Kakao SDK and registers a session
 * callback on first use, opens a Kakao Story session when none is open, writes the bitmap to a
 * temporary JPEG, and hands that file to the story service with a callback that shows the result
 * and removes the file. The last calling activity is kept in a static field that the shared
 * callback base uses for failure toasts. onActivityResult forwards login results to the Kakao
 * session.
 */
package com.soldevel.passport.xdsdk.share.kakao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.kakaostory.KakaoStoryService;
import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.kakao.network.ErrorResult;
import com.kakao.util.exception.KakaoException;
import com.soldevel.passport.xdsdk.XDHelper;
import com.soldevel.passport.xdsdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

public class KakaoHelper {

    private static final String TAG = "KakaoHelper";
    /**
     * Overwritten on every post, so callbacks read the activity of the most recent call.
     */
    private static Activity activity;

    public static void requestPostPhoto(final Activity act, final Bitmap bitmap,
            String content) {
        activity = act;
        // Initialisation and the session callback happen only while no adapter exists, so the
        // callback is registered once and the adapter stays bound to the first activity.
        if (KakaoSDK.getAdapter() == null) {
            KakaoSDK.init(new KakaoSDKAdapter(act));
            Session.getCurrentSession().addCallback(new MySessionStatusCallback());
        }
        Session session = Session.getCurrentSession();
        if (!session.isOpened()) {
            // The post request below is sent right after this call, whether or not the session is
            // open yet.
            session.open(AuthType.KAKAO_STORY, act);
        }
        // The photo goes to Kakao as a JPEG file in the cache folder; the post callback deletes it.
        File file;
        try {
            file = File.createTempFile("kakao_story", ".jpg", act.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "requestPostPhoto--> save photo failed: " + e);
            // Returns without posting when the file cannot be written, so no callback is created.
            return;
        }
        KakaoStoryService.requestPostPhoto(new KakaoPhotoPostCallback(act, file),
                Collections.singletonList(file), content);
    }

    /**
     * Hands the result to Kakao's session; true when it was the session's login result.
     */
    public static boolean onActivityResult(Activity act, int requestCode, int resultCode,
            Intent data) {
        // When the SDK was never initialised, this returns false without touching the session.
        return KakaoSDK.getAdapter() != null
                && Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
    }

    // Gives package classes access to the activity used for share callbacks
    static Activity getActivity() {
        return activity;
    }

    /**
     * Only logs the session outcome.
     */
    public static class MySessionStatusCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {
            LogUtil.d(TAG, "ISessionCallback:  OnSessionOpened");
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            LogUtil.d(TAG, "ISessionCallback:  onSessionOpenFailed");
        }

    }

    /**
     * Shared base for story requests: failure shows a toast through the static activity, and the
     * other outcomes are only logged.
     */
    abstract static class KakaoStoryResponseCallback<T> extends StoryResponseCallback<T> {

        @Override
        public void onNotKakaoStoryUser() {
            LogUtil.d(TAG, "requestPostPhoto--> onNotKakaoStoryUser");
        }

        @Override
        public void onFailure(ErrorResult errorResult) {
            // The message is looked up by resource name at run time.
            XDHelper.showToast(activity, activity.getResources()
                    .getString(XDHelper.getIdentifier(activity, "MSG_SHARE_FAILED", "string")));
            LogUtil.d(TAG, "requestPostPhoto--> onFailure -->" + errorResult);
        }

        @Override
        public void onSessionClosed(ErrorResult errorResult) {
            LogUtil.d(TAG, "requestPostPhoto--> onSessionClosed:  -->" + errorResult);

        }

        @Override
        public void onNotSignedUp() {
            LogUtil.d(TAG, "requestPostPhoto--> onNotSignedUp");

        }
    }
}
