/*
 * Toggles a bookmark at the reader's current position from the menu's bookmark button and shows a
 * toast for the add or the removal.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.ui.ToastUtil;

class BookmarkClickListener implements View.OnClickListener {
    final ReaderMenuFragment fragment;

    BookmarkClickListener(ReaderMenuFragment readermenufragment) {
        fragment = readermenufragment;
    }

    public void onClick(View view) {
        if (fragment.isBookmarked()) {
            fragment.removeBookmark();
            ToastUtil.makeText(R.string.bookmark_cancel, 0).show();
        } else {
            fragment.addBookmark();
            ToastUtil.makeText(R.string.bookmark_add, 0).show();
        }
        // Rereads the store, so the image shows the real outcome.
        fragment.updateIcons();
    }
}
