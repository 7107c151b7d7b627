// Stand-in for Play services' SafetyNet (Play services can't be had here).
package com.google.android.gms.safetynet;

public class SafetyNet {
    public static final Object API = new Object();
    public static final SafetyNetApi SafetyNetApi = new SafetyNetApi();
}
