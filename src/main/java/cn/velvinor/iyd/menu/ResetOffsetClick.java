package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderConfig;
import com.velvinor.readeriyd.AppPaths;

/**
 * A click handler that zeroes the page offset in memory and in the stored config, selects color
 * option 0, then re-applies the offset to the book view 50 ms later.
 */
class ResetOffsetClick implements View.OnClickListener {
	final ReaderSettingsFragment controller;

	ResetOffsetClick(ReaderSettingsFragment controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		// The in-memory value is cleared first because ResetOffsetRunnable reads
		// AppPaths.pageOffset when it runs.
		AppPaths.pageOffset = 0;
		ReaderConfig.setPageOffset(0);

		controller.selectColorOption(0);
		if (controller.bookView != null) {
			// Without a book view nothing is posted, and the view keeps its old offset until it is
			// next laid out.
			controller.bookView.postDelayed(new ResetOffsetRunnable(this), 50L);

		}
	}
}
