// Stand-in for Google sign-in: what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Here the default requests nothing, whereas the library's DEFAULT_SIGN_IN already requests
     * the user ID and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false);

    private final boolean mEmail;
    private final boolean mId;

    private GoogleSignInOptions(boolean email, boolean id) {
        mEmail = email;
        mId = id;
    }

    public static final class Builder {
        private boolean mEmail;
        private boolean mId;

        public Builder(GoogleSignInOptions options) {
            mEmail = options.mEmail;
            mId = options.mId;
        }

        public Builder requestEmail() {
            mEmail = true;
            return this;
        }

        public Builder requestId() {
            mId = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mEmail, mId);
        }
    }
}
