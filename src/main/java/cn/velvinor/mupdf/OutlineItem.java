package cn.velvinor.mupdf;

/** One entry of a PDF outline: its depth, title and page index. */
public class OutlineItem {
	public final int level;
	public final String title;
	public final int page;

	public OutlineItem(int level, String title, int page) {
		this.level = level;
		this.title = title;
		this.page = page;
	}
}
