/*
 * Listens for connectivity broadcasts and, once NetworkManager is initialized, refreshes
 * NetworkManager's shared static state. It then posts one Message to every Handler in
 * NetworkManager.handlers, using the Integer stored for that handler as the message code. The
 * receiver reads and writes NetworkManager's package-private statics directly, so it relies on
 * init having already set context and handlers.
 */
package com.obletec.sdk.httpservice.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.util.AppLogger;

import java.util.Iterator;

/**
 * Receives connectivity changes and forwards them to the registered handlers.
 */

class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Refreshes the network state, records the reason of the change and
     * notifies every registered handler.
     * 
     * @param context
     *            , the current context
     * @param intent
     *            , the normal broadcast intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction()
                .equals(ConnectivityManager.CONNECTIVITY_ACTION) && NetworkManager.initialized) {
            // The service comes from NetworkManager.context, not the broadcast context; the
            // initialized check above makes sure init has already set it.
            ConnectivityManager connectivityManager = (ConnectivityManager) NetworkManager.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // This NetworkInfo is read once, apart from updateNetworkState, so the same object is
            // attached to every handler's message.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            NetworkManager.updateNetworkState();
            NetworkManager.changeReason = intent
                    .getStringExtra(ConnectivityManager.EXTRA_REASON);

            // The raw map's keys are Handlers and its values are Integer message codes; any value
            // that is not an Integer fails the cast below.
            for (Iterator iterator = NetworkManager.handlers.keySet().iterator(); iterator
                    .hasNext();) {
                Handler handler = (Handler) iterator.next();
                Message message = Message.obtain(handler,
                        ((Integer) NetworkManager.handlers.get(handler))
                                .intValue());
                // obj stays null when there is no active network or it is not CONNECTED, so a
                // handler tells the two cases apart by checking obj.
                if (networkInfo != null
                        && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    message.obj = networkInfo;
                }
                handler.sendMessage(message);

            }
        } else {
            // Reached for any other action, or when a connectivity broadcast arrives while
            // NetworkManager is not initialized.
            AppLogger.warn("NetState", "onReceived() called with "
                    + NetworkManager.connectionState.toString() + " and "
                    + intent);
        }
    }
}
