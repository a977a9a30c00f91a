/*
 * Handles the reply to a bind-info query for RechargeActivity. Message 32 re-enables the query
 * button, hides the progress bar and shows the hint text, then fills the hint from the parsed
 * BindInfo.
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.velvinor.service.http.BindInfo;

class BindInfoHandler extends Handler {
	final RechargeActivity activity;

	BindInfoHandler(final RechargeActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		try {
			switch (message.what) {
			case 32:
				activity.queryButton.setEnabled(true);
				activity.progressBar.setVisibility(View.GONE);
				activity.hintText.setVisibility(View.VISIBLE);
			
				// Only arg1 of 1 with a non-null String payload that BindInfo.parse accepts shows
				// the bind message; every other case shows "获取失败".
				if (message.arg1 == 1 && message.obj != null) {
					activity.bindInfo = new BindInfo();
					if (activity.bindInfo.parse((String) message.obj))
						activity.hintText.setText(activity.bindInfo.message);
					else
						activity.hintText.setText("获取失败");
				} else {
					activity.hintText.setText("获取失败");
				}
				break;
			default:

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
