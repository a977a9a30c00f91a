/*
 * Routes taps on the reader menu's list to actions on ReaderMenuFragment, chosen by position 0 to
 * 9. Most positions first close the menu with finishPage and then open a sub-screen. In PDF mode,
 * several positions disable anchorView instead. Position 6 toggles the color theme between 0 and
 * 1, then repaints the menu list, the activity and the book view.
 */
package cn.velvinor.iyd.menu;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.iyd.ReaderCallbacks;
import cn.velvinor.iyd.ReaderConfig;
import cn.velvinor.mupdf.MuPDFActivity;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final ReaderMenuFragment panel;
	private final View anchorView;

	MenuItemClickListener(ReaderMenuFragment panel,View anchorView){
		this.panel = panel;
		this.anchorView = anchorView;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {  

		// Positions outside 0 to 9 match no case and do nothing.
		switch (position) {
			case 0:
				panel.finishPage();
				if (panel.pdfMode) {
					panel.showTocFromOutline();
				} else {
					panel.showToc();
				}
				break;
			case 1:
				if (panel.pdfMode) {
					anchorView.setEnabled(false);
				} else {
					panel.finishPage();
					panel.showErrorFragment();
				}
				break;
			case 2:
				// Sharing is skipped in PDF mode, or when status equals either of the two listed
				// strings; anchorView is disabled instead.
				if (panel.pdfMode || "CM_ENDED".equals(panel.status)
					|| "CM_SERIALIZED".equals(panel.status)) {
					anchorView.setEnabled(false);
				} else {
					panel.finishPage();
					panel.share();
				}
				break;
			case 3:
				if (panel.pdfMode) {
					anchorView.setEnabled(false);
				} else {
					panel.finishPage();
					if (panel.activity != null) {
						// Pops the top back-stack entry, when an activity and a fragment manager
						// exist, before the layout screen is shown.
						if (panel.activity.getSupportFragmentManager() != null) {
							panel.activity.getSupportFragmentManager().popBackStack();
						}
					}
					panel.showLayout();
				}
				break;
			case 4:
				panel.finishPage();
				panel.showJump();
				break;
			case 5:
				panel.finishPage();
				panel.showLight();
				break;
			case 6:
				if (panel.pdfMode) {
					Activity pdfActivity = MuPDFActivity.instance;
					if (pdfActivity != null) {
						panel.finishPage();
					}
				} else {
					// Flips the theme: 0 becomes 1 and any other value becomes 0. The list is then
					// reloaded and the adapter is told to redraw, so the menu items pick up the
					// new theme.
					if (ReaderConfig.getColorTheme(panel.readerActivity) == 0) {
						ReaderConfig.setColorTheme(panel.readerActivity, 1);
					} else {
						ReaderConfig.setColorTheme(panel.readerActivity, 0);
					}
					new ReaderCallbacks(panel.readerActivity).applyThemeColors();
					panel.loadItems();
					panel.adapter.setCheckedItems(panel.itemChecked);
					panel.adapter.notifyDataSetChanged();

					if (panel.readerActivity != null) {
						panel.readerActivity.applyTheme();
						panel.readerActivity.refreshPage();
					}

					if (panel.bookView != null) {
						// A full refresh is requested before the invalidate is posted, so the
						// whole page is redrawn rather than part of it.
						panel.bookView.setFullRefresh(true);
						panel.bookView.postInvalidate();
					}
				}
				break;
			case 7:
				panel.finishPage();
				if (panel.pdfMode) {
					Activity pdfActivity = MuPDFActivity.instance;
				} else {
					panel.showFont();
				}
				break;
			case 8:
				if (panel.pdfMode) {
					anchorView.setEnabled(false);
				} else {
					// The background screen opens only in theme 0; in any other theme this tap
					// does nothing.
					if (ReaderConfig.getColorTheme(panel.readerActivity) == 0) {
						panel.finishPage();
						panel.showBackground();
					}
				}
				break;
			case 9:
				if (panel.pdfMode) {
					anchorView.setEnabled(false);
				} else {
					panel.finishPage();
					panel.showMore();
				}

				break;
		}
	}
}
