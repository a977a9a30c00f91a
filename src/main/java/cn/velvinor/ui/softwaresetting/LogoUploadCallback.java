/*
 * Receives the result of the logo upload request. On success it reads the uploaded URL from the
 * JSON reply, re-encodes the local image to base64 and hands both to a LogoUpdateRunnable on the
 * UI thread. On failure or an HTTP error it posts a DismissToastRunnable instead. Progress events
 * are ignored, and intercept returns false for every event.
 */
package cn.velvinor.ui.softwaresetting;

import org.json.JSONObject;

import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.event.DownloadEvent;

class LogoUploadCallback implements DownloadCallback {
	final SoftWareSetting activity;

	LogoUploadCallback(SoftWareSetting setting) {
		activity = setting;
	}
	
	@Override
	public void onResult(DownloadEvent mDEvent) {
		int type = mDEvent.getStatus();
		if (type == DownloadManager.STATUS_FINISHED) {
			String jsonObj = mDEvent.getResult();
				try {
					JSONObject json = new JSONObject(jsonObj);
					// A reply without a url key throws here, which skips the UI update.
					String r = json.getString("url");
					String filePath = SoftWareSetting.uploadImagePath;
					String imgBy64 = SoftWareSetting.encodeFileToBase64(filePath);
					activity.runOnUi(new LogoUpdateRunnable(this, imgBy64, r));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs whether or not the parse succeeded, so a malformed reply still closes the
			// dialog.
			activity.progressDialog.dismiss();
			
		} else if (type == DownloadManager.STATUS_FAILED || type == DownloadManager.STATUS_HTTP_ERROR) {
				activity.runOnUi(new DismissToastRunnable(this));
		}
	}

	@Override
	public void onUpdate(DownloadEvent downloadevent) {
		
	}

	@Override
	public boolean intercept(DownloadEvent downloadevent) {
		return false;
	}

}
