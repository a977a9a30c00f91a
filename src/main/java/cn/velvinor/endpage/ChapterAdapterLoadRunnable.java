/*
 * Loads a volume's chapters into the catalog lists through a CmChapterList kept on the owning
 * CatalogView, then clears the loading state. The list object is created on first use and
 * refreshed with the new chapters on later runs, after readArguments has received the book id,
 * book info and chapter id. The placeholder, refresh indicator, progress dialog and book view are
 * then handled as in the book-list path.
 */
package cn.velvinor.endpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.Arrays;

import cn.velvinor.bookcity.CmChapterList;
import cn.velvinor.service.http.ChapterResult;

class ChapterAdapterLoadRunnable implements Runnable {
    final CatalogView owner;
    private final ChapterResult volumeInfo;

    ChapterAdapterLoadRunnable(CatalogView view, ChapterResult volume) {
        this.owner = view;
        this.volumeInfo = volume;
    }

    @Override
    public void run() {
        boolean firstBuild = false;
        // The list is built once, and only when readerActivity is set; firstBuild selects setup over
        // refresh.
        if (owner.cmFragment == null) {
            firstBuild = true;
            if (owner.readerActivity != null) {
                owner.cmFragment = new CmChapterList(owner.readerActivity, Arrays.asList(this.volumeInfo.chapters),
                        owner.secondaryListView, owner.chapterListView);
            }
        }
        // No fee type is put here, so bookInfo is only stored and not read.
        Bundle args = new Bundle();
        args.putString("bookid", owner.bookId);
        args.putSerializable("bookinfo", owner.bookInfo);
        args.putString("chapterid", owner.chapterId);

        owner.secondaryListView.setVisibility(ListView.VISIBLE);
        owner.chapterListView.setVisibility(ListView.VISIBLE);
        // cmFragment stays null when only webReaderActivity is set, so list filling is skipped
        // while the cleanup below still runs.
        if (owner.cmFragment != null) {
            owner.cmFragment.readArguments(args);
            if (firstBuild) {
                owner.cmFragment.setupChapterList();
            } else {
                owner.cmFragment.setChapters(Arrays.asList(this.volumeInfo.chapters));
                owner.cmFragment.refreshChapterList();
            }
        }
        // The placeholder goes away only when a visible list has at least one row.
        if (owner.emptyScroll != null && owner.emptyLayout != null) {
            if (owner.secondaryListView != null && owner.secondaryListView.getCount() != 0
                    && owner.secondaryListView.getVisibility() == ListView.VISIBLE) {
                owner.emptyScroll.setVisibility(ScrollView.GONE);
                owner.emptyLayout.setVisibility(View.GONE);
            } else if (owner.chapterListView != null && owner.chapterListView.getCount() != 0
                    && owner.chapterListView.getVisibility() == ListView.VISIBLE) {
                owner.emptyScroll.setVisibility(ScrollView.GONE);
                owner.emptyLayout.setVisibility(View.GONE);
            }
        }
        // This cleanup runs in both branches above, so the spinner and dialog are closed whether
        // or not a list was built.
        owner.stopRefresh();
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
        if (owner.bookView != null) {
            owner.bookView.resetLayout();
            owner.bookView.setNeedRedraw(true);
            owner.bookView.invalidate();
        }
    }
}
