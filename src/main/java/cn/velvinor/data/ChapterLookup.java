package cn.velvinor.data;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.http.ChapterInfo2;
import cn.velvinor.user.UserSession;

import java.util.List;

/** Looks chapters up in the user's stored chapter list of a book. */
public class ChapterLookup {

	/**
	 * The chapter stored after chapterId, or null when chapterId is last or not in the list.
	 */
	public static ChapterInfo2 getNextChapter(String bookId, String chapterId) {
		List<ChapterInfo2> chapters = new BookDao().queryChapterList(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
		for (int i = 0; i + 1 < chapters.size(); i++) {
			if (chapters.get(i).chapterId != null && chapters.get(i).chapterId.equals(chapterId)) {
				return chapters.get(i + 1);
			}
		}
		return null;
	}
}
