package com.utils;

/** Ad unit ids: Google's published test units until the app's own are issued. */
public class AdUnits {
    public static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
}
