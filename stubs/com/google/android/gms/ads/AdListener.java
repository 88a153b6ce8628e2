/*
 * Only onAdClosed exists in this stub; the real AdListener also has load, failure, open and click
 * callbacks.
 */
package com.google.android.gms.ads;

/** Stand-in ad listener (see MobileAds). */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
