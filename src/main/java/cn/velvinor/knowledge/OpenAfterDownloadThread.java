/*
 * Runs after a successful download: it asks uiHandler to close the progress dialog, then calls
 * openArticle with the stored URL, which now finds the cached file.
 */
package cn.velvinor.knowledge;

import android.os.Message;

class OpenAfterDownloadThread extends Thread {
    final DownloadStatusListener parentListener;

    OpenAfterDownloadThread(DownloadStatusListener t) {
        parentListener = t;
    }

    @Override
    public void run() {
        super.run();
        Message msg = new Message();
        msg.what = 1;
        parentListener.owner.uiHandler.sendMessage(msg);

        parentListener.owner.openArticle(parentListener.owner.url);
    }
}
