/*
 * Keeps bookmarks, notes and auto-saves for books in the one table behind
 * SubscriptionContract.bookmarkUri, reached through the application's ContentResolver by four
 * private helpers. Rows are told apart by _type: the auto-save methods filter on 0, the bookmark
 * methods on 1 and the note methods on 2. saveNote builds a row from a ReaderInfo and trims labels
 * by type. For notes, it also copies the images named in the rich text from the book's EPUB cache
 * into the reader folder. Query methods return cursors already on their first row for the caller
 * to close; methods that read a cursor internally close it themselves.
 */
package cn.velvinor.provider.sync;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.provider.model.note.ImageRecord;
import cn.velvinor.provider.model.note.NoteRecord;
import cn.velvinor.provider.subscriptionwebreader.SubscriptionContract;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.reader.ReaderInfo;
import cn.velvinor.webreader.reader.ReaderView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteDatabase {

    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static NoteDatabase instance = new NoteDatabase();

    public static NoteDatabase getInstance() {
        return instance;
    }

    private NoteDatabase() {
    }

    /**
     * The four helpers below are the only paths to the bookmark uri; every query, insert, update
     * and delete method here is built on them.
     */
    private Cursor queryBookmarks(String selection, String[] selectionArgs, String sortOrder) {
        return ReadingJoyApp.iydSysApp.getContentResolver().query(
                SubscriptionContract.bookmarkUri, null, selection, selectionArgs, sortOrder);
    }

    private Uri insertBookmark(ContentValues contentValues) {
        return ReadingJoyApp.iydSysApp.getContentResolver().insert(
                SubscriptionContract.bookmarkUri, contentValues);
    }

    private int deleteBookmarks(String selection, String[] selectionArgs) {
        return ReadingJoyApp.iydSysApp.getContentResolver().delete(
                SubscriptionContract.bookmarkUri, selection, selectionArgs);
    }

    private int updateBookmarks(ContentValues contentValues, String selection,
                                String[] selectionArgs) {
        return ReadingJoyApp.iydSysApp.getContentResolver().update(
                SubscriptionContract.bookmarkUri, contentValues, selection, selectionArgs);
    }

    /**
     * Runs only for a non-empty richText; each img src found becomes an ImageRecord for this book
     * and operate id, and copyImage copies the file it names.
     */
    private void insertImages(ReaderInfo readerInfo) {
        String html = readerInfo.richText;
        if (!TextUtils.isEmpty(html)) {
            List imageUrls = parseImageSources(html);
            for (String imageUrl : (List<String>) imageUrls) {
                copyImage(new ImageRecord(readerInfo.getBookId(), readerInfo.operateId, "", getFileName(imageUrl), imageUrl, ""));
            }
        }
    }

    // 提取 HTML 中 img 标签的 src
    private List parseImageSources(String htmlContent) {
        // Two passes: the first pattern, compiled with flag 2 (Pattern.CASE_INSENSITIVE), finds an
        // img tag, then every src inside it is collected. Example: <IMG src="../Images/a.png">
        // yields ../Images/a.png, and an unquoted src=b.png ends at the next space or >. The inner
        // pattern is case-sensitive, so an upper-case SRC= is not collected.
        ArrayList attributes = new ArrayList();
        Matcher imgTagMatcher = Pattern.compile("<img.*src=(.*?)[^>]*?>",
                2).matcher(htmlContent);

        String imgTag = "";
        while (imgTagMatcher.find()) {
            imgTag = imgTag + "," + imgTagMatcher.group();
            Matcher srcMatcher = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)")
                    .matcher(imgTagMatcher.group());
            while (srcMatcher.find()) {
                attributes.add(srcMatcher.group(1));
            }
        }
        return attributes;
    }

    /**
     * Copies from the EPUB cache path built from the record's local url to the reader path built
     * from its file name. A missing source or a write error is printed and skipped, and the stream
     * is closed in every case.
     */
    private void copyImage(ImageRecord imageRecord) {
        String sourcePath = getImageSourcePath(imageRecord.getBookId(),
                imageRecord.getLocalUrl());
        String targetPath = getImageTargetPath(imageRecord.getBookId(),
                imageRecord.getFileName());
        FileInputStream srcStream = null;
        try {
            srcStream = new FileInputStream(sourcePath);
            FileUtils.writeStream(srcStream, targetPath, false);
        } catch (IOException e) {
            System.out.println(e.toString());
        } finally {
            if (srcStream != null) {
                try {
                    srcStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the last path segment of src is used, so src ../Images/a.png gives the cache dir
     * followed by OEBPS/Images/a.png.
     */
    private String getImageSourcePath(String bookId, String src) {
        return new StringBuilder(String.valueOf(ReaderView.getCacheDirName
                (bookId, AppStoragePaths.getEpubMemberBookDir())))
                .append("OEBPS/Images/").append(this.getFileName(src)).toString();
    }

    /**
     * Gives readerDir + bookId + "/" + fileName; no separator is added between readerDir and
     * bookId.
     */
    private String getImageTargetPath(String bookId, String fileName) {
        return new StringBuilder(String.valueOf(AppStoragePaths.readerDir))
                .append(bookId).append("/").append
                (fileName).toString();
    }

    private String getFileName(String path) {
        path = path.trim();
        // 47 is the char code of '/', so a/b/c.png gives c.png; with no slash, lastIndexOf returns
        // -1 and the whole trimmed path is returned.
        int slash = path.lastIndexOf(47);
        return path.substring(slash + 1);
    }

    /**
     * A null or empty id returns false with no delete. Otherwise every row of the book is removed
     * whatever its _type, holding this instance's lock, which saveNote also takes.
     */
    public synchronized boolean removeAllByBook(String book_id) {
        return book_id != null && !book_id.equals("") ? this.deleteAllByBook(book_id) : false;
    }

    /**
     * True when at least one _type=2 row with this operate id was deleted.
     */
    public boolean deleteNoteByOperate(String operateId) {
        return this.deleteBookmarks(" _note_operateid=? AND _type=2", new
                String[]{operateId}) != 0;
    }

    /**
     * Every _type=2 row of the book, with no ordering.
     */
    public Cursor queryHighlightsByBook(String bookId) {
        Cursor cursor = this.queryBookmarks(" book_id=? AND _type=2", new String[]{bookId}, (String) null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Checks the operate id first, then falls back to a _type=2 row with the same book, chapter
     * and label; any exception is printed and reported as false.
     */
    public boolean hasNote(ReaderInfo readerInfo) {
        Cursor c = null;
        if (readerInfo != null) {
            try {
                c = queryNoteByOperateId(String.valueOf(readerInfo.operateId));
                if (c != null && c.getCount() > 0) {
                    return true;
                }
                // The first cursor is closed here before c is reused, and the finally block closes
                // whichever cursor c holds last, including on the early returns.
                if (c != null) {
                    c.close();
                }
                c = queryBookmarkByLabel(readerInfo.getBookId(), readerInfo.getChapterId(), readerInfo.getLabel());
                if (c != null && c.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return false;
    }

    /**
     * _percent is matched as text because saveNote stores it through String.valueOf, so the
     * caller's string must have the same form, e.g. 0.5 and not 0.50.
     */
    public Cursor queryBookmarkByPercent(String bookId, String chapterId, String percent) {
        Cursor cursor = this.queryBookmarks("book_id=? AND chapter_id=? AND _percent=? AND _type=1", new String[]{bookId, chapterId, percent}, (String) null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public boolean deleteBookmarkRecord(String bookId, String chapterId, String percent) {
        return this.deleteBookmarks("book_id=? AND chapter_id=? AND _percent=? AND _type=1", new String[]{bookId, chapterId,
                percent}) != 0;
    }

    public Cursor queryAllNotes() {
        Cursor cursor = this.queryBookmarks("_type=2", (String[]) null, (String) null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Deletes the _type=1 row for the reader's book, chapter and percent; returns false for a null
     * readerInfo or when nothing matched.
     */
    public boolean removeBookmark(ReaderInfo readerInfo, boolean flag) {
        boolean removed = false;
        if (readerInfo != null) {
            removed = this.deleteBookmarkRecord(readerInfo.getBookId(), readerInfo.getChapterId(), String.valueOf(readerInfo.getPercent()));
        }

        return removed;
    }

    public Cursor queryNotesByChapter(String bookId, String chapterId) {
        Cursor cursor = this.queryBookmarks("book_id=? AND chapter_id=? AND _type=2", new String[]{bookId, chapterId}, (String) null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Sets _note on every row with this operate id, of any _type; returns false for a null or
     * empty id or when no row changed.
     */
    public boolean updateNoteText(String operateId, String noteText) {
        boolean updated = true;
        if (operateId != null && !operateId.equals("")) {
            ContentValues values = new ContentValues();
            values.put("_note", noteText);
            if (this.updateBookmarks(values, "_note_operateid=?", new String[]{operateId}) == 0) {
                updated = false;
            }
        } else {
            updated = false;
        }

        return updated;
    }

    public Cursor queryBookmarkByLabel(String bookId, String chapterId, String label) {
        Cursor cursor = this.queryBookmarks("book_id=? AND chapter_id=? AND _lable=? AND _type=2", new String[]{bookId, chapterId,
                label}, (String) null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public boolean removeNoteByOperate(final String operateid) {
        return deleteNoteByOperate(operateid);
    }

    /**
     * The operate id goes through String.valueOf, so a null id becomes the text "null" rather than
     * a null argument.
     */
    public boolean deleteNote(ReaderInfo readerInfo) {
        return readerInfo != null ? this.deleteNoteByOperate(String.valueOf(readerInfo.operateId)) : false;
    }


    /**
     * Synchronized with removeAllByBook on this instance, so the delete-then-insert of an
     * auto-save cannot interleave with another call here. Returns -1 only for a null readerInfo,
     * otherwise the new row id. Also writes noteType, and localCreateTime when it is missing, back
     * into readerInfo.
     */
    public synchronized long saveNote(final ReaderInfo readerInfo, final NoteType noteType) {
        long returnId = -1L;
        if (readerInfo == null) {
            return returnId;
        } else {
            // Every row gets the book, the chapter, _type, _percent as text, the five position
            // fields and localcreatetime; the type branch below adds the rest.
            ContentValues values = new ContentValues();
            readerInfo.noteType = noteType;
            values.put("book_id", readerInfo.getBookId());
            values.put("book_name", readerInfo.getBookName());
            values.put("chapter_id", readerInfo.getChapterId());
            values.put("chapter_name", readerInfo.getChapterName());
            values.put("_type", Integer.valueOf(readerInfo.noteType.getValue()));
            values.put("_percent", String.valueOf(readerInfo.getPercent()));
            values.put("pointcloudend", Long.valueOf(readerInfo.pointCloudEnd));
            values.put("pointcloud", Long.valueOf(readerInfo.pointCloud));
            values.put("selectstartpos", Long.valueOf(readerInfo.selectStartPos));
            values.put("selectendpos", Long.valueOf(readerInfo.selectEndPos));
            values.put("length", Long.valueOf(readerInfo.length));
            if (readerInfo.localCreateTime == null || readerInfo.localCreateTime.equals("")) {
                readerInfo.localCreateTime = CloudUtils.formatTime(System.currentTimeMillis());
            }

            values.put("localcreatetime", readerInfo.localCreateTime);
            // For an auto-save, every _type=0 row of the book is deleted before the insert, and
            // the label is cut to its first 20 chars, so a 25-char label keeps chars 0 to 19.
            if (noteType == NoteType.AUTO) {
                deleteAutoSave(readerInfo);
                if (readerInfo.getLabel() != null && readerInfo.getLabel().length() > 20) {
                    readerInfo.setLabel(readerInfo.getLabel().substring(0, 20));
                }
            } else if (noteType == NoteType.BOOKMARK) {
                // Bookmark labels are cut to 40 chars instead. Cutting must come before the _lable
                // put after these branches, which reads the label as it stands then.
                if (readerInfo.getLabel() != null && readerInfo.getLabel().length() > 40) {
                    readerInfo.setLabel(readerInfo.getLabel().substring(0, 40));
                }
            } else if (noteType == NoteType.NOTE) {
                // A note row carries its highlight fields and the uncut label. It is inserted here
                // and returns its own id, so the shared _lable put and insert at the end are
                // skipped.
                values.put("_note_type", "highlight");
                values.put("_note_start", Integer.valueOf(readerInfo.noteStart));
                values.put("_note_end", Integer.valueOf(readerInfo.noteEnd));
                values.put("_note_operateid", readerInfo.operateId);
                values.put("_note_color", readerInfo.noteColor);
                values.put("_note", readerInfo.note);
                values.put("_lable", readerInfo.getLabel());
                // Falls back to the label when there is no richText. ../Images/ becomes bookId/,
                // so for book b7, <img src="../Images/p1.png"> is stored as <img src="b7/p1.png">,
                // the bookId/fileName layout that getImageTargetPath uses under readerDir.
                String richKeyword = readerInfo.richText != null ? readerInfo.richText : readerInfo.getLabel();
                richKeyword = richKeyword.replace("../Images/", readerInfo.getBookId() + "/");
                values.put("_rich_keyword", richKeyword);
                Uri uri = insertBookmark(values);
                // Images are copied after the row exists and are parsed from the unchanged
                // richText, so ../Images/p1.png still gives file name p1.png; copy failures do not
                // undo the insert.
                this.insertImages(readerInfo);
                return ContentUris.parseId(uri);
            }

            // Reached by AUTO, BOOKMARK and any other type; ContentUris.parseId reads the row id
            // from the end of the returned uri.
            values.put("_lable", readerInfo.getLabel());
            returnId = ContentUris.parseId(insertBookmark(values));
            return returnId;
        }
    }

    /**
     * Matches the label in any book; the only other filter is _type=2.
     */
    public Cursor queryNotesByLabel(String label) {
        Cursor cursor = queryBookmarks(" _lable=? AND _type=2", new String[]{label}, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor queryNoteByOperateId(String operateId) {
        Cursor cursor = queryBookmarks("_note_operateid=? AND _type=2", new String[]{operateId}, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Returns "" when the query gives no cursor or no row. Otherwise _note is read from the first row.
     */
    public String getNoteText(String operateId) {
        String noteTxt = "";
        // queryNoteByOperateId has already moved to the first row, so getString reads it with no
        // further move; the finally closes the cursor even if the column read throws.
        Cursor cursor = queryNoteByOperateId(operateId);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    noteTxt = cursor.getString(cursor.getColumnIndex("_note"));
                }
            } finally {
                cursor.close();
            }
        }
        return noteTxt;
    }

    /**
     * Looks for a _type=1 row at the reader's exact percent text in that book and chapter; errors
     * are printed and give false.
     */
    public boolean hasNoteInChapter(ReaderInfo readerInfo) {
        Cursor cursor = null;
        if (readerInfo == null) {
            return false;
        } else {
            try {
                cursor = queryBookmarkByPercent(readerInfo.getBookId(), readerInfo.getChapterId(), String.valueOf(readerInfo.getPercent()));
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return false;
        }
    }


    public Cursor queryBookmarksByBook(String book_id) {
        Cursor cursor = queryBookmarks("book_id=? AND _type=1", new
                String[]{book_id}, (String) null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public boolean deleteBookmarksByBook(String book_id) {
        return deleteBookmarks("book_id=? AND _type=1", new String[]
                {book_id}) != 0;
    }

    /**
     * The loop reads each _type=1 row into a new ReaderInfo. The delete below runs whether the
     * loop ends normally or throws, since the catch only prints. Returns false for a null or empty
     * id, or when nothing was deleted.
     */
    public boolean removeBookmarksByBook(String book_id) {
        boolean removed = false;
        if (book_id != null && !book_id.equals("")) {
            Cursor cursor = null;
            try {
                cursor = queryBookmarksByBook(book_id);
                if (cursor != null) {
                    // The do/while relies on the cursor already being on its first row; on an
                    // empty cursor, reading at position -1 throws and lands in the catch.
                    do {
                        ReaderInfo readerInfo = new ReaderInfo();
                        readerInfo.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                        readerInfo.setBookName(cursor.getString(cursor.getColumnIndex("book_name")));
                        readerInfo.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                        readerInfo.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
                        readerInfo.setLabel(cursor.getString(cursor.getColumnIndex("_lable")));
                        readerInfo.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
                        readerInfo.localCreateTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));

                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            removed = this.deleteBookmarksByBook(book_id);
        }
        return removed;
    }


    public Cursor queryAutoSaveByBook(String book_id) {
        Cursor cursor = queryBookmarks("book_id=? AND _type=0", new
                String[]{book_id}, (String) null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * A book's auto-save rows are those with _type=0; deleteAutoSave, which saveNote calls before
     * inserting an AUTO row, comes down to this.
     */
    public boolean deleteAutoSaveByBook(String book_id) {
        return deleteBookmarks("book_id=? AND _type=0", new String[]{
                book_id}) != 0;
    }

    public boolean deleteAutoSave(ReaderInfo readerInfo) {
        return readerInfo != null ? this.deleteAutoSaveByBook(readerInfo.getBookId()) : false;
    }

    /**
     * No _type filter, so bookmarks, notes and auto-saves of the book go together; unlike
     * removeAllByBook, it takes no lock and does not check the id.
     */
    public boolean deleteAllByBook(String book_id) {
        return deleteBookmarks("book_id=?", new String[]{book_id}) != 0;
    }

    /**
     * Same shape as removeBookmarksByBook but for _type=2 rows, also reading the _note_* columns;
     * returns true only when at least one note row was deleted.
     */
    public boolean deleteNotesByBook(String book_id) {
        boolean deleted = true;
        if (book_id != null && !book_id.equals("")) {
            Cursor cursor = null;
            try {
                cursor = queryHighlightsByBook(book_id);
                if (cursor != null) {
                    do {
                        ReaderInfo readerInfo = new ReaderInfo();
                        readerInfo.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                        readerInfo.setBookName(cursor.getString(cursor.getColumnIndex("book_name")));
                        readerInfo.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                        readerInfo.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
                        readerInfo.setLabel(cursor.getString(cursor.getColumnIndex("_lable")));
                        readerInfo.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
                        readerInfo.localCreateTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
                        readerInfo.note = cursor.getString(cursor.getColumnIndex("_note"));
                        readerInfo.noteTypeName = cursor.getString(cursor.getColumnIndex("_note_type"));
                        readerInfo.noteStart = cursor.getInt(cursor.getColumnIndex("_note_start"));
                        readerInfo.noteEnd = cursor.getInt(cursor.getColumnIndex("_note_end"));
                        readerInfo.operateId = cursor.getString(cursor.getColumnIndex("_note_operateid"));
                        readerInfo.noteColor = cursor.getString(cursor.getColumnIndex("_note_color"));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (this.deleteBookmarks("book_id=? AND _type=2", new
                    String[]{book_id}) == 0) {
                deleted = false;
            }
        } else {
            deleted = false;
        }
        return deleted;
    }


    /**
     * Reads the row at the cursor's current position and does not move it, so callers step the
     * cursor themselves; the NoteType comes from the caller, not from _type.
     */
    public NoteRecord cursorToNote(Cursor cursor, NoteType type) {
        String book_id = cursor.getString(cursor.getColumnIndex("book_id"));
        String book_name = cursor.getString(cursor.getColumnIndex("book_name"));
        String chapter_id = cursor.getString(cursor.getColumnIndex("chapter_id"));
        String chapter_name = cursor.getString(cursor.getColumnIndex("chapter_name"));
        String lable = cursor.getString(cursor.getColumnIndex("_lable"));
        String note = cursor.getString(cursor.getColumnIndex("_note"));
        String note_type = cursor.getString(cursor.getColumnIndex("_note_type"));
        String note_operateid = cursor.getString(cursor.getColumnIndex("_note_operateid"));
        String note_color = cursor.getString(cursor.getColumnIndex("_note_color"));
        int note_start = cursor.getInt(cursor.getColumnIndex("_note_start"));
        int note_end = cursor.getInt(cursor.getColumnIndex("_note_end"));
        String localcreatetime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
        float _percent = cursor.getFloat(cursor.getColumnIndex("_percent"));

        long pointcloudend = cursor.getLong(cursor.getColumnIndex("pointcloudend"));
        long pointcloud = cursor.getLong(cursor.getColumnIndex("pointcloud"));
        long selectstartpos = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
        long selectendpos = cursor.getLong(cursor.getColumnIndex("selectendpos"));
        long length = cursor.getLong(cursor.getColumnIndex("length"));

        String _rich_keyword = cursor.getString(cursor.getColumnIndex("_rich_keyword"));
        // saveNote does not set _rich_keyword_online, so for rows it inserted this reads whatever
        // the table holds in that column.
        String _rich_keyword_online = cursor.getString(cursor.getColumnIndex("_rich_keyword_online"));
        return new NoteRecord(book_id, book_name, chapter_id, chapter_name, type, lable, note, note_type, note_operateid,
                note_color, note_start, note_end, localcreatetime, _percent,
                pointcloudend, pointcloud,
                selectstartpos, selectendpos, length, _rich_keyword, _rich_keyword_online);
    }

}
