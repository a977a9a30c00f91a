/*
 * Runs shareToWeChat on a worker thread and then posts code 0 after whatever code that call
 * posted, so the dialog dismissal is repeated.
 */
package cn.velvinor.ui.shelf.share;

import cn.velvinor.bookcity.BookListItem;

class WeChatShareTask implements Runnable
{
    final WeChatClickListener shareListener;
    private final BookListItem book;

    WeChatShareTask(WeChatClickListener shareListener, BookListItem book)
    {
        this.shareListener = shareListener;
        this.book = book;
    }

    @Override
    public void run()
    {
        shareListener.popup.shareToWeChat(this.book);
        shareListener.popup.handler.sendEmptyMessage(0);
    }
}
