package cn.velvinor.webreader.ui;

class ShowLoadingRunnable implements Runnable {

	final WebReaderUiController owner;

	ShowLoadingRunnable(WebReaderUiController controller) {

		super();
		this.owner = controller;
	}

	@Override
	public void run() {
		if (this.owner.wra.loadingView != null) {
			// 0 is View.VISIBLE. Nothing happens when loadingView is null.
			this.owner.wra.loadingView.setVisibility(0);
		}
	}
}
