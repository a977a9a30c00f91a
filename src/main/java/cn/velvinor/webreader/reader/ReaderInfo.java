package cn.velvinor.webreader.reader;

import java.util.List;

import cn.velvinor.webreader.model.ChapterItem;

/**
 * A place in a web reader book: book, chapter, page and percent, plus the fields of a saved
 * progress, bookmark or note record (see NoteType).
 */
public class ReaderInfo {
	private String bookId;
	private String bookName;
	private String chapterId;
	private String chapterName;
	private String label;
	private float percent;
	private int pageIndex;
	private int pageCount = 1;
	private int offset;
	/** Where in the chapter to land once its pages are counted: 0 start, 1 end. */
	private float scrollRatio = -1;
	/** Chapter file URL, set by the chapter list when the chapter is resolved. */
	private String url;
	private int chapterIndex;
	private int prevState;
	private int nextState;
	public boolean chapterSwitching;
	public boolean forceJump;

	public NoteType noteType;
	/** The note's "_note_type" column, e.g. "highlight". */
	public String noteTypeName;
	public String localCreateTime;
	public long pointCloud;
	public long pointCloudEnd;
	public long selectStartPos;
	public long selectEndPos;
	public long length;
	public String content;
	public String richText;
	public String note;
	public String operateId;
	public String noteColor;
	public int noteStart;
	public int noteEnd;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getChapterId() {
		return chapterId;
	}

	/** A new chapter starts at its first page. */
	public void setChapterId(String chapterId) {
		if (chapterId != null && !chapterId.equals(this.chapterId)) {
			url = null;
		}
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** Position in the chapter, 0 to 1. */
	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		percent = pageCount > 0 ? (float) pageIndex / pageCount : 0;
	}

	public int getPageCount() {
		return pageCount;
	}

	/**
	 * A new page count places the page by the pending scroll ratio, else by the percent.
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount < 1 ? 1 : pageCount;
		int page;
		if (scrollRatio >= 0) {
			page = scrollRatio >= 1 ? this.pageCount - 1 : (int) (scrollRatio * this.pageCount);
			scrollRatio = -1;
		} else {
			page = (int) (percent * this.pageCount + 0.001f);
		}
		pageIndex = Math.max(0, Math.min(page, this.pageCount - 1));
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/** Starts the chapter over at the given offset. */
	public void resetOffset(int offset) {
		this.offset = offset;
		pageIndex = 0;
		percent = 0;
	}

	public void setScrollRatio(float ratio) {
		scrollRatio = ratio;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	/** 2 when there is no previous chapter to turn into. */
	public int getPrevState() {
		return prevState;
	}

	/** 2 when there is no next chapter to turn into. */
	public int getNextState() {
		return nextState;
	}

	public void setStates(int prevState, int nextState) {
		this.prevState = prevState;
		this.nextState = nextState;
	}

	static int indexOf(ReaderInfo info, List chapters) {
		if (info == null || chapters == null || info.getChapterId() == null)
			return -1;
		for (int i = 0; i < chapters.size(); i++) {
			if (info.getChapterId().equals(((ChapterItem) chapters.get(i)).chapterId))
				return i;
		}
		return -1;
	}

	public static ChapterItem findPrevChapter(ReaderInfo info, List chapters) {
		int i = indexOf(info, chapters);
		return i > 0 ? (ChapterItem) chapters.get(i - 1) : null;
	}

	public static ChapterItem findNextChapter(ReaderInfo info, List chapters) {
		int i = indexOf(info, chapters);
		return i >= 0 && i < chapters.size() - 1 ? (ChapterItem) chapters.get(i + 1) : null;
	}

	@Override
	public String toString() {
		return "ReaderInfo[" + bookId + "," + chapterId + "," + pageIndex + "/" + pageCount + "," + percent + "]";
	}
}
