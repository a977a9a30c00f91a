/*
 * Turns status messages into status text on the settings screen. A what of -1 reports a network
 * error and 1 reports completion, and both end the download. A what of 2 shows progress from arg1,
 * and 100, sent by TimeoutTask, clears the text.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Handler;
import android.os.Message;

class SettingHandler extends Handler {
		final SoftWareSetting activity;

		SettingHandler(SoftWareSetting setting) {
			activity = setting;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
					try {
						activity.showStatus(activity.getResources().getString(
								R.string.net_work_error));
						activity.onDownloadEnd();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						activity.showStatus(activity.getResources().getString(
								R.string.download_complete_tip));
						activity.onDownloadEnd();

						// If the static instance is missing, the resulting exception is caught and
						// printed, and the status text has already been set.
						MessageCenterPage.getInstance().refresh();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					// arg1 is a percentage; exactly 100 shows the success text instead of a
					// progress text ending in 100%.
					if (msg.arg1 == 100) {
						activity.showStatus(activity.getResources().getString(
								R.string.download_success_tip));
					} else {
						activity.showStatus(activity.getResources().getString(
								R.string.download_progress_tip)
								+ msg.arg1 + "%");
					}
					break;
				case 100:
					activity.showStatus(null);
					break;
				default:
					break;
			}
		}
	}
