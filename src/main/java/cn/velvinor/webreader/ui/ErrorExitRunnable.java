package cn.velvinor.webreader.ui;

/** Closes the reader after its error was shown. */
class ErrorExitRunnable implements Runnable {
	final WebReaderUiController controller;

	ErrorExitRunnable(WebReaderUiController controller) {
		this.controller = controller;
	}

	public void run() {
		if (!controller.readerActivity.isFinishing())
			controller.readerActivity.finish();
	}
}
