package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for the ad network's SDK (not rebuilt): its ads are local placeholders. */
public class MobileAds {
    /**
     * Only logs here; the real call sets up the ads SDK.
     */
    public static void initialize(Context context, String appId) {
        Log.d("MobileAds", "initialize " + appId);
    }
}
