/*
 * Serializable record of one book entry; string fields default to empty and downloadId to -1.
 * Identity rests on bookId alone, because equals and hashCode both use only that field. Two items
 * with the same id but different names therefore count as one in sets and maps.
 */
package cn.velvinor.bookcity;

import java.io.Serializable;

public class BookListItem implements Serializable {
	/**
	 * bookId drives equals and hashCode, so changing it while the item sits in a HashSet or
	 * HashMap leaves the item filed under its old hash.
	 */
	public String bookId = "";

	public String name = "";

	public String author = "";

	public String bookStatus = "";

	public String url = "";

	public long date;

	public String icon = "";

	public String description = "";

	public String summary = "";

	public String tag = "";

	public long size;

	public String publisher = "";

	public int readCount;

	public int chapterCount;

	public String language = "";

	public String cover = "";

	public int sortId;

	public String sortLetter = "";

	/**
	 * Starts at -1 until a download id is assigned.
	 */
	public long downloadId = -1;

	public ChapterPosition positionFlag;

	public BookSectionType sortType;
	
	public int pageCount;
	
	public String remark = "";

	public String source = "";

	public String bookType = "";

	public String category = "";

	public String categoryId = "";

	public String subTag = "";

	public String localId = "";

	public String lastChapterId = "";

	public String lastChapterName = "";

	public int readPercent;

	public int readOffset;

	public int downloadState;

	public int shelfState;

	public int isLocal;

	@Override
	public boolean equals(Object o) {
		if (o instanceof BookListItem) {
			String otherId = ((BookListItem) o).bookId;
			// Two null ids compare equal; a null id never equals a non-null one.
			return bookId == null ? otherId == null : bookId.equals(otherId);
		}
		// Object.equals compares identity here, so any argument that is not a BookListItem yields
		// false.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Null ids hash to 0, which agrees with equals treating two null ids as equal.
		return bookId == null ? 0 : bookId.hashCode();
	}

	@Override
	public String toString() {
		// Prints only id, name, author, url, date, icon, sortId, size, tag, sortLetter and
		// downloadId.
		return "BookList [bookid=" + bookId + ", name=" + name + ", author="
				+ author + ", url=" + url + ", date=" + date + ", icon=" + icon
				+ ", sortId=" + sortId + ", size=" + size + ", tag=" + tag
				+ ", sortLetter=" + sortLetter + ", downloadId=" + downloadId
				+ "]";
	}

}
