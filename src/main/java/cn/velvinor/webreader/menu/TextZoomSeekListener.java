package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

/** The free size slider: shows the value while dragging and applies it on release. */
class TextZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
	final FontSettingsFragment owner;

	TextZoomSeekListener(FontSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		owner.sizeLabel.setText("字体大小  " + progress + "/100");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		owner.applyTextZoom(seekBar.getProgress());
	}
}
