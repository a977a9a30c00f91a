/*
 * Shows a toast on the UI thread saying the font download has moved to the notification bar.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.ui.ToastUtil;

class DownloadStartedRunnable implements Runnable {
    final FontDownloadCallback callback;

    DownloadStartedRunnable(FontDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.makeText("字体已进入通知栏下载", 0);
    }
}
