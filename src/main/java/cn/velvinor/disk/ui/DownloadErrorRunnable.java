/*
 * Runs on the fragment's handler after a failed Sina or Jinshan download. It shows a short toast
 * built from the failure format string and the file name, then redraws the list.
 */
package cn.velvinor.disk.ui;

import android.widget.Toast;

import cn.velvinor.app.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.filescan.DiskFile;
import cn.velvinor.ui.ToastUtil;

class DownloadErrorRunnable implements Runnable {
	final DownloadCallback callback;
	private final DiskFile item;

	DownloadErrorRunnable(DownloadCallback downloadCallback,
			DiskFile diskFile) {
		this.callback = downloadCallback;
		this.item = diskFile;
	}

	public void run() {
		// item.fileName fills the format argument of add_to_bookshelf_failure.
		ToastUtil
				.makeText(
						String.format(
								ReadingJoyApp.iydSysApp
										.getString(R.string.add_to_bookshelf_failure),
								item.fileName), Toast.LENGTH_SHORT)
				.show();
		callback.fragment.adapter.notifyDataSetChanged();
	}
}
