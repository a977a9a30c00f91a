package cn.velvinor.webreader.reader;

import java.util.Map;

import android.graphics.Canvas;
import android.view.MotionEvent;

import cn.velvinor.ui.ToastUtil;

/**
 * What the web reader engine asks of its host: storage of progress and notes, drawing of the page
 * info, loading states, and the host's screens (note editor, image viewer, end of book).
 */
public abstract class ReaderCallback {
	/** The reader this callback serves, set by ReaderView.setCallback. */
	protected ReaderView readerView;

	public abstract void drawPageInfo(Canvas canvas, ReaderInfo readerInfo, boolean isSeekingImage);

	public abstract void adjustProgress(int moveDistance);

	public abstract void drawLoadingText(Canvas canvas);

	/** Text of a chapter file, decrypted where the book is encrypted. */
	public abstract String readDecryptedFile(String path);

	public abstract PageLayout createPageLayout(int width, int height);

	public abstract void dispatchTouch(MotionEvent event);

	public abstract void popNoteEdit(String data);

	public abstract void openImage(String url);

	public abstract void saveNote(ReaderInfo readerInfo);

	public abstract void autoSaveProgress();

	public abstract String getNotesJson(String chapterId);

	public abstract void showErrorAndExit(String message);

	public abstract void delNote(String deleteNoteJson);

	public abstract ReaderInfo loadReadingProgress(String bookId);

	public abstract String normalizePath(String uri);

	public abstract void onReaderPrepared(Canvas canvas);

	public abstract void onDownloadRequested();

	public abstract void onReadingPaused();

	public abstract void showFirstPageToast();

	public abstract void showFontTipsIfNeeded(Map fontMap);

	public abstract void dismissLoading();

	public abstract void onLoadingFinished();

	public abstract void hideLoading();

	public abstract int getScreenBrightness();

	public abstract BackgroundStyle createBackground();

	public abstract PageStyle createReaderStyle();

	/** The saved reading position (the AUTO record) of a book, or null. */
	public ReaderInfo getReaderInfo(String path) {
		return loadReadingProgress(normalizePath(path));
	}

	public void saveState() {
		autoSaveProgress();
	}

	/** Called before the page or chapter changes: the position left is saved. */
	public void beforeNavigate() {
		saveState();
	}

	public void showToast(String message) {
		ToastUtil.makeText(message, 0).show();
	}

	public PageLayout getPageLayout(int width, int height) {
		return createPageLayout(width, height);
	}

	public void onFirstPage() {
		showFirstPageToast();
	}

	/** The last page of the book was turned; the host shows its end page. */
	public void onLastPage() {
	}

	/** Opens the given chapter of the current book at its first page. */
	public void onChapterSelected(String chapterId) {
		ReaderInfo mark = readerView.getCurrentMark();
		if (mark == null)
			return;
		mark.setChapterId(chapterId);
		readerView.jumpToChapter(mark);
	}

	public void onResumeReading() {
		readerView.refresh();
	}
}
