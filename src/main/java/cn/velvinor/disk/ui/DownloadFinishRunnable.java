/*
 * Posted by DownloadTask once the Baidu client call returns. It marks the file's download state as
 * -1 for this disk type and refreshes the list. It shows a failure toast when the returned result
 * carries a non-zero errorCode.
 */
package cn.velvinor.disk.ui;

import android.widget.Toast;

import cn.velvinor.app.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.filescan.DiskFile;
import cn.velvinor.ui.ToastUtil;

class DownloadFinishRunnable implements Runnable {
	final DownloadTask task;

	private final DiskFile item;
	private final com.baidu.b.f result;

	DownloadFinishRunnable(DownloadTask downloadTask, DiskFile diskFile,
			com.baidu.b.f downloadResult) {
		this.task = downloadTask;
		this.item = diskFile;
		this.result = downloadResult;

	}

	public void run() {
		// This runs before the result checks, so the state changes even when result is null or
		// reports an error.
		DiskUtils.setDownloadState(ReadingJoyApp.iydSysApp, item.filePath,
				-1, task.fragment.diskType);
		if (task.fragment.adapter != null) {
			task.fragment.adapter.notifyDataSetChanged();
		}

		// A null result ends here with no toast.
		if (result == null) {
			return;
		}
		if (result.errorCode != 0) {
			ToastUtil.makeText(String.format(
					ReadingJoyApp.iydSysApp
							.getString(R.string.add_to_bookshelf_failure),
					item.fileName), Toast.LENGTH_SHORT).show();
			if (task.fragment.adapter != null) {
				task.fragment.adapter.notifyDataSetChanged();
			}
		}
	}
}
