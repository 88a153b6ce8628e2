package com.google.android.gms.common;

/** Stand-in result codes of the Play services check (see GoogleApiAvailability). */
public class ConnectionResult {
    /**
     * Only two codes in this stub; the real class defines many more.
     */
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
