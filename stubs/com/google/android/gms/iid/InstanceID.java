/*
 * Stand-in for Google Play Services' InstanceID push token: no network; the token is computed
 * locally from this install's ANDROID_ID, package and the requested sender and scope, so each
 * call returns the same one.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + ":" + androidId + ":" + authorizedEntity + ":" + scope;
        return UUID.nameUUIDFromBytes(seed.getBytes("UTF-8")).toString();
    }
}
