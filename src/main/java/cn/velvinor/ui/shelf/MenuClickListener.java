/*
 * Each tap on the header's menu area builds a new ShelfPopupMenu for the global shelf view and
 * shows it below that area; an exception while showing is dropped.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.ui.ShelfPopupMenu;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;

class MenuClickListener implements View.OnClickListener {

    final ShelfHeaderView header;

    MenuClickListener(ShelfHeaderView header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        ShelfPopupMenu shelfpopupmenu = new ShelfPopupMenu(
                header.mContext,
                ComBinedBookShelfView.instance);
        try {
            shelfpopupmenu.getPopupWindow().showAsDropDown(header.menuLayout);
            return;
        } catch (Exception e) {
            return;
        }
    }
}
