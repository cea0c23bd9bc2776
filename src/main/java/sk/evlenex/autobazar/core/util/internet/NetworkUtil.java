/*
 * Answers whether the device has a connected active network, using the platform
 * ConnectivityManager.
 */
package sk.evlenex.autobazar.core.util.internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the current network state.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * True while an active network is connected.
     */
    public static boolean getConnectivityStatusString(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo activeNetwork = manager != null ? manager.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
