package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.content.DialogInterface;

/** Cancelling the screen's dialog closes the screen. */
class CancelListener implements DialogInterface.OnCancelListener {
	final CMBaseActivity activity;

	CancelListener(CMBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
