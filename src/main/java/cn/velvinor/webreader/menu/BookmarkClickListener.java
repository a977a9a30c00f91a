/*
 * Toggles a bookmark on the page the reader is showing. It closes the menu, labels the current
 * position with its chapter title and page number, and then either removes the existing note or
 * saves a new bookmark. The note store is chosen by the fragment's workDir, and a toast reports
 * whether the bookmark was added or deleted.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.provider.sync.NoteDatabase;
import cn.velvinor.provider.sync.NoteStore;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.reader.ReaderInfo;

class BookmarkClickListener implements View.OnClickListener {
    final ReaderMenuFragment menuFragment;

    BookmarkClickListener(ReaderMenuFragment fragment) {
        this.menuFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The menu is closed before anything else, so it closes even when there is no current
        // position and the method returns early.
        this.menuFragment.closeMenuPanel();
        ReaderInfo info = this.menuFragment.readerActivity.readerView.getCurrentMark();
        if (info == null) {
            return;
        }
        // The label is the chapter title followed by the page in "（第N页）" form, with the zero-based
        // page index shown one-based: title "Ch 3" at index 4 gives "Ch 3（第5页）". String.valueOf
        // turns a null title into "null".
        String title = this.menuFragment.readerActivity.readerView.getChapterInfo(info.getChapterId()).title;
        StringBuilder builder = new StringBuilder(String.valueOf(title)).append("（第");
        int pageNumber = info.getPageIndex() + 1;
        title = builder.append(pageNumber).append("页）").toString();
        info.setLabel(title);
        if (info != null) {
            // A workDir of 1 uses NoteDatabase; any other value uses NoteStore, the same split
            // ReaderMenuFragment uses for its bookmark icon.
            if (this.menuFragment.workDir == 1) {
                if (NoteDatabase.getInstance().hasNote(info)) {
                    NoteDatabase.getInstance().removeBookmark(info, true);
                    ToastUtil.makeText("删除书签成功", 0).show();
                } else {
                    NoteDatabase.getInstance().saveNote(info, NoteType.BOOKMARK);
                    ToastUtil.makeText("添加书签成功", 0).show();
                }
            } else if (NoteStore.getInstance().hasNote(info)) {
                NoteStore.getInstance().removeBookmark(info, true);
                ToastUtil.makeText("删除书签成功", 0).show();
            } else {
                NoteStore.getInstance().saveNote(info, NoteType.BOOKMARK, true);
                ToastUtil.makeText("添加书签成功", 0).show();
            }
        }

    }
}
