/*
 * Runs the email share off the UI thread, then always posts code 0 to dismiss the progress dialog.
 * This happens whether or not a mail app was found, because shareByEmail reports no failure of its
 * own.
 */
package cn.velvinor.ui.shelf.share;

import android.content.Context;

import cn.velvinor.bookcity.BookListItem;

class EmailShareTask implements Runnable
{
    final EmailClickListener shareListener;
    private final BookListItem book;
    private final Context context;

    EmailShareTask(EmailClickListener shareListener, BookListItem book, Context paramContext)
    {
        this.shareListener = shareListener;
        this.book = book;
        this.context = paramContext;
    }

    @Override
    public void run()
    {
        this.shareListener.popup.shareByEmail(this.book, this.context);
        this.shareListener.popup.handler.sendEmptyMessage(0);
    }
}
