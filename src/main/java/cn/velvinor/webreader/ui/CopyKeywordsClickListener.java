/*
 * Copies the reader's current keywords to the system clipboard and confirms with a short toast;
 * with no keywords it hands control to the activity's empty-keywords handler instead.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastUtil;

class CopyKeywordsClickListener implements OnClickListener {

	final WebReaderActivity activity;

	CopyKeywordsClickListener(WebReaderActivity webReaderActivity) {
		this.activity = webReaderActivity;
	}

	@Override
	public void onClick(View v) {
		// Null and the empty string both count as empty, so neither is ever copied.
		if (TextUtils.isEmpty(activity.readerView.getKeywords())) {
			activity.onKeywordsEmpty();
		} else {
			// Uses the application object rather than the activity to reach the clipboard, and the
			// older android.text clipboard API, whose setText stores plain text.
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) ReadingJoyApp.iydSysApp
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(activity.readerView.getKeywords());
			ToastUtil.makeText("复制成功！", Toast.LENGTH_SHORT).show();
		}
	}

}
