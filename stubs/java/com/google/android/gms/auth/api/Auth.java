// Stand-in for Google sign-in: the sign-in API and its entry point.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.PlayServicesApp;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * In this stub sign-in never reaches Google: getSignInIntent only names an action, signOut reports
 * success at once, and the account comes from plain account-id and ID-token extras.
 */
public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<>(new Status(0, null));
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra(PlayServicesApp.EXTRA_ACCOUNT_ID) == null) {
                return new GoogleSignInResult(null, new Status(12501, "cancelled"));
            }
            return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(PlayServicesApp.EXTRA_ACCOUNT_ID),
                    data.getStringExtra(PlayServicesApp.EXTRA_ID_TOKEN)), new Status(0, null));
        }
    };
}
