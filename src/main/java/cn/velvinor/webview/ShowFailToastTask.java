/*
 * Runnable queued by PublishResultCallback on a failed publish. It dismisses the loading dialog,
 * reached through the parent callback, and shows the publish failure toast.
 */
package cn.velvinor.webview;

import android.widget.Toast;
import cn.velvinor.ui.ToastUtil;

class ShowFailToastTask implements Runnable {

    final PublishResultCallback parent;

    ShowFailToastTask(PublishResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.web.loadingDialog.dismiss();
        ToastUtil.makeText(R.string.publish_fail, Toast.LENGTH_SHORT).show();
    }
}
