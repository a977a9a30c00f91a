/*
 * Builds the shelf sort menu on each click, wiring in the header's handler and its own dismiss and
 * sort-select callbacks before showing it.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.ShelfMenuPopup;

/**
 * Opens the sort menu under the sync layout using the current ComBinedBookShelfView.sortMode.
 */
class MenuClickListener2 implements View.OnClickListener {

    final ShelfHeaderView2 host;

    MenuClickListener2(ShelfHeaderView2 host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ShelfMenuPopup sortMenu = new ShelfMenuPopup(host.mContext, ComBinedBookShelfView.sortMode);
        sortMenu.setHandler(host.handler);
        sortMenu.setOnDismissListener(new PopupDismissListener2(this));
        sortMenu.setSortSelectListener(new SortSelectListener(this));

        try {
            // The drop-down is shifted right by a fifth of the sync layout's width, e.g. 100 px
            // for a 500 px layout; the icon background changes only if showing succeeds.
            sortMenu.getPopupWindow().showAsDropDown(host.syncLayout, host.syncLayout.getWidth() / 5, 0);
            host.iconView.setBackgroundResource(2130837642);
        } catch (Exception e) {
        }
    }
}
