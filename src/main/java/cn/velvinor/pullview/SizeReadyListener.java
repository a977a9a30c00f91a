package cn.velvinor.pullview;

import android.view.ViewTreeObserver;

/**
 * Global-layout listener that reads the loading header's content size on each layout pass. It
 * removes itself from the scroll view's observedView once that size is positive; while the size is
 * 0 it stays registered and runs again on the next pass.
 */
class SizeReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final PullToDisplayScrollView scrollView;
	private final LoadingLayout loadingLayout;

	SizeReadyListener(PullToDisplayScrollView scrollView,
			LoadingLayout loadingLayout) {
		this.scrollView = scrollView;
		this.loadingLayout = loadingLayout;
	}

	@Override
	public void onGlobalLayout() {
		final int contentSize = loadingLayout.getContentSize();

		// Once the content has a size, stop listening
		if (contentSize > 0) {
			scrollView.observedView.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
		}
	}
}
