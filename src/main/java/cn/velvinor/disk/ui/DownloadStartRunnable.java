/*
 * Posted when a DownloadTask begins, resetting that row's progress to 0; the update is skipped
 * while the fragment has no adapter.
 */
package cn.velvinor.disk.ui;

class DownloadStartRunnable implements Runnable {
	final DownloadTask task;
	private final int position;

	DownloadStartRunnable(DownloadTask downloadTask, int index) {
		this.task = downloadTask;
		this.position = index;
	}

	public void run() {
		if (task.fragment.adapter != null) {

			task.fragment.setItemProgress(position, 0);
		}
	}
}
