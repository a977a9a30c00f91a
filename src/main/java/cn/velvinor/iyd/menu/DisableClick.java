/*
 * A click handler that clears the reader flag, updates the scroll selection, resets and redraws
 * the book view, then refreshes the button states.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderConfig;

class DisableClick implements View.OnClickListener {
	final ReaderSettingsFragment controller;

	DisableClick(ReaderSettingsFragment controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		// Whichever read mode is active, the same steps run: clear the flag, update the scroll
		// selection, then reset the view offset.
		if (ReaderConfig.getReadMode() != 1) {
			ReaderConfig.setFlag(false);
			controller.updateScrollSelection();

			if (controller.bookView != null) {

				// The offset is set to 1 before refresh(true), and invalidate then schedules a
				// redraw with the new layout.
				controller.bookView.setOffset(1);
				controller.bookView.refresh(true);
				controller.bookView.invalidate();

			}
		} else {
			ReaderConfig.setFlag(false);
			controller.updateScrollSelection();
			if (controller.bookView != null) {

				controller.bookView.setOffset(1);
				controller.bookView.refresh(true);
				controller.bookView.invalidate();

			}
		}
		// Runs even when there is no book view, so the buttons always reflect the new flag.
		controller.updateButtonStates();
	}
}
