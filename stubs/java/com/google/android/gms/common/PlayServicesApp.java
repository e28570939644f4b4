// Stand-in for the Google Play services app: answers a sign-in intent with the account the user chose.
package com.google.android.gms.common;

import android.content.Intent;

public class PlayServicesApp {
    public static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.ACCOUNT_ID";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.ID_TOKEN";

    public static Intent answerSignIn(Intent signInIntent, String accountId, String idToken) {
        return new Intent(signInIntent.getAction())
                .putExtra(EXTRA_ACCOUNT_ID, accountId)
                .putExtra(EXTRA_ID_TOKEN, idToken);
    }
}
