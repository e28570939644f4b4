// Stand-in for Kakao's SDK: initialization with the app's adapter, which creates the current session.
package com.kakao.auth;

public final class KakaoSDK {

    private static KakaoAdapter adapter;

    private KakaoSDK() {
    }

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
        Session.initialize(kakaoAdapter);
    }

    /** The adapter given to init, or null before init. */
    public static KakaoAdapter getAdapter() {
        return adapter;
    }
}
