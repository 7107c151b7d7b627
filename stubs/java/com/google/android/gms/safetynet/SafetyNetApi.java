// Stand-in for Play services' SafetyNet reCAPTCHA call (Play services can't be had here): it
// issues a new token for any non-empty site key, and fails for an empty one.
package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public class SafetyNetApi {
    public PendingResult<RecaptchaTokenResult> verifyWithRecaptcha(GoogleApiClient client, String siteKey) {
        boolean success = !siteKey.isEmpty();
        // The token is the site key, a dot and a random UUID; the real one comes from the
        // reCAPTCHA service.
        return new PendingResult<>(new RecaptchaTokenResult(new Status(success), success ? siteKey + "." + UUID.randomUUID() : ""));
    }

    public static class RecaptchaTokenResult {
        private final Status status;
        private final String token;

        RecaptchaTokenResult(Status status, String token) {
            this.status = status;
            this.token = token;
        }

        public Status getStatus() {
            return status;
        }

        public String getTokenResult() {
            return token;
        }
    }
}
