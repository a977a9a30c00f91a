/*
 * A click handler that closes the current page, resets the font offset to 0, refreshes the preset
 * selection, then updates the buttons half a second later.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class ZeroClick implements View.OnClickListener {
	final ReaderSettingsFragment controller;

	ZeroClick(ReaderSettingsFragment controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.finishPage();
		if (controller.readerActivity != null) {
			// Passing 0 sets the offset rather than stepping it, unlike the ±1 handlers.
			controller.readerActivity.setFontOffset(0);
		}
		controller.updatePresetSelection();
		// Delayed 500 ms so the button refresh follows the font change; skipped without a book
		// view.
		if (controller.bookView != null)
			controller.bookView.postDelayed(new ZeroRunnable(this), 500);
	}
}
