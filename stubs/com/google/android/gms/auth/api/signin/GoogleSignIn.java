package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;

/** Stand-in for the sign-in service (not rebuilt): the player picks a device account, kept in SharedPreferences. */
public class GoogleSignIn {
    private static final String KEY = "account";

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString(KEY, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    // The sign-in screen is the system's account chooser.
    public static Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, false, null, null, null, null);
    }

    /**
     * The real method returns a Task; this one throws ApiException at once when data or its
     * account name is null.
     */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Context context, Intent data) throws ApiException {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) {
            throw new ApiException("sign-in cancelled");
        }
        prefs(context).edit().putString(KEY, email).apply();
        return new GoogleSignInAccount(email);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
