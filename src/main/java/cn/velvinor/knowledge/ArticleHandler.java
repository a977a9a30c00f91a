/*
 * Runs on the thread that owns the handler and turns ArticleOpener's numbered messages into UI
 * work. Message 1 closes the progress dialog, 2 updates it from a Bundle of sizes and speed, 3 and
 * 4 close it and show a toast, and 11 opens the web reader fragment. Every field it touches
 * belongs to the ArticleOpener passed in, so the dialog reference is shared with the download
 * listener and the dialog runnables.
 */
package cn.velvinor.knowledge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WebRssRead;

class ArticleHandler extends Handler {

    final ArticleOpener owner;

    ArticleHandler(final ArticleOpener t) {
        owner = t;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Clearing the field after dismiss stops later progress messages from writing to a
                // closed dialog; case 2 and showMessage both test it for null.
                if (owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                    owner.progressDialog = null;
                }
                break;

            // Progress is complete * 100 / total; 512 KB done of 2048 KB shows 25 and "512/2048KB". A total
            // of zero or less is skipped to avoid dividing by zero, and the return also skips
            // super.handleMessage.
            case 2:
                if (msg.obj != null && owner.progressDialog != null) {
                    Bundle b = (Bundle) msg.obj;
                    long total = b.getLong("total");
                    if (total > 0) {
                        long complete = b.getLong("complete");
                        long bps = b.getLong("bitPerSec");
                        owner.progressDialog.setProgress((int) (complete * 100 / total));
                        owner.progressDialog.setLine1((bps / 1024) + "KB/S");
                        owner.progressDialog.setLine2((complete / 1024) + "/" + (total / 1024) + "KB");
                        break;
                    }
                    return;
                }
                break;
            case 3:
                showMessage(owner.mContext.getString(2131362519));
                break;
            case 4:
                // obj carries the download id, and that id is removed from the download manager
                // after the toast.
                if (msg.obj != null) {
                    showMessage(owner.mContext.getString(2131362147));
                    owner.mDownloadManager.remove((Long) msg.obj);
                }
                break;
            case 11:
                Bundle b = msg.getData();
                // The cast needs mContext to be an IydBaseActivity; the bundle is the one
                // openWebReader filled.
                if (b != null) {
                    ((IydBaseActivity) owner.mContext).showIydFragment(WebRssRead.class, "fragment_web_reader", true, b);
                }

                break;
            default:
                break;
        }
        super.handleMessage(msg);

    }

    private void showMessage(String s) {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
        }

        ToastUtil.makeText(s, Toast.LENGTH_SHORT).show();
    }
}
