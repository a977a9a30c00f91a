/*
 * Fills the catalog's two chapter lists from a fetched ChapterList and then clears the loading
 * state of the owning CatalogView, whose fields it reads and writes directly. It builds or reuses
 * owner.bookFragment, hands it the book and chapter ids in a Bundle, and then either sets up or
 * refreshes its adapters. After that it hides the empty placeholder when a list has rows, stops
 * the refresh indicator, dismisses any progress dialog and makes the book view lay out and redraw.
 * Because it changes views, it has to run on the thread that owns them.
 */
package cn.velvinor.endpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.Arrays;

import cn.velvinor.bookcity.ChapterListController;
import cn.velvinor.service.http.ChapterList;

class BookListLoadRunnable implements Runnable {
    final CatalogView owner;
    private final ChapterList chapterInfo;

    BookListLoadRunnable(CatalogView view, ChapterList chapter) {
        this.owner = view;
        this.chapterInfo = chapter;
    }

    @Override
    public void run() {
        boolean firstBuild = false;
        // The controller is built once and reused; firstBuild records a first build so adapters are
        // created rather than refreshed.
        if (owner.bookFragment == null) {
            firstBuild = true;
            // The controller takes whichever host activity is set, and readerActivity wins when
            // both are present.
            if (owner.readerActivity != null) {
                owner.bookFragment = new ChapterListController(owner.readerActivity, Arrays.asList(this.chapterInfo.chapters),
                        owner.viewMode, 0, owner.secondaryListView, owner.chapterListView);
            } else {
                owner.bookFragment = new ChapterListController(owner.webReaderActivity,
                        Arrays.asList(this.chapterInfo.chapters), owner.viewMode, 0, owner.secondaryListView,
                        owner.chapterListView);
            }
        }
        // readArguments below reads these keys; feeType is read from bookInfo here, so bookInfo
        // must be non-null.
        Bundle args = new Bundle();
        args.putString("bookid", owner.bookId);
        args.putSerializable("bookinfo", owner.bookInfo);
        args.putInt("feetype", owner.bookInfo.feeType);
        args.putString("chapterid", owner.chapterId);
        args.putString("wherecome", "reader");

        // The lists are shown before they are filled, so the visibility checks further down see
        // them as visible.
        owner.secondaryListView.setVisibility(ListView.VISIBLE);
        owner.chapterListView.setVisibility(ListView.VISIBLE);
        owner.bookFragment.readArguments(args);
        if (firstBuild) {
            owner.bookFragment.setupAdapters();
        } else {
            owner.bookFragment.setChapterList(Arrays.asList(this.chapterInfo.chapters));
            owner.bookFragment.refreshAdapters();
        }
        // The placeholder is hidden only when a visible list has at least one row; if both lists
        // are empty it keeps its current state.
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
        owner.stopRefresh();
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
        // The layout is reset and the redraw flag set before invalidate, so the repaint uses a
        // fresh layout.
        if (owner.bookView != null) {
            owner.bookView.resetLayout();
            owner.bookView.setNeedRedraw(true);
            owner.bookView.invalidate();
        }
    }
}
