// Stand-in for Play services' GoogleApiClient (Play services can't be had here): connecting
// succeeds at once and is reported to the connection callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private ConnectionCallbacks connectionCallbacks;

    public void connect() {
        // Succeeds synchronously with a null bundle; the real client connects asynchronously and
        // can report failure to its failure listener.
        if (connectionCallbacks != null)
            connectionCallbacks.onConnected(null);
    }

    /** Disconnects the client: it no longer reports to the callbacks. */
    public void disconnect() {
        connectionCallbacks = null;
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
