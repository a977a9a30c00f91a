/*
 * On dialog dismissal, cancels the request with code 5443 on the fragment's HTTP client; a null
 * client means there is nothing to cancel, so it is skipped.
 */
package cn.velvinor.share;

import android.content.DialogInterface;

class CommentDismissNotifier implements DialogInterface.OnDismissListener {
    final ShareCommentFragment fragment;

    CommentDismissNotifier(ShareCommentFragment outer) {
        fragment = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (fragment.httpClient != null) {
            fragment.httpClient.cancelRequest(5443);
        }
    }
}
