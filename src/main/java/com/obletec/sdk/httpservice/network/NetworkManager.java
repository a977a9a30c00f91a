/*
 * Keeps process-wide static state about the current network and sorts it into a NetworkType. init
 * stores the context, creates the handler map, takes the ConnectivityManager, computes the state
 * once and registers NetworkChangeReceiver. From then on, each connectivity broadcast calls
 * updateNetworkState again and notifies the handlers. destroy unregisters the receiver and clears
 * the context, handlers and reason. All fields are static and package-visible, so the receiver and
 * this class share one copy.
 */
package com.obletec.sdk.httpservice.network;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.obletec.sdk.httpservice.core.ProxyHelper;
import com.obletec.sdk.util.AppLogger;

import java.util.HashMap;

public class NetworkManager {
    private static NetworkChangeReceiver receiver;
    /**
     * Maps each registered Handler to the Integer message code the receiver sends it; null before
     * init and after destroy.
     */
    static HashMap handlers;
    private static NetworkInfo activeNetworkInfo;
    private static NetworkType networkType;

    /**
     * Holds ConnectivityManager.EXTRA_REASON from the latest broadcast; it may be null when the
     * broadcast carries no reason.
     */
    static String changeReason;
    private static ConnectivityManager connectivityManager;
    static Context context;
    /**
     * The receiver checks this flag and ignores broadcasts while it is false.
     */
    static boolean initialized = false;
    static ConnectionState connectionState;

    public static NetworkType getNetworkType() {
        return networkType;
    }

    /**
     * Synchronized, and a no-op once initialized, so repeated calls keep the first context and
     * receiver.
     */
    public static synchronized void init(Context context) {
        if (!initialized) {
            NetworkManager.context = context;
            receiver = new NetworkChangeReceiver();
            handlers = new HashMap();
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Runs after context and connectivityManager are set, because updateNetworkState and
            // getProxy use both.
            updateNetworkState();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, intentFilter);
            initialized = true;
        }
    }

    /**
     * networkType, connectionState and connectivityManager are not reset, so getNetworkType keeps
     * returning the last computed value after destroy.
     */
    public static synchronized void destroy() {
        if (initialized) {
            context.unregisterReceiver(receiver);
            context = null;
            activeNetworkInfo = null;
            changeReason = null;
            initialized = false;
            receiver = null;
            handlers = null;
        }
    }

    /**
     * Returns the proxy column of the last row of the preferred-APN provider query, or null when
     * the query gives no cursor or anything throws. For example, an empty cursor makes moveToLast
     * false, so getString throws, and the catch returns null. The cursor is closed in every case.
     */
    private static String getProxy() {
        Cursor cr = null;
        String StrProxy = null;
        try {
            ContentResolver cResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            cr = cResolver.query(uri, null, null, null, null);
            if (cr != null) {
                cr.moveToLast();
                StrProxy = cr.getString(cr.getColumnIndex("proxy"));
                AppLogger.error("PROXY IP", "IP = " + StrProxy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return StrProxy;
    }

    /**
     * Computes connectionState and networkType from the active network. Wi-Fi maps to WIFI, mobile
     * is sorted by carrier code, and any other type maps to UNKNOWN. No active network, or one
     * that is not connected, gives NOT_CONNECTED and UNKNOWN.
     */
    static void updateNetworkState() {
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

            connectionState = ConnectionState.CONNECTED;
            // network available
            int connType = activeNetworkInfo.getType();
            switch (connType) {
                case ConnectivityManager.TYPE_MOBILE:
                    // getProxy runs for every mobile connection, even when the extra info alone
                    // decides the result.
                    int carrier = CarrierUtil.getCarrier(context);
                    String type = activeNetworkInfo.getExtraInfo();
                    String proxy = getProxy();
                    // This switch has no default, so a carrier code other than 0 to 3 leaves
                    // networkType at its previous value, which is null if it was never set.
                    switch (carrier) {
                        case 0:
                            networkType = NetworkType.OTHER_NETWORKS;
                            break;
                        case 1:
                            if ("cmnet".equals(type)) {
                                networkType = NetworkType.MOBILE_NET;
                            } else if ("cmwap".equals(type)) {
                                networkType = NetworkType.MOBILE_WAP;
                            } else {
                                if (!"10.0.0.172".equals(proxy)) {
                                    networkType = NetworkType.MOBILE_NET;
                                } else {
                                    networkType = NetworkType.MOBILE_WAP;
                                }
                            }
                            break;
                        case 2:
                            if ("3gnet".equals(type)) {
                                networkType = NetworkType.MOBILE_NET;
                            } else if ("3gwap".equals(type)) {
                                networkType = NetworkType.MOBILE_WAP;
                            } else {
                                if (!"10.0.0.172".equals(proxy)) {
                                    networkType = NetworkType.MOBILE_NET;
                                } else {
                                    networkType = NetworkType.MOBILE_WAP;
                                }
                            }
                            break;
                        // Unlike codes 1 and 2, this carrier also sets the ProxyHelper host in both
                        // of its WAP branches.
                        case 3:
                            if ("ctnet".equals(type)) {
                                networkType = NetworkType.MOBILE_NET;
                            } else if ("ctwap".equals(type)) {
                                networkType = NetworkType.MOBILE_WAP;
                                ProxyHelper.setProxyHost("10.0.0.200");
                            } else {
                                if (!"10.0.0.200".equals(proxy)) {
                                    networkType = NetworkType.MOBILE_NET;
                                } else {
                                    networkType = NetworkType.MOBILE_WAP;
                                    ProxyHelper.setProxyHost("10.0.0.200");
                                }
                            }
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkType = NetworkType.WIFI;
                    break;
                default:
                    networkType = NetworkType.UNKNOWN;
            }
        } else {
            // Any network that is absent or not connected resets both values, whatever its type.
            connectionState = ConnectionState.NOT_CONNECTED;
            networkType = NetworkType.UNKNOWN;
        }
    }
}
