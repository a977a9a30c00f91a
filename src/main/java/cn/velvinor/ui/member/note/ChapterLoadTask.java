/*
 * A runnable that shows a book's chapter list in the purchaser's two list views and then ends the
 * loading state. On the first run it builds a ChapterListController from the chapter array. Later
 * runs reuse that controller, swap in the new list and refresh its adapters. It hides the empty
 * and progress views when either list has rows, dismisses the loading dialog and clears the reader
 * view so that it redraws.
 */
package cn.velvinor.ui.member.note;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.bookcity.ChapterListController;
import cn.velvinor.service.http.ChapterList;

import java.util.Arrays;

class ChapterLoadTask implements Runnable {
	final ChapterPurchaser purchaser;
	private final ChapterList chapterList;

	ChapterLoadTask(ChapterPurchaser purchaser,
			ChapterList chapterList) {
		this.purchaser = purchaser;
		this.chapterList = chapterList;
	}

	public void run() {
		// Records whether the controller was created here, which decides between setupAdapters and
		// a list swap plus refresh below.
		boolean isNewController = false;
		if (this.purchaser.chapterListController == null) {
			// The activity is preferred as the controller's context; fallbackContext is used only
			// when no activity is set.
			if (this.purchaser.activity != null) {
				this.purchaser.chapterListController = new ChapterListController(this.purchaser.activity,
						Arrays.asList(this.chapterList.chapters),
						this.purchaser.chapterListListener, 1,this.purchaser.primaryListView, this.purchaser.secondaryListView);
			} else {
				this.purchaser.chapterListController = new ChapterListController(
						this.purchaser.fallbackContext,
						Arrays.asList(this.chapterList.chapters),
						this.purchaser.chapterListListener, 1, this.purchaser.primaryListView, this.purchaser.secondaryListView);
			}
			isNewController = true;
		}

		Bundle bundle = new Bundle();
		bundle.putString("bookid", this.purchaser.bookId);
		bundle.putSerializable("bookinfo", this.purchaser.bookInfo);
		// purchaser.bookInfo is dereferenced here, so it must be set before this task runs.
		bundle.putInt("feetype", this.purchaser.bookInfo.feeType);
		bundle.putString("chapterid", this.purchaser.chapterId);
		bundle.putString("wherecome", "reader");
		this.purchaser.primaryListView.setVisibility(View.VISIBLE);
		this.purchaser.secondaryListView.setVisibility(View.VISIBLE);
		// readArguments runs before setupAdapters or refreshAdapters, so the adapters are built
		// with the current book id, fee type and chapter id.
		this.purchaser.chapterListController.readArguments(bundle);// 传递参数到章节列表
		if (isNewController) {
			this.purchaser.chapterListController.setupAdapters();
		} else {
			this.purchaser.chapterListController.setChapterList(Arrays
					.asList(this.chapterList.chapters));
			this.purchaser.chapterListController.refreshAdapters();
		}
		// The primary list is checked first, then the secondary; when both are empty, the empty
		// and progress views keep their current visibility.
		if (this.purchaser.primaryListView != null
				&& this.purchaser.primaryListView.getCount() != 0
				&& this.purchaser.primaryListView.getVisibility() == View.VISIBLE) {
			this.purchaser.emptyView.setVisibility(View.GONE);
			this.purchaser.progressView.setVisibility(View.GONE);
		} else if (this.purchaser.secondaryListView != null
				&& this.purchaser.secondaryListView.getCount() != 0
				&& this.purchaser.secondaryListView.getVisibility() == View.VISIBLE) {
			this.purchaser.emptyView.setVisibility(View.GONE);
			this.purchaser.progressView.setVisibility(View.GONE);
		}

		this.purchaser.stopLoading();
		if (this.purchaser.loadingDialog != null) // 请求后立即关闭
			this.purchaser.loadingDialog.dismiss();// 消失

		if (this.purchaser.readerView != null) {
			this.purchaser.readerView.clearContent();
			this.purchaser.readerView
					.setRedrawNeeded(true);
			this.purchaser.readerView.invalidate();
		}
	}
}
