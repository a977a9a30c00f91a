package cn.velvinor.service.webapi.bridge;

import cn.velvinor.ui.ToastUtil;

class ShowMessageRunnable implements Runnable {
    final WebBridge bridge;
    private final String message;

    ShowMessageRunnable(WebBridge webBridge, String str) {
        this.bridge = webBridge;
        this.message = str;
    }

    @Override
    public void run() {
        ToastUtil.makeText(this.message, 0).show();
    }
}
