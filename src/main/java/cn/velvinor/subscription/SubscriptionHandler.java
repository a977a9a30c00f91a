/*
 * Handler created by SubscriptionManager and passed to its HttpRequester. A message with what 0
 * either parses and publishes the subscription or asks the manager to request again.
 */
package cn.velvinor.subscription;

import android.os.Handler;
import android.os.Message;

class SubscriptionHandler extends Handler {
    final SubscriptionManager manager;

    SubscriptionHandler(SubscriptionManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Only arg1 equal to 1 with a non-null obj counts as usable; anything else calls
                // requestServer.
                if (msg.obj != null && msg.arg1 == 1) {
                    this.manager.parseSubscriptionJson(msg.obj.toString());
                    this.manager.sendLocalSubscriptionMessage();
                } else {
                    this.manager.requestServer();
                }
                break;
        }

        super.handleMessage(msg);
    }
}
