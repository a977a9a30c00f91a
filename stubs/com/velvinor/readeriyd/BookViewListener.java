// Stand-in for the reading engine's callback interface (maker's library com.velvinor.readeriyd):
// what BookView asks of its host (storage, decoding, drawing extras) and tells it (taps, pages,
// chapters). The app implements it in cn.velvinor.iyd.ReaderCallbacks.
package com.velvinor.readeriyd;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.text.TextPaint;

import com.velvinor.readeriyd.note.data.Note;

import java.io.File;
import java.util.List;

public interface BookViewListener {
	Cursor queryBookmarksInRange(String bookId, long start, long end);

	void drawBookmarkFlag(Canvas canvas, float x, float y);

	void drawHeader(Canvas canvas, int width, int percentPx, float percent);

	void drawFooter(Canvas canvas, int width, int height, float percent);

	void onAuthFailed(String message);

	ChapterData loadReadingPosition(String bookId);

	void showNoteDialog(Context context, int noteId);

	void onShowMenu(Context context);

	void onLastPageReached(Context context);

	void onChapterUnavailable(Context context);

	void onShowCatalog(Context context);

	int decryptInt(int value, long key);

	int saveBookmark(ChapterData data);

	void showSelectionMenu(Context context, int id, int x, int y);

	void drawLoadingPage(Canvas canvas, TextPaint paint, int percent, int width, int height, File file);

	byte[] decryptBytes(byte[] data, long length);

	Cursor queryBookmark(int id);

	void adjustBrightness(int value);

	void onChapterLoaded(int index);

	void onChapterChanged(int index);

	void onTap(Context context, float x, float y, float width, float height);

	void onLongPress(Context context, int x, int y, int offset);

	String[] saveNote(Note note, String bookId, String chapterId, String chapterName, String text, long start,
			long end, int color, long time, int page, String type, List chapterIds, boolean done);

	void deleteBookmark(int id);

	void onReload();

	Cursor queryBookmarks();

	Cursor queryNotes();

	void onPageStart();

	void onPageEnd();

	void onBookClosed(Context context, String bookId);

	void sortList(List list);

	void startSync(Context context, String bookPath);
}
