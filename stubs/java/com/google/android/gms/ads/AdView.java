// Stand-in for Google Mobile Ads' banner view (the ad service can't be had here): a plain grey
// box of the ad size that reads "Ad" once a request has been loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Reports loaded at once; the real view first fetches an ad over the network.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
        if (adListener != null)
            adListener.onAdLoaded();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
