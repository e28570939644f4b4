// Stand-in for Kakao's SDK: the application config given by the KakaoAdapter.
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
