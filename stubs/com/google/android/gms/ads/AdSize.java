package com.google.android.gms.ads;

/** Stand-in ad size (see MobileAds). */
public class AdSize {
    /**
     * BANNER has no width or height in this stub, unlike the real AdSize.
     */
    public static final AdSize BANNER = new AdSize();
}
