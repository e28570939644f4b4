// Stand-in for Kakao's SDK: the app's configuration handed to KakaoSDK.init.
package com.kakao.auth;

public abstract class KakaoAdapter {

    public abstract ISessionConfig getSessionConfig();

    public abstract IApplicationConfig getApplicationConfig();

    public abstract IPushConfig getPushConfig();
}
