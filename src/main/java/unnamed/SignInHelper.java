/*
 * Wraps sign-in for one Activity: signIn opens the sign-in screen, onActivityResult turns its
 * answer into an account or a failure for the Listener, and onResume takes up an account from an
 * earlier session. The account field is the only state, and isSignedIn is true once either path
 * has set it. The activity has to forward its onActivityResult and onResume calls here.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

/** Signs the player in to Play Games and reports the outcome. */
public class SignInHelper {

    public interface Listener {
        void onSignInSucceeded(GoogleSignInAccount account);
        void onSignInFailed(String tag, ApiException exception);
    }

    /**
     * onActivityResult ignores every result whose request code differs from this one.
     */
    static final int RC_SIGN_IN = 9001;

    private final Activity activity;
    private final Listener listener;
    private GoogleSignInAccount account;

    public SignInHelper(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public boolean isSignedIn() {
        return account != null;
    }

    public void signIn() {
        activity.startActivityForResult(GoogleSignIn.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) return;
        try {
            // If this throws, account keeps its earlier value and only the failure is reported.
            account = GoogleSignIn.getSignedInAccountFromIntent(activity, data);
            listener.onSignInSucceeded(account);
        } catch (ApiException e) {
            listener.onSignInFailed("signIn", e);
        }
    }

    // Signs in silently a player who signed in before.
    public void onResume() {
        GoogleSignInAccount last = GoogleSignIn.getLastSignedInAccount(activity);
        // The account == null check stops a later resume from reporting the same sign-in again.
        if (last != null && account == null) {
            account = last;
            listener.onSignInSucceeded(account);
        }
    }

    public void onStop() {
    }
}
