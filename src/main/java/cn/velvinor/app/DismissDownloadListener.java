/*
 * Dismiss button of the download dialog: it unregisters the book's callback from the host activity
 * and then closes the dialog.
 */
package cn.velvinor.app;

import android.app.Activity;
import android.view.View;

class DismissDownloadListener implements View.OnClickListener {
    final BookDownloadDialog dialog;

    @Override
    public void onClick(View v) {
        ((IydBaseActivity) dialog.getActivity()).mDownloadHashMap.remove(dialog.bookId);
        Activity act = dialog.getActivity();
        // While the activity is finishing, its state may already be saved, so the fragment is
        // removed with commitAllowingStateLoss instead of being dismissed.
        if (act.isFinishing())
            dialog.getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        else
            dialog.dismiss();
    }

    DismissDownloadListener(BookDownloadDialog dialog) {
        this.dialog = dialog;
    }
}
