package com.soldevel.passport.xdsdk.share.kakao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.kakao.auth.ISessionCallback;
import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.kakao.network.ErrorResult;
import com.kakao.util.exception.KakaoException;
import com.soldevel.passport.xdsdk.XDHelper;
import com.soldevel.passport.xdsdk.utils.LogUtil;

public class KakaoHelper {

    private static final String TAG = "KakaoHelper";
    /**
     * Shared by all callbacks. onFailure dereferences it, so it must be non-null before a story
     * request can fail.
     */
    private static Activity activity;

    public static void requestPostPhoto(final Activity act, final Bitmap bitmap,
            String content) {
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode,
            Intent data) {
    }

    // Gives package classes access to the activity used for share callbacks
    static Activity getActivity() {
        return activity;
    }

    /**
     * Session callback that only logs when the session opens or fails to open; it takes no other
     * action.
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
     * Base for Kakao Story callbacks. It logs the non-user, session-closed and not-signed-up cases
     * and leaves onSuccess to subclasses.
     */
    abstract static class KakaoStoryResponseCallback<T> extends StoryResponseCallback<T> {

        @Override
        public void onNotKakaoStoryUser() {
            LogUtil.d(TAG, "requestPostPhoto--> onNotKakaoStoryUser");
        }

        @Override
        public void onFailure(ErrorResult errorResult) {
            XDHelper.showToast(activity, activity.getResources()
                    .getString(XDHelper.getIdentifier(activity, "MSG_SHARE_SUCCESS", "string")));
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
