package sk.evlenex.autobazar.core.util.internet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver listening for network configuration changes. It listens for changes in network connection
 * and calls passed listener with new state as parameter.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Null until a listener is set, and setting null again stops the callbacks.
     */
    private OnConnectionChange connectionChangeListener;

    /**
     * Connectivity is read fresh from the context on each broadcast; the intent's extras are not
     * used.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts arriving before a listener is set are dropped, not queued.
        if (connectionChangeListener != null) {
            boolean isConnected = NetworkUtil.getConnectivityStatusString(context);
            connectionChangeListener.connectionChange(isConnected);
        }
    }

    public void setConnectionChangeListener(OnConnectionChange connectionChangeListener) {
        this.connectionChangeListener = connectionChangeListener;
    }

    public interface OnConnectionChange {
        void connectionChange(boolean isConnected);
    }
}
