package cn.velvinor.bookcity;

/**
 * The table of contents of a book sold by chapter (feeType 1, secondListView): the rows of
 * ChapterListAdapter, each keeping its own chapter's feeType.
 */
class SecondChapterListAdapter extends ChapterListAdapter {

	public SecondChapterListAdapter(ChapterListController owner) {
		super(owner);
		reloadItems();
	}
}
