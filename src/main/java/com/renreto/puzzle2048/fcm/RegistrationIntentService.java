/*
 * Asks Firebase for this install's registration token on the IntentService worker thread and only
 * logs it under the RegIntentService tag. The token is not stored or sent anywhere, and a failed
 * request produces no log line.
 */
package com.renreto.puzzle2048.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

/** Asks Firebase Cloud Messaging for this install's registration token. */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    /**
     * IntentService needs a no-argument constructor so the system can create it; the name is
     * passed on for its worker thread.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // getToken is asynchronous and only success is handled, so the log line appears only once
        // a token arrives.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                Log.i(TAG, "FCM registration token: " + token);
            }
        });
    }
}
