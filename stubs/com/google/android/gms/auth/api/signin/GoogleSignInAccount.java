package com.google.android.gms.auth.api.signin;

/** Stand-in signed-in account (see GoogleSignIn). */
public class GoogleSignInAccount {
    private final String email;

    /**
     * Holds only an email, unlike the real account.
     */
    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
