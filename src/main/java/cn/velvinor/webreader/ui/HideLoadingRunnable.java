/*
 * Hides the activity's loading view (8 is View.GONE) and dismisses its loading state. It does
 * nothing when there is no loading view.
 */
package cn.velvinor.webreader.ui;

class HideLoadingRunnable implements Runnable {

	final WebReaderUiController owner;

	HideLoadingRunnable(WebReaderUiController controller) {

		super();
		this.owner = controller;
	}

	@Override
	public void run() {
		if (this.owner.readerActivity.loadingView != null) {
			this.owner.readerActivity.loadingView.setVisibility(8);
			this.owner.readerActivity.dismissLoading();
		}
	}

}
