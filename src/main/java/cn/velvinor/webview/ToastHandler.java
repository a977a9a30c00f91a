/*
 * Handler that shows a short toast with the String in obj for messages whose what is 0; other
 * codes do nothing, and any exception, such as a non-String obj, is swallowed.
 */
package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class ToastHandler extends Handler {
    final BaseWebView activity;

    ToastHandler(BaseWebView webHost) {
		this.activity = webHost ;
	}

    @Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:
				ToastUtil.makeText((String) msg.obj, Toast.LENGTH_SHORT).show();
				break;			

			}
		} catch (Exception e) {
		}
	}
}
