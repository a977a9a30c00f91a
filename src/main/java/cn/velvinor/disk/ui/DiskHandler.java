/*
 * Routes messages posted to the fragment's handler into UI updates. Code 789 opens the spinning
 * loading dialog unless it is already showing. Codes 0, 1 and 2 hand the loaded listing to
 * onFileListLoaded, and code 0 also clears needsRefresh first.
 */
package cn.velvinor.disk.ui;

import android.os.Handler;
import android.os.Message;

class DiskHandler extends Handler {

	final NetDiskFragment fragment;

	DiskHandler(NetDiskFragment diskFragment) {
		this.fragment = diskFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 789:
			if(!fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.startSpinner(fragment.loadingDialog);
				fragment.loadingDialog.show();
			}
			break;
		case 0:
			fragment.needsRefresh = false;
			fragment.onFileListLoaded(msg);
			break;
		case 1:
			fragment.onFileListLoaded(msg);
			break;
		case 2:
			fragment.onFileListLoaded(msg);
			break;
		}
	}
}
