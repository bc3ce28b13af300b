/*
 * Stand-in for Google Mobile Ads' AdRequest (not served as a usable jar): keeps the test devices
 * that it names and talks to no ad service; only the members that the app calls.
 */
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {

    /** The devices that this request asks test ads for. */
    final Set<String> testDevices = new HashSet<>();

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addTestDevice(String deviceId) {
            request.testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
