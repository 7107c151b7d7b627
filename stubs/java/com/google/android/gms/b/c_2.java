// Stand-in for Play services' SafetyNet reCAPTCHA API (Play services can't be had here): it
// issues a new token for any non-empty site key, and fails for an empty one.
package com.google.android.gms.b;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public class c_2 {
    /** The API that GoogleApiClient.Builder.addApi takes. */
    public static final Object a = new Object();
    /** The reCAPTCHA client. */
    public static final c_2 b = new c_2();

    /** Asks reCAPTCHA for a token for the site key. */
    public d a(GoogleApiClient client, String siteKey) {
        boolean success = !siteKey.isEmpty();
        return new d(new d.a_2(new Status(success), success ? siteKey + "." + UUID.randomUUID() : ""));
    }
}
