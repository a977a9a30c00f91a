/*
 * Handles the answer to the share request that PlatformBindingBridge sends with code 333. When
 * arg1 is 1 and obj is present, obj's text is parsed as JSON and its krId becomes a news broadcast
 * through the bridge. Other codes go straight to the base handler, and JSON errors are printed and
 * dropped.
 */
package cn.velvinor.service.webapi.bridge;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class PlatformBindingHandler extends Handler {
    final PlatformBindingBridge bridge;

    PlatformBindingHandler(PlatformBindingBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 333:
            if (msg.arg1 == 1) {
                if (msg.obj != null) {
                    try {
                        JSONObject entity = new JSONObject(msg.obj.toString());
                        String krId = entity.getString("krId");
                        bridge.broadcastKnowledgeUpdate(krId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            break;
        }
        super.handleMessage(msg);
    }

}
