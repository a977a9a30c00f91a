/*
 * Passes chapter download callbacks on to the service. A finished chapter is checked for null info
 * and an empty book id, reporting 601 or 602, before handleChapterDownloadFinished runs. A failure
 * is passed on with no check.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.chapter.ChapterInfo2;
import cn.velvinor.bookdownload.chapter.ChapterDownloadListener;

class ChapterListener implements ChapterDownloadListener {

	final BookDownloadService service;

	ChapterListener(BookDownloadService service) {
		this.service = service;
	}

	@Override
	public void onChapterDownloadFinished(ChapterInfo2 info) {
		service.log("downloadChapter onChapterDownloadFinished strat");
		if (info == null) {
			service.log("downloadChapter info = null");
			service.showMsg("错误码:" + ErrorCodes.errChapterInfoNull);
		} else if (info.bookId == null || info.bookId.equals("")) {
			service.log("downloadChapter info.bookId  = null");
			service.showMsg("错误码:" + ErrorCodes.errChapterBookIdNull);
		} else {
			BookDownloadService.handleChapterDownloadFinished(service, info);
			service.log("downloadChapter info.bookId end");
		}
	}

	@Override
	public void onChapterDownloadFail(ChapterInfo2 info) {
		// Unlike the finished path, info can reach handleChapterDownloadFail as null here.
		service.log("downloadChapter onChapterDownloadFail");
		BookDownloadService.handleChapterDownloadFail(service, info);
	}
}
