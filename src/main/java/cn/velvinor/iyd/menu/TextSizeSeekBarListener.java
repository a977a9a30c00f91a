package cn.velvinor.iyd.menu;

import android.widget.SeekBar;

import cn.velvinor.iyd.ReaderConfig;

/**
 * Dragging the size bar shows the value; letting go makes it the size (tab 5) and redraws.
 */
class TextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final TextSettingsFragment menu;

	TextSizeSeekBarListener(TextSettingsFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		menu.currentProgress = progress;
		if (menu.progressLabel != null) {
			menu.progressLabel.setText(String.valueOf(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A size of 0 would draw nothing, so the smallest size is 1.
		int size = Math.max(1, seekBar.getProgress());
		ReaderConfig.setTextSizeLevel(5);
		menu.selectTab(5);
		menu.applyTextSize(size);
		menu.savedProgress = size;
		menu.refresh();
	}
}
