package cn.velvinor.mupdf;

import android.content.Context;
import android.widget.ImageView;

/** Shows one page of the open PDF; the displayed index is the reading position. */
public class DocView extends ImageView {
	private final MuPDFCore core;
	private int displayedIndex = -1;

	public DocView(Context context, MuPDFCore core) {
		super(context);
		this.core = core;
		setScaleType(ScaleType.FIT_START);
		setAdjustViewBounds(true);
	}

	public int getDisplayedViewIndex() {
		return displayedIndex;
	}

	/** Moves to page index when it lies in the document. */
	public void setDisplayedViewIndex(int index) {
		if (index < 0 || index >= core.countPages())
			return;
		displayedIndex = index;
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		setImageBitmap(core.drawPage(index, width));
	}
}
