/*
 * Runnable posted to the UI thread that writes the message to the debug log, shows it as a toast
 * and then requests garbage collection.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.log.LogHelper;
import cn.velvinor.ui.ToastUtil;

class LogAndToastTask implements Runnable
{
	final WebReaderUiController readerController;

	private final String message;

	LogAndToastTask(WebReaderUiController readerController, String message)
	{
		this.readerController = readerController;
		this.message = message;
	}

	@Override
	public void run()
	{
		new LogHelper(ReadingJoyApp.iydSysApp).log("[COMMON]", "[DEBUG]", message, true);
		ToastUtil.makeText(message, 1).show();
		System.gc();
	}
}
