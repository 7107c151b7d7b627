// Stand-in for Google Mobile Ads' AdListener (the ad service can't be had here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    /** An ad was loaded. */
    public void a() {
    }

    /** An ad was opened. */
    public void b() {
    }

    /** An ad was closed. */
    public void c() {
    }

    /** The user left the app from an ad. */
    public void d() {
    }
}
