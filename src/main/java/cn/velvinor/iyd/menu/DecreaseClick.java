/*
 * A click handler that lowers the reader's font offset by one, refreshes the preset selection,
 * then updates the button states half a second later.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class DecreaseClick implements View.OnClickListener {
	final ReaderSettingsFragment controller;

	DecreaseClick(ReaderSettingsFragment controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (controller.readerActivity != null) {
			controller.readerActivity.setFontOffset(-1);
		}
		controller.updatePresetSelection();
		// The button refresh is posted with a 500 ms delay, so it runs after the font change has
		// settled; without a book view it is skipped.
		if (controller.bookView != null)
			controller.bookView.postDelayed(new DecreaseRunnable(this), 500);
	}
}
