/*
 * Handles the result of one Kakao Story photo post: a non-empty story id produces a success toast
 * on the UI thread, and the end of the request deletes the temporary upload file. Failure handling
 * comes from the inherited base callback.
 */
package com.soldevel.passport.xdsdk.share.kakao;

import android.app.Activity;
import android.text.TextUtils;

import com.kakao.kakaostory.response.model.MyStoryInfo;
import com.soldevel.passport.xdsdk.XDHelper;
import com.soldevel.passport.xdsdk.utils.LogUtil;

import java.io.File;

/**
 * Shows a toast when the story post succeeds and deletes the uploaded file when done.
 */
class KakaoPhotoPostCallback extends KakaoHelper.KakaoStoryResponseCallback<MyStoryInfo> {

    final Activity act;
    final File uploadFile;

    KakaoPhotoPostCallback(Activity act, File uploadFile) {
        this.act = act;
        this.uploadFile = uploadFile;
    }

    @Override
    public void onSuccess(MyStoryInfo result) {
        // A result with no id is only ignored, with no toast and no log.
        if (!TextUtils.isEmpty(result.getId())) {
            // The UI thread comes from the activity stored in KakaoHelper, while the toast text
            // and context come from the activity passed in; both are the same object unless a
            // later post has replaced the static field.
            KakaoHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XDHelper.showToast(act, act.getResources()
                            .getString(XDHelper.getIdentifier(act, "MSG_SHARE_SUCCESS", "string")));
                }
            });
            LogUtil.d("KakaoHelper", "requestPostPhoto--> onSuccess  : " + result.getId());
        }
    }

    @Override
    public void onDidEnd() {
        LogUtil.d("KakaoHelper","requestPostPhoto--> onDidEnd  deleteUploadFiles");
        // Removing the file here rather than in onSuccess keeps its removal independent of whether
        // the post succeeded.
        deleteUploadFiles();
    }

    private void deleteUploadFiles() {
        // A failed delete is only logged and is not retried.
        if (uploadFile != null && !uploadFile.delete()) {
            LogUtil.d("KakaoHelper", "failed to delete file: " + uploadFile.getPath());
        }
    }
}
