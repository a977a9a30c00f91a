/*
 * Handles SDK responses for one package download on the given looper, moving a CMPackageDownloader
 * through book info, chapter list and chapter content. Message 41 carries book detail. It is
 * parsed into the owner's task, and then either the whole content or a single chapter is
 * requested. Message 5445 carries a chapter list. Cached flags are updated, the chapter after
 * params.chapterId is looked up, and both params and the task advance to it before its content is
 * read. Failures and the end of the book are reported to the DownloadCallback.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.velvinor.bookcity.ChapterCache;
import cn.velvinor.data.ChapterLookup;
import cn.velvinor.service.http.ChapterInfo2;
import cn.velvinor.service.http.ChapterResult;
import cn.velvinor.service.http.ServiceRequests;

class DownloadHandler extends Handler {
	/**
	 * Changed in place at each advance, so it names the chapter most recently requested.
	 */
	private final PackageInfo params;
	private final DownloadCallback listener;
	final CMPackageDownloader owner;
	private final Context context;

	DownloadHandler(CMPackageDownloader owner, Looper looper,
			DownloadCallback listener, PackageInfo params, Context context) {
		super(looper);
		this.owner = owner;
		this.listener = listener;
		this.params = params;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		CMPackageDownloader.log("downloadPackage: msg.what = " + msg.what);
		ChapterResult result;
		switch (msg.what) {
		case 5445:
			CMPackageDownloader.log("downloadPackage: TAG_UPDATE_CM_CHAPTERS");
			// Only arg1 == 1 with a body is acted on; any other message is ignored and the
			// listener is not told.
			if (msg.arg1 == 1 && msg.obj != null) {
				result = ServiceRequests.parseChapterDetail(msg.obj.toString(),
						params.bookId, params.cmBookId, context);
				// A null, empty or chapterless parse result is treated as being past the last
				// page.
				if (result == null || result.chapters == null || result.chapters.length == 0) {
					CMPackageDownloader.log("downloadPackage: TAG_UPDATE_CM_CHAPTERS; 尾页");
					this.listener.onNoNextChapter(this.owner.task);
				} else {
					ChapterCache.getInstance().updateCachedFlags(result.chapters, params.bookId);
					final ChapterInfo2 chapterInfo = ChapterLookup.getNextChapter(params.bookId, params.chapterId);
					if (chapterInfo == null) {
						this.listener.onNoNextChapter(this.owner.task);
						CMPackageDownloader.log("downloadPackage: TAG_UPDATE_CM_CHAPTERS; nextChapter == null");
					} else {
						// A next chapter without a CM id is skipped: no read is issued and the
						// listener is not called.
						if (!TextUtils.isEmpty(chapterInfo.cmChapterId)) {
							// Task and params are updated together, so the next chapter-list
							// message looks up from the new position. Example: with
							// params.chapterId c10 and next chapter c11, both become c11 before
							// c11's content is read.
							owner.task.chapterId = params.chapterId = chapterInfo.chapterId;
							owner.task.cmChapterId = params.cmChapterId = chapterInfo.cmChapterId;
							CMPackageDownloader.log("downloadPackage: TAG_UPDATE_CM_CHAPTERS; readChapterContent");
							owner.readChapterContent(params.cmBookId, params.cmChapterId, owner.chapterInfoHandler);
						}
					}
				}
			}
			break;
		case 41:
			if (msg.arg1 == 1 && msg.obj != null) {
				// The parse result is stored on the task even when it is null, and the null check
				// follows.
				owner.task.bookInfo = ServiceRequests.parseBookDetailAlt(msg.obj.toString());
				if (owner.task.bookInfo == null) {
					CMPackageDownloader.log("downloadPackage: result.bookInfo == null");
					this.listener.onBookInfoFailed(this.owner.task);
					break;
				}
				// An empty CM chapter id also leads to a whole-content download, because there is
				// no single chapter to request.
				if (params.isDownloadAll || TextUtils.isEmpty(params.cmChapterId)) {
					CMPackageDownloader.log("downloadPackage: 41;isDownloadAllChapter = true readContent");
					owner.downloadContent(params.cmBookId, owner.contentHandler);
				} else {
					CMPackageDownloader.log("downloadPackage: 41;isDownloadAllChapter = false readChapterContent");
					owner.readChapterContent(params.cmBookId, params.cmChapterId, owner.chapterInfoHandler);
				}
			}
			break;
		}
		super.handleMessage(msg);
	}
}
