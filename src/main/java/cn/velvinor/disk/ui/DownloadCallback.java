/*
 * Listener handed to the Sina and Jinshan downloads. It re-posts each success, error and progress
 * event as a Runnable on the fragment's handler, so the adapter and bookshelf are touched from the
 * handler's thread rather than the caller's.
 */
package cn.velvinor.disk.ui;

import cn.velvinor.filescan.DiskFile;

class DownloadCallback implements DownloadListener {
	
	final NetDiskFragment fragment;
	/**
	 * The adapter row whose progress these events drive.
	 */
	private final int position;
	private final DiskFile item;

	DownloadCallback(NetDiskFragment diskFragment, int index,
			DiskFile diskFile) {
		this.fragment = diskFragment;
		this.position = index;
		this.item = diskFile;
	}

	@Override
	public void onSuccess(DiskFile file) {
		// 通过handler回调下载成功
		fragment.handler.post(new DownloadSuccessRunnable(
				DownloadCallback.this, file, position));
	}

	@Override
	public void onError(String failReason) {
		fragment.handler.post(new DownloadErrorRunnable(
				DownloadCallback.this, item));
	}

	@Override
	public void onProgress(int progress) {
		fragment.handler.post(new ProgressRunnable2(DownloadCallback.this,
				position, progress));
	}

}
