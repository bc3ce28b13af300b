/*
 * Stand-in for Google Mobile Ads' banner AdView: no network; loadAd shows a plain banner area
 * with the word "Ad", or "Test Ad" when the request names a test device, which the stand-in takes
 * to be this one.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText(request.testDevices.isEmpty() ? "Ad" : "Test Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
    }
}
