package cn.velvinor.service.webapi.bridge;

import cn.velvinor.app.IydBaseActivity;

class DelayedBookDownloadThread extends Thread {
    private final String bookId;
    private final String chapterId;
    final WebBridge bridge;

    DelayedBookDownloadThread(WebBridge bridge2, String str, String str2) {
        this.bridge = bridge2;
        this.bookId = str;
        this.chapterId = str2;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ((IydBaseActivity) this.bridge.mContext).runOnUiThread(new DelayedBookDownloadRunnable(this, this.bookId, this.chapterId));
        super.run();
    }
}
