package cn.velvinor.webreader.reader;

/** Sets the page colours (background, text) of the page file; index is the theme mode. */
class HighlightRunnable implements Runnable {
	final ReaderView view;
	private final String bgColor;
	private final String fgColor;
	private final int index;

	HighlightRunnable(ReaderView view, String bgColor, String fgColor, int index) {
		this.view = view;
		this.bgColor = bgColor;
		this.fgColor = fgColor;
		this.index = index;
	}

	public void run() {
		if (view.selectionWebView != null)
			view.selectionWebView.loadUrl("javascript:setColor('" + bgColor + "','" + fgColor + "'," + index + ")");
		view.refresh();
	}
}
