// Stand-in for Kakao's SDK: posting photos to Kakao Story; posts are kept here instead of uploaded.
package com.kakao.kakaostory;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.kakao.kakaostory.response.model.MyStoryInfo;
import com.kakao.network.ErrorResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KakaoStoryService {

    /** A kept post: its story id, content and the photos' bytes. */
    public static class Post {
        public final String id;
        public final String content;
        public final List<byte[]> photos;

        Post(String id, String content, List<byte[]> photos) {
            this.id = id;
            this.content = content;
            this.photos = photos;
        }
    }

    private static final List<Post> posts = new ArrayList<>();

    /** Answers on the main looper: a new story while the session is open, else onSessionClosed. */
    public static void requestPostPhoto(final StoryResponseCallback<MyStoryInfo> callback,
            final List<File> fileList, final String content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getCurrentSession();
                if (session == null || !session.isOpened()) {
                    callback.onSessionClosed(new ErrorResult("session is closed"));
                } else {
                    try {
                        List<byte[]> photos = new ArrayList<>();
                        for (File file : fileList) {
                            photos.add(Files.readAllBytes(file.toPath()));
                        }
                        Post post = new Post(UUID.randomUUID().toString(), content, photos);
                        posts.add(post);
                        callback.onSuccess(new MyStoryInfo(post.id));
                    } catch (IOException e) {
                        callback.onFailure(new ErrorResult(e.toString()));
                    }
                }
                callback.onDidEnd();
            }
        });
    }
}
