/*
 * Another requester identical in effect to the other senders: it broadcasts status 11 with the
 * book id on the book download action through the activity, with no package set.
 */
package cn.velvinor.app;

import android.content.Intent;

class DownloadStatusSenderD implements DownloadRequester {
    final IydBaseActivity activity;

    DownloadStatusSenderD(IydBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestDownload(String bookId) {
        Intent intent = new Intent();
        intent.setAction("action.cn.iyd.swsw.book.download");
        intent.putExtra("status", 11);
        intent.putExtra("bookId", bookId);
        activity.sendBroadcast(intent);
    }
}
