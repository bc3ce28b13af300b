/*
 * Stand-in for Google Mobile Ads' InterstitialAd: no network; loadAd reports onAdLoaded at once
 * and show() puts up a plain dialog with the word "Ad".
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void show() {
        new AlertDialog.Builder(context).setMessage("Ad").setPositiveButton("OK", null).show();
    }
}
