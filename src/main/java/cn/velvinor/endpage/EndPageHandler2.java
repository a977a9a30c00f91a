/*
 * Handles the messages posted to the end page. Code 5446 is the reply to the book info request
 * from loadBookInfo: it is parsed into the fragment's bookInfo and turned into BookDetail rows for
 * the chapter list, or the error view is shown on failure. Codes 5447 and 5448 carry a row index
 * in arg1 into the parsed arrays. 5447 copies that row into a fresh BookInfo and hands it to
 * downloadBook, and 5448 opens the book by id. All UI it touches lives in the fragment's
 * package-private fields.
 */
package cn.velvinor.endpage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.velvinor.bookcity.BookDetail;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.ServiceRequests;

class EndPageHandler2 extends Handler{
	private final EndPageFragment2 fragment;

	EndPageHandler2(EndPageFragment2 fragment){
		super();
		this.fragment=fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5448:
			// Needs bookInfo from an earlier 5446 reply; the null chapter id is passed to
			// openBook, and openReader does not read it.
			fragment.openBook(fragment.bookInfo.bookIds[msg.arg1], null);
			break;
		case 5446:
			try {
				// arg1 of 1 marks a reply with a body to parse; any other value shows the error
				// layout and hides the main area.
				if (msg.arg1 == 1) {
					if (msg.obj != null) {
						fragment.bookInfo = ServiceRequests.parseRecommendBooks(msg.obj.toString());
						if (fragment.bookInfo != null) {
							fragment.layoutLoading.setVisibility(View.GONE);

							// The arrays are parallel and each is indexed up to bookIds.length, so
							// a shorter array throws and the catch below shows the error layout.
							if (fragment.bookInfo.bookIds != null) {
								fragment.chapterList.setVisibility(View.VISIBLE);
								fragment.chapterListTitle.setVisibility(View.VISIBLE);

								for (int i = 0; i < fragment.bookInfo.bookIds.length; i++) {
									BookDetail item = new BookDetail();
									item.name = fragment.bookInfo.names[i];
									item.bookId = fragment.bookInfo.bookIds[i];
									item.cmBookId = fragment.bookInfo.cmBookIds[i];
									item.chapterId = fragment.bookInfo.chapterIds[i];
									item.cmChapterId = fragment.bookInfo.cmChapterIds[i];
									item.info = fragment.bookInfo.infos[i];
									item.author = fragment.bookInfo.authors[i];
									item.order = fragment.bookInfo.orders[i];
									// "1" maps to ENDED_FLAG; any other value, null included, maps
									// to SERIALIZED_FLAG.
									if ("1".equals(fragment.bookInfo.bookStatuses[i])) {
										item.bookStatus = BookTransformer.ENDED_FLAG;
									} else {
										item.bookStatus = BookTransformer.SERIALIZED_FLAG;
									}
									item.publishDate = fragment.bookInfo.publishDates[i];
									item.wordCount = R.cmdrawable.book_cover_default;
									item.coverUrl = fragment.bookInfo.coverUrls[i];
									fragment.chapterAdapter.addItem(item);
								}
								
								// One listener slot per adapter row, and every slot is left null.
								View.OnClickListener[] listener = new View.OnClickListener[fragment.chapterAdapter.getCount()];
								fragment.chapterList.setListAdapter(fragment.chapterAdapter, listener);
							}
						}
					}else{
						// With no body, the lists, hint and spinner are hidden while the main area
						// stays as loadBookInfo left it.
						fragment.chapterList.setVisibility(View.GONE);
						fragment.textHint.setVisibility(View.GONE);
						fragment.recommendList.setVisibility(View.GONE);
						fragment.chapterListTitle.setVisibility(View.GONE);
						fragment.layoutLoading.setVisibility(View.GONE);
					}
				} else {
					fragment.chapterList.setVisibility(View.GONE);
					fragment.textHint.setVisibility(View.GONE);
					fragment.recommendList.setVisibility(View.GONE);
					fragment.chapterListTitle.setVisibility(View.GONE);
					fragment.layoutLoading.setVisibility(View.VISIBLE);
					fragment.layoutMain.setVisibility(View.GONE);
					fragment.layoutError.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// Any exception in parsing or filling rows falls back to the same error layout as
				// a failed reply.
				e.printStackTrace();
				fragment.chapterList.setVisibility(View.GONE);
				fragment.chapterListTitle.setVisibility(View.GONE);
				fragment.textHint.setVisibility(View.GONE);
				fragment.recommendList.setVisibility(View.GONE);
				fragment.layoutLoading.setVisibility(View.VISIBLE);
				fragment.layoutMain.setVisibility(View.GONE);
				fragment.layoutError.setVisibility(View.VISIBLE);
			}
			break;
		case 5447: {
			// Builds a fresh BookInfo from row arg1, so downloadBook and its status listener hold
			// one book's ids rather than the whole list.
			BookInfo temp = new BookInfo();
			temp.name = fragment.bookInfo.names[msg.arg1];
			temp.bookId = fragment.bookInfo.bookIds[msg.arg1];
			temp.chapterId = fragment.bookInfo.chapterIds[msg.arg1];
			temp.cmBookId = fragment.bookInfo.cmBookIds[msg.arg1];
			temp.cmChapterId = fragment.bookInfo.cmChapterIds[msg.arg1];
			temp.coverUrl = fragment.bookInfo.coverUrls[msg.arg1];
			temp.author = fragment.bookInfo.authors[msg.arg1];
			temp.bookStatus = fragment.bookInfo.bookStatuses[msg.arg1];
			temp.info = fragment.bookInfo.infos[msg.arg1];
			temp.publishDate = fragment.bookInfo.publishDates[msg.arg1];
			
			fragment.downloadBook(temp);
			}
			break;
		default:
			break;
		}
	}
}
