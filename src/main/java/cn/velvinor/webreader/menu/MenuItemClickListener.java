/*
 * Dispatches taps on the reader's menu grid by position. Most entries close the bottom panel and
 * open a sub-screen on the host activity, while position 6 toggles day and night mode in place and
 * redraws the grid. A position outside 0..9 does nothing.
 */
package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.endpage.TocFragment;
import cn.velvinor.webreader.ui.WebReaderActivity;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

	final ReaderMenuFragment menu;

	MenuItemClickListener(ReaderMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			menu.closeMenuPanel();
			Bundle tocArgs = new Bundle();
			tocArgs.putInt("default_tab", 0);
			tocArgs.putInt("readerFlag", 1);
			// A workDir of 1 opens the table of contents under a separate fragment tag. Both
			// variants pass default_tab 0 and readerFlag 1.
			if (menu.workDir == 1) {
				menu.activity.showIydFragment(TocFragment.class,
						"meber_fragment_toc", true, tocArgs);
			} else {
				menu.activity.showIydFragment(TocFragment.class, "fragment_toc", true, tocArgs);
			}
			break;
		case 1:
			menu.closeMenuPanel();
			menu.showErrorFragment();
			break;
		case 2:
			menu.closeMenuPanel();
			menu.shareBook();
			break;
		case 3:
			menu.readerActivity.readerView.dismissPopups();
			menu.closeMenuPanel();
			menu.showReaderLayout();
			break;
		case 4:
			menu.closeMenuPanel();
			menu.showReaderJump();
			break;
		case 5:// light control
			menu.closeMenuPanel();
			menu.showLightFragment();
			break;
		case 6:// day/night mode
			menu.readerActivity.readerView.dismissPopups();
			// Mode 0 is day and 1 is night. Switching to night only refreshes the background,
			// while returning to day reapplies the saved preset colors through ReaderTheme.
			if (WebReaderActivity.getReaderMode() == 0) {
				WebReaderActivity.setReaderMode(1);
				menu.readerActivity.refreshBackground();
			} else {
				WebReaderActivity.setReaderMode(0);
				ReaderTheme.refreshReaderColors(menu.readerActivity, true);
			}
			menu.readerActivity.refreshLayout();
			// The panel stays open here, so the grid is redrawn in place; MenuListAdapter disables
			// position 8 while the mode is 1.
			menu.refreshItems();
			menu.gridAdapter.setCheckedItems(menu.itemEnabled);
			menu.gridAdapter.notifyDataSetChanged();

			break;
		case 7: // font size
			menu.readerActivity.readerView.dismissPopups();

			menu.closeMenuPanel();
			menu.showFontFragment();

			break;
		case 8:// set themes, only in day mode
			menu.readerActivity.readerView.dismissPopups();

			// In night mode the tap is ignored and the panel stays open.
			if (WebReaderActivity.getReaderMode() == 0) {
				menu.closeMenuPanel();
				menu.showBackgroundFragment();
			}
			break;
		case 9: // set more
			menu.closeMenuPanel();
			menu.showMoreFragment();

			break;
		}
	}

}
