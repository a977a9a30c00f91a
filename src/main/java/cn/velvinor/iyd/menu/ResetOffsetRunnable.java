/*
 * A delayed task that pushes the current page offset into the book view, redraws it and refreshes
 * the settings buttons.
 */
package cn.velvinor.iyd.menu;

import com.velvinor.readeriyd.AppPaths;

class ResetOffsetRunnable implements Runnable {
	final ResetOffsetClick owner;

	ResetOffsetRunnable(ResetOffsetClick owner) {
		this.owner = owner;
	}

	public void run() {
		// AppPaths.pageOffset is read when the task runs, not when it was posted. Any change made
		// in the 50 ms delay is therefore the value applied.
		owner.controller.bookView.setOffset(AppPaths.pageOffset);

		owner.controller.bookView.invalidate();
		owner.controller.updateButtonStates();
	}
}
