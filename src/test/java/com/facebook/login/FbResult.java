package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

/** What FacebookActivity returns for the request in the intent that started it: a token for user. */
public class FbResult {
    public static Intent ok(Intent started, String user) {
        LoginClient.Request r = started.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken t = new AccessToken("t" + user, r.getApplicationId(), user, r.getPermissions(), null, null, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(r, t));
    }
}
