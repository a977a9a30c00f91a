/*
 * On dialog dismissal, cancels the share task's request with code 5443, the code the result
 * handler reacts to; a null task is skipped.
 */
package cn.velvinor.share;

import android.content.DialogInterface;

class ReviewDismissNotifier implements DialogInterface.OnDismissListener {
    final ShareFragment fragment;

    ReviewDismissNotifier(ShareFragment outer) {
        fragment = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.shareTask != null) {
            fragment.shareTask.cancelRequest(5443);
        }
    }
}
