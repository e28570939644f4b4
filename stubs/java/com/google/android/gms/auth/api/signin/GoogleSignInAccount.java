// Stand-in for Google sign-in: the signed-in Google account.
package com.google.android.gms.auth.api.signin;

/**
 * Holds only an id and ID token, unlike Google's class, which also gives email and names.
 */
public class GoogleSignInAccount {
    private final String mId;
    private final String mIdToken;

    public GoogleSignInAccount(String id, String idToken) {
        mId = id;
        mIdToken = idToken;
    }

    public String getId() {
        return mId;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
