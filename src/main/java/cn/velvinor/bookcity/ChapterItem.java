/*
 * One row of the chapter list: the chapter's position, name, fee type, id and a download state
 * code, plus its controller.
 */
package cn.velvinor.bookcity;

class ChapterItem {

	final ChapterListController owner;

	ChapterItem(ChapterListController owner) {
		this.owner = owner;
	}

	public int itemType;

	public int index;

	public String name;

	public int feeType;

	public String chapterId;

	public int downloadState;
}
