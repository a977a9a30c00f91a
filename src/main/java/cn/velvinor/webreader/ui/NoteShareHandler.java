/*
 * Turns upload results posted by NoteShareUploadCallback into UI actions on the fragment: code 0
 * reports failure, code 1 closes the progress dialog and shares, other codes are ignored.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Message;

class NoteShareHandler extends Handler {
	final NoteShareFragment fragment;

	NoteShareHandler(NoteShareFragment noteShareFragment) {
		this.fragment = noteShareFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			fragment.showShareFailed();
			break;
		case 1:
			// The dialog may be null when sharing was reached without shareSnapshot opening it.
			if (fragment.progressDialog != null) {
				fragment.progressDialog.dismiss();
			}
			fragment.submitShare();
			break;
		default:
			break;
		}
	}
}
