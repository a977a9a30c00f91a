/*
 * Handles the end page's messages on the UI thread. Message 41 carries the book detail response:
 * on success it is parsed into fragment.bookInfo, and its parallel arrays become rows for the two
 * lists, each list shown only when its array is present. A failed request or any exception
 * switches to the error layout. Messages 10 and 11 pick a row by arg1 from the parsed arrays,
 * either building a BookInfo for downloadBook or opening the book directly. Other codes are
 * ignored.
 */
package cn.velvinor.endpage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.velvinor.bookcity.BookDetail;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.ServiceRequests;

class EndPageHandler extends Handler {
    final EndPageFragment fragment;
    
    EndPageHandler(EndPageFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
        case 41:
            try {
                // An arg1 of 1 marks a successful request; any other value is treated as a
                // failure.
                if (paramMessage.arg1 == 1) {
                    if (paramMessage.obj != null) {
                        // The parsed info replaces any earlier one, so shareToWeibo and messages
                        // 10 and 11 see the latest response. If parsing gives null, no view
                        // changes here and the loading layout stays up.
                        fragment.bookInfo = ServiceRequests.parseBookDetail(paramMessage.obj.toString());
                        if (fragment.bookInfo != null) {
                            fragment.loadingLayout.setVisibility(View.GONE);
                            if (fragment.bookInfo.bookIds != null) {
                                fragment.chapterListView.setVisibility(View.VISIBLE);
                                fragment.recommendTitle.setVisibility(View.VISIBLE);
                                // Each row reads index j from several arrays, so they must be at
                                // least as long as bookIds; otherwise the exception path shows the
                                // error layout.
                                for (int j = 0; j < fragment.bookInfo.bookIds.length; j++) {
                                    BookDetail bookInfo = new BookDetail();
                                    bookInfo.name = fragment.bookInfo.names[j];
                                    bookInfo.bookId = fragment.bookInfo.bookIds[j];
                                    bookInfo.info = fragment.bookInfo.infos[j];
                                    bookInfo.author = fragment.bookInfo.authors[j];
                                    bookInfo.bookStatus = fragment.bookInfo.bookStatuses[j];
                                    bookInfo.chapterCount = fragment.bookInfo.chapterCounts[j];
                                    bookInfo.fileSize = (int) fragment.bookInfo.fileSizes[j];
                                    // statuses holds strings, and a non-numeric one throws and
                                    // sends the whole response to the error path.
                                    bookInfo.status = Integer.parseInt(fragment.bookInfo.statuses[j]);
                                    bookInfo.publishDate = fragment.bookInfo.publishDates[j];
                                    bookInfo.wordCount = 2130837589;
                                    bookInfo.coverUrl = fragment.bookInfo.coverUrls[j];
                                    fragment.chapterAdapter.addItem(bookInfo);
                                }
                                // An array of null listeners sized to the adapter count is passed
                                // here; only the recommendation list below gets real listeners.
                                View.OnClickListener[] arrayOfOnClickListener = new View.OnClickListener[fragment.chapterAdapter
                                        .getCount()];
                                // The adapter is handed over after all rows are added, so the list
                                // is built once per response.
                                fragment.chapterListView.setListAdapter(fragment.chapterAdapter, arrayOfOnClickListener);
                            }
                            if (fragment.bookInfo.categories != null) {
                                fragment.recommendListTitle.setVisibility(View.VISIBLE);
                                fragment.recommendListView.setVisibility(View.VISIBLE);
                                // names, ids, incipits, previewUrls and downNums come from the
                                // same similarRecommBook entries as categories.
                                for (int i = 0; i < fragment.bookInfo.categories.length; i++) {
                                    cn.velvinor.bookcity.BookInfo localBookInfo = new cn.velvinor.bookcity.BookInfo();
                                    localBookInfo.category = fragment.bookInfo.categories[i];
                                    localBookInfo.title = fragment.bookInfo.names[i];
                                    localBookInfo.subtitle = fragment.bookInfo.ids[i];
                                    localBookInfo.desc = fragment.bookInfo.incipits[i];
                                    localBookInfo.coverUrl = fragment.bookInfo.previewUrls[i];
                                    localBookInfo.readCount = fragment.bookInfo.downNums[i];
                                    fragment.recommendAdapter.addItem(localBookInfo);
                                }
                                // The count is taken after adding, so it covers every row the
                                // adapter holds.
                                int j = fragment.recommendAdapter.getCount();
                                View.OnClickListener[] arrayOfOnClickListener = new View.OnClickListener[j];
                                // Each listener gets the name and book id at the same index as
                                // its row.
                                for (int k = 0; k < j; k++) {
                                    arrayOfOnClickListener[k] = new RecommendItemHelper(fragment, fragment.bookInfo.names[k],
                                            fragment.bookInfo.ids[k]).createClickListener();
                                }
                                fragment.recommendListView.setGatherAdapter(fragment.recommendAdapter,
                                        arrayOfOnClickListener);
                            }
                        }
                        return;
                    }
                    // A success with no body hides loading and both lists but keeps the content
                    // layout, so the page shows only its header and buttons.
                    fragment.chapterListView.setVisibility(View.GONE);
                    fragment.recommendListTitle.setVisibility(View.GONE);
                    fragment.recommendListView.setVisibility(View.GONE);
                    fragment.recommendTitle.setVisibility(View.GONE);
                    fragment.loadingLayout.setVisibility(View.GONE);
                    return;
                }
                // In the failure path the content layout is swapped for the error layout, whose
                // retry button calls reloadBookInfo again; loadingLayout is set visible as well.
                fragment.chapterListView.setVisibility(View.GONE);
                fragment.recommendListTitle.setVisibility(View.GONE);
                fragment.recommendListView.setVisibility(View.GONE);
                fragment.recommendTitle.setVisibility(View.GONE);
                fragment.loadingLayout.setVisibility(View.VISIBLE);
                fragment.contentLayout.setVisibility(View.GONE);
                fragment.errorLayout.setVisibility(View.VISIBLE);
                return;
            } catch (Exception localException) {
                // Any exception during parsing or row building ends in the same error state as a
                // failed request.
                localException.printStackTrace();
                fragment.chapterListView.setVisibility(View.GONE);
                fragment.recommendTitle.setVisibility(View.GONE);
                fragment.recommendListTitle.setVisibility(View.GONE);
                fragment.recommendListView.setVisibility(View.GONE);
                fragment.loadingLayout.setVisibility(View.VISIBLE);
                fragment.contentLayout.setVisibility(View.GONE);
                fragment.errorLayout.setVisibility(View.VISIBLE);
                return;
            }
        case 11:
            // arg1 is the row index into bookIds, and openBook is given a null chapter.
            fragment.openBook(fragment.bookInfo.bookIds[paramMessage.arg1], null);
            return;
        case 10:
            // Copies the selected row's fields from the parallel arrays into a new BookInfo;
            // downloadBook itself reads only its bookId.
            BookInfo localBookInfo = new BookInfo();
            localBookInfo.name = fragment.bookInfo.names[paramMessage.arg1];
            localBookInfo.bookId = fragment.bookInfo.bookIds[paramMessage.arg1];
            localBookInfo.coverUrl = fragment.bookInfo.coverUrls[paramMessage.arg1];
            localBookInfo.author = fragment.bookInfo.authors[paramMessage.arg1];
            localBookInfo.summary = fragment.bookInfo.summaries[paramMessage.arg1];
            localBookInfo.bookStatus = fragment.bookInfo.bookStatuses[paramMessage.arg1];
            localBookInfo.info = fragment.bookInfo.infos[paramMessage.arg1];
            localBookInfo.publishDate = fragment.bookInfo.publishDates[paramMessage.arg1];
            localBookInfo.fileSize = fragment.bookInfo.fileSizes[paramMessage.arg1];
            localBookInfo.status = fragment.bookInfo.statuses[paramMessage.arg1];
            localBookInfo.chapterCount = fragment.bookInfo.chapterCounts[paramMessage.arg1];
            fragment.downloadBook(localBookInfo);
            return;
        }
    }
}
