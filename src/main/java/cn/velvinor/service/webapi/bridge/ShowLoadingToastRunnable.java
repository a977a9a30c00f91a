/*
 * Shows a long toast from a fixed string resource; downloadCmAllChapters posts it when the book is
 * already downloading.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.ui.ToastUtil;

class ShowLoadingToastRunnable implements Runnable {
    final WebBridge bridge;

    ShowLoadingToastRunnable(WebBridge webBridge) {
        this.bridge = webBridge;
    }

    @Override
    public void run() {
        ToastUtil.makeText(2131362546, 1).show();
    }
}
