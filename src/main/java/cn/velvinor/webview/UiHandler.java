/*
 * Handler that turns numeric codes into progress text, toasts and page script calls. Code 100
 * clears the progress text. Codes -1 and 1 set failure or success text and finish progress. Code 2
 * shows the load percentage from arg1. Code 199999 closes the loading dialog and reloads on
 * success, and 199998 reloads without touching the dialog.
 */
package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class UiHandler extends Handler {

	final CustomClientToWeb web;

	UiHandler(CustomClientToWeb web) {
		super();
		this.web = web;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 100:
			web.setProgressText(null);
			break;
		case -1:
			try {
				String failLoading = web.getResources().getString(
						R.string.fail_loading_pager);
				web.setProgressText(failLoading);
				web.finishProgress();
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				String success = web.getResources().getString(R.string.success);
				web.setProgressText(success);
				web.finishProgress();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			int progress = message.arg1;
			if (progress == 100) {
				String loadingPageFin = web.getResources().getString(
						R.string.loading_pager_fin);
				web.setProgressText(loadingPageFin);
			} else {
				String loadingPageCurrentProgress = web.getResources()
						.getString(R.string.loading_pager_current_progress);
				// With arg1 45 the label gets "45%" appended; arg1 100 shows the finished text
				// instead.
				String current = loadingPageCurrentProgress + progress + "%";
				web.setProgressText(current);
			}
			break;
		case 199999:
			web.loadingDialog.dismiss();
			// Only arg1 1 counts as success; any other value, including 0, shows the vote error
			// toast.
			if (message.arg1 != 1) {
				ToastUtil.makeText(R.string.vote_error, Toast.LENGTH_SHORT)
						.show();
			} else if (message.arg1 == 1) {
				// 替换页面内容
				web.tabController.getCurrentPage().getWebView()
						.loadUrl("javascript:reloadData()");
				web.tabController.getCurrentPage().getWebView()
						.loadUrl("javascript:scroll()");
			}
			break;
		case 199998:
			web.tabController.getCurrentPage().getWebView()
					.loadUrl("javascript:reloadData()");
			web.tabController.getCurrentPage().getWebView()
					.loadUrl("javascript:scroll()");
			break;

		}
	}
}
