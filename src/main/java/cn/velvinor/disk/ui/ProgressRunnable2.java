/*
 * Applies one progress value from a Sina or Jinshan download to its row in the adapter;
 * DownloadCallback posts it to the fragment's handler.
 */
package cn.velvinor.disk.ui;

class ProgressRunnable2 implements Runnable {
	final DownloadCallback callback;

	private final int position;
	private final int progress;

	ProgressRunnable2(DownloadCallback downloadCallback, int index,
			int value) {
		this.callback = downloadCallback;
		this.position = index;
		this.progress = value;
	}

	public void run() {
		callback.fragment.setItemProgress(position, progress);
	}
}
