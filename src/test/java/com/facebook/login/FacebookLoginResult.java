package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

/** What FacebookActivity returns for the request in the intent that started it: a token for user. */
public class FacebookLoginResult {
    public static Intent ok(Intent started, String user) {
        LoginClient.Request request = started.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("t" + user, request.getApplicationId(), user, request.getPermissions(), null, null, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
