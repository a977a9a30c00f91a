/*
 * Runnable that shows a fixed resource message as a toast; WebViewBridge posts it to the UI thread
 * when a tag name already exists.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.ui.ToastUtil;

class ToastRunnable implements Runnable {
    final WebViewBridge bridge;

    ToastRunnable(WebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // tag already exists
        ToastUtil.makeText(2131362479, 1).show();
    }
}
