/*
 * Makes the activity's loading view visible (0 is View.VISIBLE) when one exists, undoing
 * HideLoadingRunnable.
 */
package cn.velvinor.webreader.ui;

class ShowLoadingRunnable implements Runnable {

	final WebReaderUiController owner;

	ShowLoadingRunnable(WebReaderUiController controller) {

		super();
		this.owner = controller;
	}

	@Override
	public void run() {
		if (this.owner.readerActivity.loadingView != null) {
			this.owner.readerActivity.loadingView.setVisibility(0);
		}
	}
}
