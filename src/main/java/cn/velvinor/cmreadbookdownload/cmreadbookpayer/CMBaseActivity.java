/*
 * Base activity for the CM payment screens. onCreate builds the dialog helper. startRequest shows
 * a loading dialog and runs an SDK action on a new ActionThread, whose result goes to the caller's
 * handler. onDestroy dismisses the dialog. startRequest must be called after onCreate, because
 * dialogHelper is null before then.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.sdk.Action;

import java.util.HashMap;

public class CMBaseActivity extends Activity {
	ActivityDialogHelper dialogHelper;

	DialogInterface.OnCancelListener cancelListener = new CancelListener(this);

	void startRequest(HashMap params, Action action, Handler handler) {
		// Nothing in this method closes the dialog; the code that handles the result has to call
		// dismissLoading.
		dialogHelper.showLoading("正在查询数据...");
		ActionThread thread = new ActionThread(this, action, params, handler);
		thread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogHelper = new ActivityDialogHelper(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive its window.
		dialogHelper.dismissLoading();
		super.onDestroy();
	}
}
