// Stand-in for Google Mobile Ads' full-screen ad (the ad service can't be had here): a load makes
// one ad ready; showing it puts up a toast, clears it and reports it closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {
    private final Context context;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (adListener != null)
            adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        // A toast replaces the full-screen ad and is reported closed at once; the real ad stays up
        // until dismissed.
        Toast.makeText(context, "Interstitial ad", Toast.LENGTH_SHORT).show();
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
