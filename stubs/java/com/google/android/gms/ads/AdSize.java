// Stand-in for Google Mobile Ads' AdSize (the ad service can't be had here): the banner size in dp.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Fixed at 320x50 dp here; the real smart banner spans the screen width.
     */
    public static final AdSize SMART_BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
