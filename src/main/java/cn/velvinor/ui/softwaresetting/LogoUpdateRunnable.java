/*
 * Runs after a logo upload succeeds. It pushes the local image to the message-center web view as a
 * base64 JPEG data URI, then broadcasts the uploaded URL to receivers in this app's own package.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Intent;
import android.os.Bundle;

class LogoUpdateRunnable implements Runnable {
		final LogoUploadCallback callback;
		private final String base64Logo;
		private final String logoUrl;

		LogoUpdateRunnable(LogoUploadCallback callback, String base64Logo, String logoUrl) {
			this.callback = callback;
			this.base64Logo = base64Logo;
			this.logoUrl = logoUrl;
		}

		@Override 
		public void run() {
			// The base64 text is spliced into a single-quoted JavaScript string; standard base64
			// contains no quotes, so the literal stays intact.
			MessageCenterPage.getInstance().js
					.loadUrl("javascript:synUserLogo('data:image/jpg;base64,"
							+ base64Logo + "')");
			Intent intent = new Intent();
			// Setting the package limits delivery to this app. Receivers match on the action and
			// tell this update apart by the flag extra.
			intent.setPackage(callback.activity.getPackageName());
			intent.setAction("android.intent.action.news_action");
			Bundle bundle = new Bundle();
			bundle.putString("flag", "update_user_logo");
			bundle.putString("url", logoUrl);
			intent.putExtras(bundle);
			callback.activity.sendBroadcast(intent);
		}
	}
