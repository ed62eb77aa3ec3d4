// Stand-in for Play services' API client: connecting needs no service here, so it reports the
// connection to its callbacks on the main thread, as the real client does once connected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Connects without any service: connect() posts one main-thread run that calls onConnected(null)
 * on each callback unless already connected, so no failure listener is ever told, and disconnect()
 * only clears the flag.
 */
public class GoogleApiClient {
    private final Context context;
    private final ArrayList<ConnectionCallbacks> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.callbacks = new ArrayList<>(builder.d);
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        handler.post(() -> {
            if (!connected) {
                connected = true;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        final Context context;
        /** Scopes. */
        public final Set<Object> a = new HashSet<>();
        /** Required scopes. */
        public final Set<Object> b = new HashSet<>();
        /** The APIs and their options. */
        public final Map<Api<?>, Object> c = new HashMap<>();
        /** Connection callbacks. */
        public final ArrayList<ConnectionCallbacks> d = new ArrayList<>();
        /** Failure listeners. */
        public final ArrayList<OnConnectionFailedListener> e = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
