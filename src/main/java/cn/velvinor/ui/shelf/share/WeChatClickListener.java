/*
 * Mirrors EmailClickListener for WeChat. It shows the progress dialog, records a share event, runs
 * WeChatShareTask on a new thread and closes the popup. An exception along the way posts code 1.
 */
package cn.velvinor.ui.shelf.share;

import android.view.View;

import cn.velvinor.bookcity.BookListItem;

class WeChatClickListener implements View.OnClickListener {
    final BookSharePopup popup;
    private final BookListItem book;

    WeChatClickListener(BookSharePopup paramBookSharePopup, BookListItem book) {
        this.popup = paramBookSharePopup;
        this.book = book;
    }

    @Override
    public void onClick(View paramView) {
        try {
            this.popup.progressDialog.show();
            ShareStatistics.reportShare("com.readingjoy.reader.sendbook.weixin", this.book, "weixin_type", "1");//送书到微信
            new Thread(new WeChatShareTask(this, this.book)).start();
            popup.dismiss();
        } catch (Exception localException) {
            localException.printStackTrace();
            this.popup.handler.sendEmptyMessage(1);
        }
    }
}
