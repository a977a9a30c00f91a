/*
 * On click, sets the current shelf tag to 全部 and, when the shelf view exists, selects all and
 * reloads its data.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserSession;

class SelectAllClickListener implements View.OnClickListener {

    final CombinedLastReadListViewShelf owner;

    SelectAllClickListener(CombinedLastReadListViewShelf arg1) {
        super();
        owner = arg1;
    }

    @Override
    public void onClick(View arg0) {
        // The tag is set even when the shelf view is null.
        UserSession.setCurSelTag("全部");
        if (ComBinedBookShelfView.instance != null) {
            ComBinedBookShelfView.instance.selectAll();
            // Reloads after selectAll, with the flag true.
            ComBinedBookShelfView.instance.refreshData(true);
        }
    }

}
