// Stand-in for Kakao's SDK: the callback of a Kakao Story request.
package com.kakao.kakaostory.callback;

import com.kakao.auth.ApiResponseCallback;

public abstract class StoryResponseCallback<T> extends ApiResponseCallback<T> {

    public abstract void onNotKakaoStoryUser();
}
