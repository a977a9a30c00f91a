/*
 * Shows messages posted for a BaseWebView as short toasts on the thread that created the handler;
 * what 1 also refreshes the combined bookshelf view when one exists, and other codes do nothing.
 */
package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.ToastUtil;

class UiMessageHandler extends Handler {
	final BaseWebView owner;

	UiMessageHandler(BaseWebView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:
				ToastUtil.makeText((String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				ToastUtil.makeText((String) msg.obj, Toast.LENGTH_SHORT).show();
				if (ComBinedBookShelfView.instance != null) {
					ComBinedBookShelfView.instance.refresh();
				}
				break;
			}
		} catch (Exception e) {
			// failures while showing the message are ignored
		}

	}
}
