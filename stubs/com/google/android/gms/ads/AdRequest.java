/*
 * Stand-in for Google Mobile Ads' AdRequest (not served as a usable jar): holds nothing and
 * talks to no ad service; only the members that the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
