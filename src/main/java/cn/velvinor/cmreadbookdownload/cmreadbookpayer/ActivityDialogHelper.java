/*
 * Manages one activity's progress dialog and toasts. showLoading creates a single ProgressDialog
 * the first time and ignores calls while it is showing. dismissLoading cancels the dialog and
 * drops it, so the next showLoading builds a fresh one.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

public class ActivityDialogHelper {
	private Activity activity;
	private ProgressDialog progressDialog;
	AlertDialog.Builder alertBuilder;

	public ActivityDialogHelper(Activity activity) {
		this.activity = activity;
		alertBuilder = new AlertDialog.Builder(activity);
	}

	public void showLoading(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			// Touching outside the dialog does not close it, so only dismissLoading or the back
			// key can.
			progressDialog.setCanceledOnTouchOutside(false);
		}

		// If the dialog is already visible, the new message is not applied and the first text
		// stays.
		if (progressDialog.isShowing()) {
			return;
		}

		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void showToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public void dismissLoading() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			// Clearing the reference makes a later showLoading build a new dialog instead of
			// reusing the cancelled one.
			progressDialog = null;
		}
	}
}
