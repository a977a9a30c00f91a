/*
 * Shows a toast with a fixed string resource each time it runs.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.ui.ToastUtil;

class ToastRunnable implements Runnable {

	final WebReaderUiController owner;

	ToastRunnable(WebReaderUiController controller) {

		super();
		this.owner = controller;
	}

	@Override
	public void run() {
		ToastUtil.makeText(2131362546, 1).show();
	}
}
