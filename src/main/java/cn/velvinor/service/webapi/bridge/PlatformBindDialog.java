/*
 * Share-style dialog that, on confirm, asks ShareHelper to cancel the binding for its platform
 * code on the bridge's WebView. The result is reported to the named script function.
 * PlatformBindingBridge passes that same code as the dialog style.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.Context;

import cn.velvinor.tabview.util.ShareHelper;
import cn.velvinor.ui.ShareDialog;

class PlatformBindDialog extends ShareDialog {

    private final int platformType;
    private final String jsFunc;
    final PlatformBindingBridge bridge;

    PlatformBindDialog(PlatformBindingBridge bridge, Context context, int style, int type,
            String jsFunc) {
        super(context, style);
        this.bridge = bridge;
        platformType = type;
        this.jsFunc = jsFunc;
    }

    @Override
    public void onConfirm() {
        new ShareHelper(bridge.mContext).cancelShareToWebView(bridge.mContext, platformType,
                bridge.mWebView, jsFunc);
    }
}
