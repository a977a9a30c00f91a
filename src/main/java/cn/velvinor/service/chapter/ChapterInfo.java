package cn.velvinor.service.chapter;

/**
 * What ChapterParser reads from an epub: its title and the file its cover was saved to. Both stay
 * null when the book has none.
 */
public class ChapterInfo {
	public String title;
	public String coverPath;
}
