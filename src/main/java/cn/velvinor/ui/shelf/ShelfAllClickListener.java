/*
 * Switches the combined shelf back to the all-books tag when clicked, then reloads it so it shows
 * every book.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserSession;

class ShelfAllClickListener implements View.OnClickListener {
    final GridViewShelf shelf;

    ShelfAllClickListener(GridViewShelf shelf2) {
        this.shelf = shelf2;
    }

    @Override
    public void onClick(View v) {
        // The view state is reset before the tag changes. The tag is then set before reload,
        // because ShelfDataLoader reads the current tag from UserSession when it runs.
        ComBinedBookShelfView.instance.resetState();
        UserSession.setCurSelTag("全部");
        ComBinedBookShelfView.instance.reload(true);
    }
}
