// Stand-in for Play services' pending reCAPTCHA result (Play services can't be had here).
package com.google.android.gms.b;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class d {
    private final a_2 result;

    d(a_2 result) {
        this.result = result;
    }

    /** Hands the result to the callback. */
    public void a(ResultCallback<a_2> callback) {
        callback.onResult(result);
    }

    public static class a_2 {
        private final Status status;
        private final String token;

        a_2(Status status, String token) {
            this.status = status;
            this.token = token;
        }

        public Status a() {
            return status;
        }

        /** The reCAPTCHA token. */
        public String b() {
            return token;
        }
    }
}
