/*
 * Android Service that hosts the SDK's request handling. onCreate sets up ProxyHelper, the SDK and
 * NetworkManager in that order. onBind hands out a ServiceBinder only for intents whose action is
 * the RemoteService class name. onDestroy releases NetworkManager and then signals the service's
 * own process to quit and be killed.
 */
package com.obletec.sdk.httpservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.obletec.sdk.startup.SdkInitializer;
import com.obletec.sdk.httpservice.aidl.RemoteService;
import com.obletec.sdk.httpservice.core.ProxyHelper;
import com.obletec.sdk.httpservice.network.NetworkManager;
import com.obletec.sdk.util.AppLogger;

public class MainService extends Service {
    private static final String TAG = "MainService";

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.info(TAG, "MainService onBind: " + intent.getAction());
        // Any other action, including a null one, gets null, so such a bind receives no binder.
        if (RemoteService.class.getName().equals(intent.getAction())) {
            return new ServiceBinder(this);
        }
        return null;
    }

    @Override
    public void onCreate() {
        // ProxyHelper is set up before NetworkManager.init, whose first updateNetworkState can
        // call ProxyHelper.setProxyHost.
        ProxyHelper.init(this);
        AppLogger.info(TAG, "MainService onCreate");
        AppLogger.logNativeHeap(getClass(), "Enter");
        SdkInitializer.init(this);
        NetworkManager.init(this);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered while the process still exists, before the signals below
        // end it.
        NetworkManager.destroy();
        AppLogger.info(TAG, "MainService onDestroy");
        Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
        Process.sendSignal(Process.myPid(), Process.SIGNAL_KILL);
        AppLogger.logNativeHeap(getClass(), "after ondestroy");
    }
}
