/*
 * Cancel button of the download dialog. For a non-empty book id it drops the activity's callback
 * for that id and broadcasts status 13 for it; in every case it then dismisses the dialog.
 */
package cn.velvinor.app;

import android.content.Intent;
import android.view.View;

class CancelDownloadListener implements View.OnClickListener {
    final BookDownloadDialog dialog;

    CancelDownloadListener(BookDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.bookId != null && !dialog.bookId.equals("")) {
            if (dialog.getActivity() instanceof IydBaseActivity) {
                IydBaseActivity iabase = (IydBaseActivity) dialog.getActivity();
                // Once the entry is removed, DownloadProgressReceiver ignores any later broadcasts
                // for this id.
                iabase.mDownloadHashMap.remove(dialog.bookId);
            }
            Intent intent = new Intent();
            // Setting the package limits delivery of the broadcast to this app.
            intent.setPackage(dialog.getActivity().getPackageName());
            intent.putExtra("status", 13);
            intent.putExtra("bookId", dialog.bookId);
            intent.setAction("action.cn.iyd.swsw.book.download");
            ReadingJoyApp.getInstance().sendBroadcast(intent);
        }
        dialog.dismiss();
    }
}
