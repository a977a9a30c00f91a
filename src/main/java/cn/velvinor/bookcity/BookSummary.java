package cn.velvinor.bookcity;

/**
 * Plain holder. bookId and chapterTitle start null and count starts at zero.
 */
public class BookSummary {
	public String bookId;
	public int count;
	public String chapterTitle;
	/** The CM (obletec) book that bookId is linked to. */
	public String cmBookId;
}
