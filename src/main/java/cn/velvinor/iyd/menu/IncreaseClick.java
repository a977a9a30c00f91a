/*
 * A click handler that closes the current page, raises the font offset by one, refreshes the
 * preset selection, then updates the buttons half a second later.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class IncreaseClick implements View.OnClickListener {
	final ReaderSettingsFragment controller;

	IncreaseClick(ReaderSettingsFragment controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {

		// finishPage runs before the font changes, so the offset change starts from a closed page.
		controller.finishPage();
		if (controller.readerActivity != null) {
			controller.readerActivity.setFontOffset(1);
		}
		controller.updatePresetSelection();
		// Delayed 500 ms so the button refresh runs after the font change; skipped when there is
		// no book view.
		if (controller.bookView != null)
			controller.bookView.postDelayed(new IncreaseRunnable(this), 500);
	}
}
