/*
 * Handles the email button. It shows the popup's progress dialog, records a share event, starts
 * EmailShareTask on a new thread, then closes the popup. An exception in any of these steps posts
 * code 1, so the handler dismisses the dialog and shows a failure toast.
 */
package cn.velvinor.ui.shelf.share;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListItem;

class EmailClickListener implements View.OnClickListener{
    final BookSharePopup popup;
    private final BookListItem book;
    private final Context context;

    EmailClickListener(BookSharePopup paramBookSharePopup, BookListItem book, Context paramContext){
        this.popup = paramBookSharePopup;
        this.book = book;
        this.context = paramContext;
    }

    @Override
    public void onClick(View paramView) {
        try {
            this.popup.progressDialog.show();
            ShareStatistics.reportShare("com.readingjoy.reader.sendbook.email", this.book, "email_send_type", "1");
            new Thread(new EmailShareTask(this, this.book, this.context)).start();
            // Closing the popup leaves the progress dialog up, because it is a separate Dialog
            // that only the handler dismisses.
            this.popup.dismiss();
        } catch (Exception localException) {
            localException.printStackTrace();
            this.popup.handler.sendEmptyMessage(1);
        }
    }
}
