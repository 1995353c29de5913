/*
 * A process-wide singleton, built from the application context so it holds no activity, that keeps
 * at most one network callback registered at a time. start replaces any earlier callback with one
 * for networks that have internet capability, and stop unregisters it. Both methods are
 * synchronized on the instance, so a start and a stop cannot interleave.
 */
package com.evvolin.networkcheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

/**
 * Watches for a network that reaches the internet and tells the player when one becomes available,
 * so a live stream that stopped for want of a connection can start again.
 */
public class EvvolinNetworkManager {

    private static EvvolinNetworkManager instance;

    private final ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback callback;

    private EvvolinNetworkManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized EvvolinNetworkManager from(Context context) {
        if (instance == null) {
            instance = new EvvolinNetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    /** onAvailable runs on a connectivity thread each time a network becomes available. */
    public synchronized void start(Runnable onAvailable) {
        // Unregistering first means a second start does not leave two callbacks firing.
        stop();
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // This fires for every network that comes up, so the Runnable can run several
                // times between one start and the next stop.
                onAvailable.run();
            }
        };
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), callback);
    }

    public synchronized void stop() {
        if (callback != null) {
            connectivityManager.unregisterNetworkCallback(callback);
            callback = null;
        }
    }
}
