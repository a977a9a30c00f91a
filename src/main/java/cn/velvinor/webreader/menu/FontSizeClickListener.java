package cn.velvinor.webreader.menu;

import android.view.View;

/**
 * Font size buttons: the first three pick the small, medium and large preset, the sixth opens the
 * free size slider.
 */
class FontSizeClickListener implements View.OnClickListener {
	/** As slider progress: applyTextZoom makes them the note sizes 11.25, 14.5 and 18.75. */
	private static final float[] NOTE_SIZES = { 12.5f, 19f, 27.5f };
	final FontSettingsFragment owner;

	FontSizeClickListener(FontSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int index = id == R.id.font_size_1 ? 0 : id == R.id.font_size_2 ? 1 : id == R.id.font_size_3 ? 2
				: id == R.id.font_size_4 ? 3 : id == R.id.font_size_5 ? 4 : 5;
		owner.selectFontSizeButton(index);
		owner.saveFontSizeIndex(index);
		if (index > 2) {
			owner.toggleSizePanel();
		} else if (owner.type != 0) {
			owner.applyTextZoom(NOTE_SIZES[index]);
		} else if (owner.readerActivity != null) {
			owner.readerActivity.refreshLayout();
		}
	}
}
