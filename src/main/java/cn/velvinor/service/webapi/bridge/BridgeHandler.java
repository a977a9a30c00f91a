/*
 * Receives the answers to HTTP requests that WebViewBridge sends, on this handler's thread, and
 * turns them into page or app actions. Code 334 carries a category name and a follow flag, which
 * go to the script function last stored in the bridge's jsFunc. Code 335 carries a kr_id, which
 * the bridge rebroadcasts. Only messages with arg1 equal to 1 and a non-null obj are parsed, and
 * JSON errors are printed and dropped.
 */
package cn.velvinor.service.webapi.bridge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BridgeHandler extends Handler {
    final WebViewBridge bridge;

    BridgeHandler(WebViewBridge bridge) {
        this.bridge = bridge;
    }

    private static String jsLiteral(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.append('\'').toString();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 334:
            if (msg.arg1 == 1) {
                if (msg.obj != null) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        String sortName = object.getString("sortName");
                        boolean hasAttented = object.getBoolean("hasAttented");
                        if (bridge.jsFunc != null && !TextUtils.isEmpty(sortName)) {
                            // The follow flag is passed as the string 'true' or 'false', not as a
                            // boolean, and nothing is called when jsFunc is null or the name is
                            // empty.
                            bridge.mWebView.loadUrl("javascript:" + bridge.jsFunc + "("
                                    + jsLiteral(sortName) + ",'" + hasAttented + "')");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        case 335:
            if (msg.arg1 == 1) {
                if (msg.obj != null) {
                    try {
                        JSONObject subEntity = new JSONObject(msg.obj.toString());
                        String krId = subEntity.getString("kr_id");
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
