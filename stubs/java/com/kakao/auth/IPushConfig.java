// Stand-in for Kakao's SDK: the push config given by the KakaoAdapter.
package com.kakao.auth;

public interface IPushConfig {
    String getDeviceUUID();

    ApiResponseCallback<Integer> getTokenRegisterCallback();
}
