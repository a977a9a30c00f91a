/*
 * Click handler for a chapter row that is not yet downloaded. It records the chapter as the
 * controller's selection and then asks the controller to download it.
 */
package cn.velvinor.bookcity;

import android.view.View;

class ChapterClickListener implements View.OnClickListener {

	final ChapterListController owner;

	int chapterIndex;

	String chapterId;

	public ChapterClickListener(ChapterListController owner, int index, String chapterid) {
		this.owner = owner;
		chapterIndex = index;
		chapterId = chapterid;
	}

	@Override
	public void onClick(View v) {
		// The selection fields are set before downloadChapter runs, so they hold this chapter even
		// if the download is refused.
		owner.selectedChapterId = chapterId;
		owner.selectedPosition = chapterIndex;
		owner.downloadChapter(chapterIndex, chapterId);
	}
}
