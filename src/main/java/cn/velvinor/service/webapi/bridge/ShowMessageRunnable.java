/*
 * Shows the given text as a short toast; WebBridge.showToast posts it so that callers off the UI
 * thread can use it.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.ui.ToastUtil;

class ShowMessageRunnable implements Runnable {
    final WebBridge bridge;
    private final String message;

    ShowMessageRunnable(WebBridge webBridge, String message) {
        this.bridge = webBridge;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtil.makeText(this.message, 0).show();
    }
}
