/*
 * Stand-in for Google Play Services' ConnectionResult: the one constant that the app reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
