// Stand-in for the reading engine's renderer (maker's library com.velvinor.readeriyd, not in the
// tree): a plain view that reads a txt book (one file, byte offsets) or an iyd2 book (a folder with
// list.iyd2 and one <chapterId>.iyd2 file per chapter, decoded by the listener or key file), lays out the
// text of the chapter it holds page by page, turns pages on taps at the edges, keeps highlights of
// the current session, and reports taps, chapters and the last page to its BookViewListener.
package com.velvinor.readeriyd;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velvinor.readeriyd.note.data.Note;
import com.velvinor.readeriyd.text.charset.TextEncodingDetector;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BookView extends View {
	/** 0 is the system font, 1 and 2 the two reader fonts; typefacePath overrides both. */
	public static int fontIndex = 1;
	public static String typefacePath;
	private static final int CHUNK = 16384;
	private static final int[] NOTE_COLORS = { 0x66ffd700, 0x6600bfff, 0x6632cd32, 0x66708090, 0x66ba55d3 };

	public String filePath;
	private String bookId;
	private String bookName;
	private BookViewListener listener;
	private boolean folder;
	private boolean encrypted;
	private boolean opened;
	private boolean purchased;
	private String charset = "UTF-8";
	private final List chapters = new ArrayList();
	private int chapterIndex;
	private String unavailableChapterId;
	private String text;
	private int charPos;
	private int chunkStart = -1;
	private int chunkEnd;
	private int[] pageStarts;
	private int readMode = 1;
	private int offset;
	private boolean chapterChanged;
	private int selStart = -1;
	private int selEnd = -1;
	private final List notes = new ArrayList();
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestures;

	public BookView(Context context) {
		super(context);
		gestures = new GestureDetector(context, new Gestures());
		setFocusable(true);
	}

	public void setListener(BookViewListener listener) {
		this.listener = listener;
	}

	/**
	 * A folder is an iyd2 book: its chapters come from list.iyd2, and its chapter files are
	 * decoded through the listener when the folder holds password.txt (or password.iyd2, as a
	 * second save into the folder leaves it), or with the byte of the chapter's own key file
	 * <chapterId>.iyd2password.txt (CM books). Anything else is read as one plain-text file. No
	 * chapter is loaded until gotoPosition.
	 */
	public boolean open(String path, String bookId, String bookName) {
		this.filePath = path;
		this.bookId = bookId;
		this.bookName = bookName;
		text = null;
		chapters.clear();
		notes.clear();
		File file = new File(path);
		folder = file.isDirectory();
		if (folder) {
			encrypted = new File(file, "password.txt").exists() || new File(file, "password.iyd2").exists();
			readList(new File(file, "list.iyd2"));
		} else if (file.exists()) {
			charset = TextEncodingDetector.detectCharset(file);
		} else {
			return false;
		}
		opened = true;
		return true;
	}

	/** list.iyd2: five header lines, then "chapterId|title|downloaded|size[|order]" per chapter. */
	private void readList(File list) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(list), "UTF-8"));
			String line;
			int n = 0;
			while ((line = reader.readLine()) != null) {
				if (n++ < 5) {
					continue;
				}
				String[] parts = line.split("\\|");
				if (parts.length >= 2 && parts[0].length() > 0) {
					ChapterInfo2 info = new ChapterInfo2(parts[0], parts[1], chapters.size(), 0);
					info.downloaded = parts.length < 3 || !"false".equals(parts[2]);
					chapters.add(info);
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Chapters found in a txt book (by the app's ChapterLoader), with their byte offsets. */
	public void setChapterList(List list) {
		if (!folder) {
			chapters.clear();
			if (list != null) {
				chapters.addAll(list);
			}
		}
	}

	public List getChapterList() {
		return chapters;
	}

	/**
	 * Loads the chapter (iyd2) or the file (txt) and moves to the page holding the byte point.
	 * A chapter whose file is missing is reported to the listener and false is returned. An id the
	 * list does not hold re-reads list.iyd2, which may have gained chapters since the book was opened.
	 */
	public boolean gotoPosition(String chapterId, long point) {
		int index = 0;
		if (folder) {
			index = indexOf(chapterId);
			if (index < 0) {
				chapters.clear();
				readList(new File(filePath, "list.iyd2"));
				index = Math.max(indexOf(chapterId), 0);
			}
		}
		if (!loadChapter(index)) {
			return false;
		}
		charPos = charIndexOf(point);
		chunkStart = -1;
		chapterChanged = true;
		invalidate();
		return true;
	}

	private int indexOf(String chapterId) {
		for (int i = 0; chapterId != null && i < chapters.size(); i++) {
			if (chapterId.equals(((ChapterInfo2) chapters.get(i)).chapterId)) {
				return i;
			}
		}
		return -1;
	}

	private boolean loadChapter(int index) {
		try {
			if (!folder) {
				if (text == null) {
					text = new String(readBytes(new File(filePath)), charset);
				}
				chapterIndex = 0;
				return true;
			}
			if (index >= chapters.size()) {
				return false;
			}
			ChapterInfo2 info = (ChapterInfo2) chapters.get(index);
			File file = new File(getStorageDir(new File(filePath)), info.fileName + ".iyd2");
			if (!file.exists()) {
				unavailableChapterId = info.chapterId;
				if (listener != null) {
					listener.onChapterUnavailable(getContext());
				}
				return false;
			}
			byte[] data = readBytes(file);
			File key = new File(file.getPath() + "password.txt");
			if (key.exists()) {
				byte xb = (byte) Integer.parseInt(new String(readBytes(key), "UTF-8").trim());
				for (int i = 0; i < data.length; i++) {
					data[i] ^= xb;
				}
			} else if (encrypted && listener != null) {
				data = listener.decryptBytes(data, data.length);
			}
			charset = TextEncodingDetector.detectCharset(data, data.length);
			text = new String(data, charset);
			chapterIndex = index;
			chunkStart = -1;
			if (listener != null) {
				listener.onChapterLoaded(index);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onChapterUnavailable(getContext());
			}
			return false;
		}
	}

	private static byte[] readBytes(File file) throws java.io.IOException {
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** The last chapter that could not be shown because its file is not on the device. */
	public String getUnavailableChapterId() {
		return unavailableChapterId;
	}

	/** The folder of an iyd2 book, or the folder holding a txt file. */
	public static String getStorageDir(File file) {
		return file.isDirectory() ? file.getAbsolutePath() : file.getParent();
	}

	public String getCharset() {
		return charset;
	}

	private long byteOffsetOf(int index) {
		try {
			return text.substring(0, Math.min(index, text.length())).getBytes(charset).length;
		} catch (Exception e) {
			return index;
		}
	}

	private int charIndexOf(long point) {
		if (text == null || point <= 0) {
			return 0;
		}
		int lo = 0;
		int hi = text.length();
		while (lo < hi) {
			int mid = (lo + hi + 1) / 2;
			if (byteOffsetOf(mid) <= point) {
				lo = mid;
			} else {
				hi = mid - 1;
			}
		}
		return lo;
	}

	// ---------------------------------------------------------------- layout and pages

	private int viewWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	private int viewHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	private StaticLayout layoutOf(CharSequence s) {
		paint.setTextSize(AppPaths.textSize);
		paint.setColor(AppPaths.textColor);
		Typeface face = null;
		try {
			if (typefacePath != null && new File(typefacePath).exists()) {
				face = Typeface.createFromFile(typefacePath);
			}
		} catch (Exception e) {
		}
		paint.setTypeface(face != null ? face : fontIndex == 2 ? Typeface.SERIF : Typeface.DEFAULT);
		paint.setFakeBoldText(AppPaths.bold);
		paint.setUnderlineText(AppPaths.underline);
		paint.setLetterSpacing(AppPaths.letterSpacing);
		int width = Math.max(1, viewWidth() - AppPaths.leftMargin - AppPaths.rightMargin);
		return StaticLayout.Builder.obtain(s, 0, s.length(), paint, width)
				.setLineSpacing(AppPaths.paragraphSpacing, AppPaths.lineSpacing)
				.setJustificationMode(AppPaths.justify ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE)
				.build();
	}

	/** Chunks end after a line break past each multiple of CHUNK, so page breaks stay put. */
	private int chunkBoundary(int k) {
		if (k <= 0) {
			return 0;
		}
		int at = k * CHUNK;
		if (at >= text.length()) {
			return text.length();
		}
		int nl = text.indexOf('\n', at);
		return nl < 0 ? text.length() : nl + 1;
	}

	private void ensurePages() {
		if (text == null) {
			pageStarts = new int[] { 0 };
			return;
		}
		if (chunkStart >= 0 && charPos >= chunkStart && (charPos < chunkEnd || chunkEnd == text.length())) {
			return;
		}
		int k = charPos / CHUNK;
		while (k > 0 && chunkBoundary(k) > charPos) {
			k--;
		}
		chunkStart = chunkBoundary(k);
		chunkEnd = chunkBoundary(k + 1);
		StaticLayout layout = layoutOf(text.substring(chunkStart, chunkEnd));
		int pageHeight = Math.max(1, viewHeight() - AppPaths.topMargin - AppPaths.bottomMargin);
		List starts = new ArrayList();
		starts.add(Integer.valueOf(chunkStart));
		int top = 0;
		for (int line = 0; line < layout.getLineCount(); line++) {
			if (layout.getLineBottom(line) - top > pageHeight && layout.getLineTop(line) > top) {
				top = layout.getLineTop(line);
				starts.add(Integer.valueOf(chunkStart + layout.getLineStart(line)));
			}
		}
		pageStarts = new int[starts.size()];
		for (int i = 0; i < pageStarts.length; i++) {
			pageStarts[i] = ((Integer) starts.get(i)).intValue();
		}
	}

	private int pageIndex() {
		ensurePages();
		int page = 0;
		for (int i = 0; i < pageStarts.length; i++) {
			if (pageStarts[i] <= charPos) {
				page = i;
			}
		}
		return page;
	}

	private int pageEnd() {
		int page = pageIndex();
		return page + 1 < pageStarts.length ? pageStarts[page + 1] : chunkEnd;
	}

	/** Moves one page on; at the end of the book the listener hears onLastPageReached. */
	public boolean nextPage() {
		if (text == null) {
			return false;
		}
		int page = pageIndex();
		charPos = pageStarts[page];
		if (page + 1 < pageStarts.length) {
			charPos = pageStarts[page + 1];
		} else if (chunkEnd < text.length()) {
			charPos = chunkEnd;
		} else if (folder && chapterIndex + 1 < chapters.size()) {
			if (!loadChapter(chapterIndex + 1)) {
				return false;
			}
			charPos = 0;
			chapterChanged = true;
		} else {
			if (listener != null) {
				listener.onPageEnd();
				listener.onLastPageReached(getContext());
			}
			return false;
		}
		selStart = selEnd = -1;
		invalidate();
		return true;
	}

	public boolean prevPage() {
		if (text == null) {
			return false;
		}
		int page = pageIndex();
		if (page > 0) {
			charPos = pageStarts[page - 1];
		} else if (chunkStart > 0) {
			charPos = chunkStart - 1;
			ensurePages();
			charPos = pageStarts[pageStarts.length - 1];
		} else if (folder && chapterIndex > 0) {
			if (!loadChapter(chapterIndex - 1)) {
				return false;
			}
			charPos = text.length();
			ensurePages();
			charPos = pageStarts[pageStarts.length - 1];
			chapterChanged = true;
		} else {
			if (listener != null) {
				listener.onPageStart();
			}
			return false;
		}
		selStart = selEnd = -1;
		invalidate();
		return true;
	}

	/** The text shown on the current page. */
	public String getPageText() {
		if (text == null) {
			return "";
		}
		int page = pageIndex();
		return text.substring(pageStarts[page], pageEnd());
	}

	// ---------------------------------------------------------------- positions

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	private ChapterInfo2 currentInfo() {
		if (folder) {
			return chapterIndex < chapters.size() ? (ChapterInfo2) chapters.get(chapterIndex) : null;
		}
		ChapterInfo2 found = null;
		long point = byteOffsetOf(charPos);
		for (int i = 0; i < chapters.size(); i++) {
			ChapterInfo2 info = (ChapterInfo2) chapters.get(i);
			if (info.startOffset <= point) {
				found = info;
			}
		}
		return found;
	}

	public String getChapterId() {
		ChapterInfo2 info = currentInfo();
		return info != null ? info.chapterId : null;
	}

	public String getChapterName() {
		ChapterInfo2 info = currentInfo();
		return info != null && info.title != null ? info.title : bookName;
	}

	/** Where the reader is: bookId is the book's path, point, offset and pointCloud the byte position. */
	public ChapterData getReadingPosition() {
		ChapterData data = new ChapterData(filePath, chapterIndex, getChapterName(), null, System.currentTimeMillis());
		data.chapterId = folder ? getChapterId() : null;
		data.point = text != null ? byteOffsetOf(charPos) : 0;
		data.offset = data.point;
		data.pointCloud = data.point;
		data.selectStartPos = data.point;
		data.length = text != null ? byteOffsetOf(text.length()) : 0;
		data.pageIndex = text != null ? pageIndex() : 0;
		return data;
	}

	public ChapterData getChapterData() {
		return getReadingPosition();
	}

	public ChapterData getCurrentChapter() {
		return text != null ? getReadingPosition() : null;
	}

	/** Moves to data.offset in data's chapter. */
	public void setChapterData(ChapterData data) {
		if (data != null) {
			gotoPosition(folder ? data.chapterId : null, data.offset);
		}
	}

	/** A bookmark (type 0) for the current page, described by its first words. */
	public ChapterData buildBookmark() {
		ChapterData data = getReadingPosition();
		String page = getPageText().trim();
		data.desc = page.length() > 40 ? page.substring(0, 40) : page;
		data.type = 0;
		return data;
	}

	public void gotoChapter(String chapterId) {
		if (folder) {
			gotoPosition(chapterId, 0);
		} else {
			for (int i = 0; i < chapters.size(); i++) {
				ChapterInfo2 info = (ChapterInfo2) chapters.get(i);
				if (chapterId != null && chapterId.equals(info.chapterId)) {
					gotoPosition(null, info.startOffset);
				}
			}
		}
	}

	/** Re-reads the chapter list and the current chapter from disk, keeping the position. */
	public void reloadContent() {
		if (filePath == null) {
			return;
		}
		ChapterData position = getReadingPosition();
		List kept = new ArrayList(chapters);
		open(filePath, bookId, bookName);
		if (!folder) {
			chapters.addAll(kept);
		}
		gotoPosition(position.chapterId, position.point);
	}

	public boolean isBookOpened() {
		return opened;
	}

	public boolean isStoreBook() {
		return folder;
	}

	public boolean isBookCity() {
		return folder;
	}

	/** A store folder whose chapters are stored plain, as the books shipped with the app are. */
	public boolean isSpecialBook() {
		return folder && !encrypted;
	}

	public boolean isPurchased() {
		return purchased;
	}

	public void setWholeBookDownloaded(boolean purchased) {
		this.purchased = purchased;
	}

	public boolean canShare() {
		return bookId != null && bookId.length() > 0;
	}

	// ---------------------------------------------------------------- redraw requests

	public void resetLayout() {
		chunkStart = -1;
	}

	public void refresh(boolean relayout) {
		if (relayout) {
			chunkStart = -1;
		}
	}

	public void setNeedRedraw(boolean b) {
		refresh(b);
	}

	public void setNeedRefresh(boolean b) {
		refresh(b);
	}

	public void setFullRefresh(boolean b) {
		refresh(b);
	}

	public void setStyleChanged(boolean b) {
		refresh(b);
	}

	public void setChapterChanged(boolean changed) {
		chapterChanged = changed;
	}

	public void setReadMode(int mode) {
		readMode = mode;
		chunkStart = -1;
	}

	public void setOffset(int offset) {
		this.offset = offset;
		chunkStart = -1;
	}

	// ---------------------------------------------------------------- selection and notes

	/** Saves the selected passage as a note in colour 0..4 and shows it highlighted. */
	public boolean addNote(int color) {
		if (selStart < 0 || text == null) {
			return false;
		}
		Note note = new Note();
		note.chapterId = getChapterId();
		note.start = byteOffsetOf(selStart);
		note.end = byteOffsetOf(selEnd);
		note.color = color;
		note.text = text.substring(selStart, selEnd);
		if (listener != null) {
			String[] saved = listener.saveNote(note, filePath, note.chapterId, getChapterName(), note.text, note.start,
					note.end, color, System.currentTimeMillis(), pageIndex(), "note", null, true);
			try {
				note.id = Integer.parseInt(saved[0]);
			} catch (Exception e) {
				note.id = notes.size();
			}
		}
		notes.add(note);
		selStart = selEnd = -1;
		invalidate();
		return true;
	}

	/** The passage of the note with this id, or the current selection. */
	public String getNoteBody(int id) {
		for (int i = 0; i < notes.size(); i++) {
			Note note = (Note) notes.get(i);
			if (note.id == id) {
				return note.text;
			}
		}
		return selStart >= 0 ? text.substring(selStart, selEnd) : "";
	}

	public List getNotes() {
		return notes;
	}

	private int offsetAt(float x, float y) {
		int start = pageStarts[pageIndex()];
		StaticLayout layout = layoutOf(text.substring(start, pageEnd()));
		int line = layout.getLineForVertical((int) y - AppPaths.topMargin);
		return start + layout.getOffsetForHorizontal(line, x - AppPaths.leftMargin);
	}

	private Note noteAt(int index) {
		long point = byteOffsetOf(index);
		String chapterId = getChapterId();
		for (int i = 0; i < notes.size(); i++) {
			Note note = (Note) notes.get(i);
			if (point >= note.start && point < note.end
					&& (chapterId == null ? note.chapterId == null : chapterId.equals(note.chapterId))) {
				return note;
			}
		}
		return null;
	}

	private class Gestures extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int w = viewWidth();
			if (text != null && listener != null) {
				Note note = noteAt(offsetAt(e.getX(), e.getY()));
				if (note != null) {
					listener.showNoteDialog(getContext(), note.id);
					return true;
				}
			}
			if (e.getX() < w / 3f) {
				prevPage();
			} else if (e.getX() > w * 2 / 3f) {
				nextPage();
			} else if (listener != null) {
				listener.onTap(getContext(), e.getX(), e.getY(), w, viewHeight());
			}
			return true;
		}

		/** Selects the paragraph under the finger and asks the host for the selection menu. */
		@Override
		public void onLongPress(MotionEvent e) {
			if (text == null) {
				return;
			}
			int at = offsetAt(e.getX(), e.getY());
			int from = text.lastIndexOf('\n', Math.max(0, at - 1)) + 1;
			int to = text.indexOf('\n', at);
			selStart = Math.max(from, pageStarts[pageIndex()]);
			selEnd = Math.min(to < 0 ? text.length() : to, pageEnd());
			if (selEnd <= selStart) {
				selStart = selEnd = -1;
				return;
			}
			invalidate();
			if (listener != null) {
				listener.onLongPress(getContext(), (int) e.getX(), (int) e.getY(), at);
				listener.showSelectionMenu(getContext(), -1, (int) e.getX(), (int) e.getY());
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	// ---------------------------------------------------------------- drawing

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		chunkStart = -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = viewWidth();
		int h = viewHeight();
		canvas.drawColor(AppPaths.bgColor);
		if (AppPaths.bgBitmap != null) {
			canvas.drawBitmap(AppPaths.bgBitmap, null, new Rect(0, 0, w, h), null);
		}
		if (text == null) {
			return;
		}
		int page = pageIndex();
		int start = pageStarts[page];
		int end = pageEnd();
		StaticLayout layout = layoutOf(text.substring(start, end));
		canvas.save();
		canvas.translate(AppPaths.leftMargin, AppPaths.topMargin);
		Paint mark = new Paint();
		for (int i = 0; i < notes.size(); i++) {
			Note note = (Note) notes.get(i);
			int from = charIndexOf(note.start);
			int to = charIndexOf(note.end);
			if (to > start && from < end && noteAt(from) == note) {
				Path path = new Path();
				layout.getSelectionPath(Math.max(from, start) - start, Math.min(to, end) - start, path);
				mark.setColor(NOTE_COLORS[Math.abs(note.color) % NOTE_COLORS.length]);
				canvas.drawPath(path, mark);
			}
		}
		if (selStart >= 0) {
			Path path = new Path();
			layout.getSelectionPath(selStart - start, selEnd - start, path);
			mark.setColor(AppPaths.selectionBgColor);
			canvas.drawPath(path, mark);
		}
		layout.draw(canvas);
		canvas.restore();
		if (listener != null) {
			long total = byteOffsetOf(text.length());
			float percent = total > 0 ? byteOffsetOf(end) * 100f / total : 100f;
			listener.drawHeader(canvas, w, (int) (w * percent / 100), percent);
			listener.drawFooter(canvas, w, h, percent);
			try {
				Cursor marks = listener.queryBookmarksInRange(filePath, byteOffsetOf(start), byteOffsetOf(end));
				if (marks != null) {
					if (marks.getCount() > 0) {
						listener.drawBookmarkFlag(canvas, w - AppPaths.rightMargin - 40, 0);
					}
					marks.close();
				}
			} catch (Exception e) {
			}
			if (chapterChanged) {
				chapterChanged = false;
				listener.onChapterChanged(chapterIndex);
			}
		}
	}
}
