/*
 * Result callback for the request that PublishTask submits. When the request finishes, it deletes
 * the local file and shows the success toast. On status 67 or an HTTP error, it deletes the file
 * and shows the failure toast. Any other status leaves the file in place and shows nothing.
 */
package cn.velvinor.webview;

import android.widget.Toast;

import java.io.File;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.event.DownloadEvent;
import cn.velvinor.ui.ToastUtil;

class PublishCallback implements DownloadCallback {

	final PublishTask task;
    private final File file;

    PublishCallback(PublishTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void onResult(DownloadEvent event) {
        if (event.getStatus() == DownloadManager.STATUS_FINISHED) {
            file.delete();
            ToastUtil.makeText("发表成功", Toast.LENGTH_SHORT).show();
        } else if (event.getStatus() == 67 || event.getStatus() == DownloadManager.STATUS_HTTP_ERROR) {
            file.delete();
            ToastUtil.makeText("发表失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean intercept(DownloadEvent downloadEvent) {
        return false;
    }

    @Override
	public void onUpdate(DownloadEvent event) {
	}

}
