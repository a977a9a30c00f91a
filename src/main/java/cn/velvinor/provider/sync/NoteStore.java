/*
 * Keeps a reader's progress marks, bookmarks and highlight notes, plus image rows tied to notes,
 * in two tables reached through the app's content resolver, and mirrors changes into the cloud
 * sync stores. saveNote builds a row from a ReaderInfo and branches on NoteType: auto-saves
 * replace the book's previous one, bookmarks go through a cloud bookmark step, and notes pass
 * through syncNote. syncNote compares the local and online rich keyword columns to decide whether
 * note images must be uploaded, downloaded or need nothing. Queued image tasks report back, and
 * finishUpload and finishDownload rewrite image paths once no pending image rows remain for that
 * operate id. Query helpers hand back open cursors that callers close.
 */
package cn.velvinor.provider.sync;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.BookmarkSync;
import cn.velvinor.cloud.CloudBookmarkStore;
import cn.velvinor.cloud.CloudNoteRecord;
import cn.velvinor.cloud.CloudNoteStore;
import cn.velvinor.cloud.CloudReadingRecord;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.provider.model.note.ImageRecord;
import cn.velvinor.provider.model.note.NoteRecord;
import cn.velvinor.provider.webreader.BookmarkContract;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.reader.ReaderInfo;
import cn.velvinor.webreader.reader.ReaderView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Eager singleton with a private constructor, so getInstance is the only way to reach it. saveNote
 * and removeAllByBook lock on this one object.
 */
public class NoteStore {
	private static NoteStore instance = new NoteStore();
	private NoteStore()
	{
		
	}
	
	public static NoteStore getInstance()
	{
		return instance;
	}
	
	/**
	 * Returns -1 for a null note, otherwise the row id parsed from the URI the insert returns. The
	 * note's noteType, label and localCreateTime may be changed on the caller's object.
	 */
	public synchronized long saveNote(ReaderInfo note, NoteType noteType, boolean needUpload)
	{
		if (note == null)
		{
			return -1;
		}
		ContentValues cv = new ContentValues();
		// Written back onto the caller's object so that toNoteRecord and
		// BookmarkSync.toCloudRecord later see the requested type.
		note.noteType = noteType;
		cv.put("book_id", note.getBookId());
		cv.put("book_name", note.getBookName());
		cv.put("chapter_id", note.getChapterId());
		cv.put("chapter_name", note.getChapterName());
		cv.put("_type", note.noteType.getValue());//0保存进度,1书签,2笔记
		// Percent is stored as text. deleteBookmarkRecord and queryKeywordByPercent match it with
		// String.valueOf(float), so lookups must format it the same way, for example 0.25f becomes
		// "0.25".
		cv.put("_percent", String.valueOf(note.getPercent()));
		cv.put("pointcloudend", note.pointCloudEnd);
		cv.put("pointcloud", note.pointCloud);
		cv.put("selectstartpos", note.selectStartPos);
		cv.put("selectendpos", note.selectEndPos);
		cv.put("length", note.length);
		// An empty creation time is filled from the clock and stored on the note itself, so the
		// cloud record built later carries the same value as the row.
		if (note.localCreateTime == null || note.localCreateTime.equals(""))
		{
			note.localCreateTime = CloudUtils.formatTime(System.currentTimeMillis());
		}
		cv.put("localcreatetime", note.localCreateTime);
		//bookid以/开头或章节id不是数字时不同步到云端
		if (note.getBookId().startsWith("/")||!TextUtils.isDigitsOnly(note.getChapterId()))
		{
			needUpload = false;
		}
		// The book's earlier auto-save rows are deleted before the new row is inserted, so saving
		// through here leaves one auto-save row per book.
		if (noteType == NoteType.AUTO)
		{
			deleteAutoSave(note);
			if (note.getLabel() != null && note.getLabel().length()>20){
				note.setLabel(note.getLabel().substring(0,20));
			}
			if (needUpload)
			{
				new BookmarkSync(ReadingJoyApp.iydSysApp).upload(BookmarkSync.toCloudRecord(note, 102));
			}
		}
		else if (noteType == NoteType.BOOKMARK)
		{
			if (note.getLabel() != null && note.getLabel().length()>40){
				note.setLabel(note.getLabel().substring(0,40));
			}
			if (needUpload)
			{
				// syncBookmark only touches cloud records. The local row is still inserted at the
				// end of this method.
				syncBookmark(note);
			}
		}
		else if (noteType == NoteType.NOTE)
		{
			NoteRecord noteRecord;
			if (note instanceof NoteRecord)
			{
				noteRecord = (NoteRecord)note;
				// A NoteRecord keeps its own keyword fields. Here the keyword falls back to ""
				// when content is null, while a plain ReaderInfo falls back to its label.
				String keyword = "";
				if (note.content != null)
				{
					keyword = noteRecord.getRichKeyword();
				}
				cv.put("_rich_keyword", keyword);
				cv.put("_rich_keyword_online", noteRecord.getRichKeywordOnline());
			}
			else
			{
				// toNoteRecord derives both keyword columns from the content, and that pair later
				// decides the sync state in syncNote.
				noteRecord = toNoteRecord(note);
				String keyword = noteRecord.getLabel();
				if (note.content != null)
				{
					keyword = noteRecord.getRichKeyword();
				}
				cv.put("_rich_keyword", keyword);
				cv.put("_rich_keyword_online", noteRecord.getRichKeywordOnline());
			}
			// Rows saved through this method are always tagged "highlight", whatever noteTypeName
			// the caller set.
			cv.put("_note_type", "highlight");
			cv.put("_note_start", noteRecord.noteStart);
			cv.put("_note_end", noteRecord.noteEnd);
			cv.put("_note_operateid", noteRecord.operateId);
			cv.put("_note_color", noteRecord.noteColor);
			cv.put("_note", noteRecord.note);
			cv.put("_lable", noteRecord.getLabel());
			// The row is inserted before syncNote runs, because syncNote's updates key on the
			// operate id and downloadNoteImages reads pending notes back from the table.
			Uri uri = insertNoteRecord(cv);
			syncNote(noteRecord, needUpload);
			return ContentUris.parseId(uri);
		}
		// Progress and bookmark rows get only the shared columns and the label. The _note_* and
		// keyword columns are left unset.
		cv.put("_lable", note.getLabel());
		Uri uri = insertNoteRecord(cv);
		return ContentUris.parseId(uri);
	}
	
	/**
	 * Reads the row at the cursor's current position, so the caller must position the cursor
	 * first. The type comes from the argument, not from the _type column. _percent is stored as
	 * text and read back with getFloat.
	 */
	public NoteRecord cursorToNote(Cursor cursor, NoteType type) {
		NoteRecord note;
		{
			String bookid = cursor.getString(cursor.getColumnIndex("book_id"));
			String bookname = cursor.getString(cursor.getColumnIndex("book_name"));
			String chapterid = cursor.getString(cursor.getColumnIndex("chapter_id"));
			String chaptername = cursor.getString(cursor.getColumnIndex("chapter_name"));
			String lable = cursor.getString(cursor.getColumnIndex("_lable"));
			String _note = cursor.getString(cursor.getColumnIndex("_note"));
			String notetype = cursor.getString(cursor.getColumnIndex("_note_type"));
			String operateid = cursor.getString(cursor.getColumnIndex("_note_operateid"));
			String notecolor = cursor.getString(cursor.getColumnIndex("_note_color"));
			int notestart = cursor.getInt(cursor.getColumnIndex("_note_start"));
			int noteend = cursor.getInt(cursor.getColumnIndex("_note_end"));
			String localcreatetime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
			float percent = cursor.getFloat(cursor.getColumnIndex("_percent"));
			long pointcloudend = cursor.getLong(cursor.getColumnIndex("pointcloudend"));
			long pointcloud = cursor.getLong(cursor.getColumnIndex("pointcloud"));
			long selectStart = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
			long selectEnd = cursor.getLong(cursor.getColumnIndex("selectendpos"));
			long length = cursor.getLong(cursor.getColumnIndex("length"));
			String keywords = cursor.getString(cursor.getColumnIndex("_rich_keyword"));
			String webKeywords = cursor.getString(cursor.getColumnIndex("_rich_keyword_online"));
			
			note = new NoteRecord(bookid, bookname, chapterid, 
					chaptername, type, lable, _note, notetype, 
					operateid, notecolor, notestart, noteend, 
					localcreatetime, percent, pointcloudend, pointcloud, selectStart, selectEnd, length, keywords, webKeywords);
		}
		return note;
	}
	
	/**
	 * 从书签栏删除
	 * @param note
	 * @param needDelete
	 */
	public boolean removeBookmark(ReaderInfo note, boolean needDelete) {
		// With needDelete the cloud bookmark step runs first, then the local row is deleted by
		// book, chapter and percent text. The return value reflects only the local delete.
		if(note != null) {
			if (needDelete)
			{
				toggleBookmark(note);
			}
			return deleteBookmarkRecord(note.getBookId(), note.getChapterId(), String.valueOf(note.getPercent()));
		}
		return false;
	} 
	
	public void changeBookId(String lastBookId, String newBookId) {
		// Rewrites book_id on rows of every type in the note table. Image rows keep the old book
		// id.
		ContentValues values = new ContentValues();
		values.put("book_id", newBookId);
		
		updateNoteRecord(values, " book_id=?", new String[]{lastBookId});
	}
	
	public Cursor queryNotesByChapter(String bookid, String chapterid) {
		// Selects note rows (type 2) of one chapter. queryNoteCursor has already moved the cursor
		// to its first row.
		Cursor c = queryNoteCursor("book_id=? AND chapter_id=? AND _type=2", new String[]{bookid, chapterid}, null);
		
		if(c != null) {
			c.moveToFirst();
		}
		
		return c;
	}
	
	/**
	 * 更新笔记（文字）
	 */
	public boolean updateNoteText(String operateId, String noteText) {
		// Matches by operate id alone, without a type filter. Returns true when at least one row
		// changed. An empty or null id is rejected without touching the table.
		if (operateId == null || operateId.equals("")) {
			return false;
		}
		
		ContentValues values = new ContentValues();
	
		values.put("_note", noteText);
		
		return updateNoteRecord(values, "_note_operateid=?", new String[]{operateId}) != 0;
	}
	
	
	/**
	 * 更新在线关键字
	 * @param operateid
	 * @param content
	 */
	public void updateRichKeywordOnline(String operateid, String content)
	{
		// Writes only the online column. Once it is non-empty, getSyncState reports "done" for a
		// note whose local keyword is also set.
		if (!TextUtils.isEmpty(operateid))
		{
			ContentValues cv = new ContentValues();
			cv.put("_rich_keyword_online", content);
			updateNoteRecord(cv, "_note_operateid=?", new String[]{operateid});
		}
	}
	
	public void updateRichKeywords(String operateid, String content)
	{
		// Sets the local and online columns to the same text. syncNote uses this after stripping
		// foreign image tags, so the note then counts as synced.
		if (!TextUtils.isEmpty(operateid))
		{
			ContentValues cv = new ContentValues();
			cv.put("_rich_keyword", content);
			cv.put("_rich_keyword_online", content);
			updateNoteRecord(cv, "_note_operateid=?", new String[]{operateid});
		}
	}
	
	/**
	 * 更新本地关键字
	 * @param operateid
	 * @param content
	 */
	public void updateRichKeyword(String operateid, String content)
	{
		// Writes only the local column. finishDownload uses it after swapping remote image URLs
		// for local ones.
		if (!TextUtils.isEmpty(operateid))
		{
			ContentValues cv = new ContentValues();
			cv.put("_rich_keyword", content);
			updateNoteRecord(cv, "_note_operateid=?", new String[]{operateid});
		}
	}
	
	/**
	 * The action value is the sync-state string that syncNote passes in ("upload" or "download").
	 * The image queries below filter on these literals and on which URL is still empty.
	 */
	public void insertImage(ImageRecord record)
	{
		ContentValues cv = new ContentValues();
		cv.put("book_id", record.getBookId());
		cv.put("note_operateid", record.getOperateId());
		cv.put("image_action", record.getAction());
		cv.put("image_name", record.getFileName());
		cv.put("image_local_url", record.getLocalUrl());
		cv.put("image_remote_url", record.getRemoteUrl());
		insertImageRecord(cv);
	}
	
	public boolean deleteNote(NoteRecord record)
	{
		// The local delete runs only when syncCloudNote reports success. A null record or a failed
		// cloud step leaves the row in place and returns false.
		if (record != null)
		{
			if (syncCloudNote(record, "del"))
			{
				return deleteNoteByOperate(String.valueOf(record.operateId));
			}
		}
		return false;
	}
	
	public boolean deleteAutoSave(ReaderInfo rec){
		if (rec != null){
			return deleteAutoSaveByBook(rec.getBookId());
		}
		return false;
	}
	
	public Cursor queryBookmarksByLabel(String bookName) {
		// Matches note rows (type 2) whose label equals the argument, not bookmark rows.
		Cursor c = queryNoteCursor(" _lable=? AND _type=2", new String[]{bookName}, null);
		if(c != null) {
			c.moveToFirst();
		}
		
		return c;
	}
	
	public Cursor queryNoteByOperateId(String operateid) {
		Cursor c = queryNoteCursor("_note_operateid=? AND _type=2", new String[]{operateid}, null);
		if(c != null) {
			c.moveToFirst();
		}
		
		return c;
	}
	
	public String getNoteText(String operateId){
		Cursor c = queryNoteByOperateId(operateId);
		// Returns "" when no row matches. If the _note column is NULL, getString returns null
		// instead.
		String text = "";
		if (c != null){
			if (c.moveToFirst()){
				text = c.getString(c.getColumnIndex("_note"));
			}
			c.close();
		}
		return text;
	}
	
	public Cursor queryBookmarksByBook(String bookName) {
		// Bookmark rows are those with _type 1.
		Cursor c = queryNoteCursor("book_id=? AND _type=1", new String[]{bookName}, null);
		if(c != null) {
			c.moveToFirst();
		}
		
		return c;
	}
	
	public boolean deleteBookmarksByBook(String bookName) {
		int result = deleteNoteRecord("book_id=? AND _type=1", new String[] {bookName});
		
		return result != 0;
	}
	
	public Cursor queryAutoSaveByBook(String bookName) {
		Cursor c = queryNoteCursor("book_id=? AND _type=0", new String[] {bookName}, null);
		if(c != null) {
			c.moveToFirst();
		}
		
		return c;
	}

	public boolean deleteAutoSaveByBook(String bookName) {
		int result = deleteNoteRecord("book_id=? AND _type=0", new String[] {bookName});
		
		return result != 0;
	}
	
	public boolean deleteAllByBook(String bookName) {
		// Deletes rows of all three types and every image row for the book. The boolean reflects
		// only the note table delete.
		int result = deleteNoteRecord("book_id=?", new String[] {bookName});
		deleteImagesByBook(bookName);
		return result != 0;
	}
	
	/**
	 * 删除书籍所有笔记，不删除书签
	 * @param book
	 */
	public boolean deleteNotesByBook(String book){
		// Sends a cloud "del" for each highlight before deleting locally. Exceptions from the
		// cursor walk or the cloud step are caught, so the local delete below runs either way.
		if (book == null || book.equals("")){
			return false;
		}
		Cursor c = null;
		try{
			c = queryHighlightsByBook(book);
			if (c != null){
				do{
					syncCloudNote(cursorToNote(c, NoteType.NOTE), "del");
				}while(c.moveToNext());
				c.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (c != null){
				c.close();
			}
		}
		// Deletes only note rows (type 2), so bookmarks and auto-saves remain, while all image
		// rows for the book are removed.
		int result = deleteNoteRecord("book_id=? AND _type=2", new String[] {book});
		deleteImagesByBook(book);
		return result != 0;
	}
	
	/**
	 * 删除书籍所有书签
	 * @param book
	 */
	public boolean removeBookmarksByBook(String book){
		// Each bookmark row is rebuilt into a ReaderInfo so toggleBookmark can form a cloud record
		// from it before the local rows are deleted.
		if (book == null || book.equals("")){
			return false;
		}
		Cursor c = null;
		try{
			c = queryBookmarksByBook(book);
			if (c != null){
				do{
					ReaderInfo ri = new ReaderInfo();
					ri.setBookId(c.getString(c.getColumnIndex("book_id")));
					ri.setBookName(c.getString(c.getColumnIndex("book_name")));
					ri.setChapterId(c.getString(c.getColumnIndex("chapter_id")));
					ri.setChapterName(c.getString(c.getColumnIndex("chapter_name")));
					ri.setLabel(c.getString(c.getColumnIndex("_lable")));
					ri.setPercent(c.getFloat(c.getColumnIndex("_percent")));
					ri.localCreateTime = c.getString(c.getColumnIndex("localcreatetime"));
					toggleBookmark(ri);
				}while(c.moveToNext());
				c.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (c != null){
				c.close();
			}
		}
		return deleteBookmarksByBook(book);
	}
	
	/**
	 * Synchronized like saveNote, so a save cannot interleave with this walk. Bookmarks go through
	 * toggleBookmark, notes get a cloud "del", and auto-save rows (type 0) get no cloud step
	 * before deleteAllByBook clears everything.
	 */
	public synchronized boolean removeAllByBook(String book){
		if (book == null || book.equals("")){
			return false;
		}
		Cursor c = null;
		try{
			c = queryAllByBook(book);
			if (c != null){
				do{
					int type = c.getInt(c.getColumnIndex("_type"));
					if (type == NoteType.BOOKMARK.getValue()){
						ReaderInfo ri = new ReaderInfo();
						ri.setBookId(c.getString(c.getColumnIndex("book_id")));
						ri.setBookName(c.getString(c.getColumnIndex("book_name")));
						ri.setChapterId(c.getString(c.getColumnIndex("chapter_id")));
						ri.setChapterName(c.getString(c.getColumnIndex("chapter_name")));
						ri.setLabel(c.getString(c.getColumnIndex("_lable")));
						ri.setPercent(c.getFloat(c.getColumnIndex("_percent")));
						ri.localCreateTime = c.getString(c.getColumnIndex("localcreatetime"));
						toggleBookmark(ri);
					} else if (type == NoteType.NOTE.getValue()){
						syncCloudNote(cursorToNote(c, NoteType.NOTE), "del");
					}
				}while(c.moveToNext());
				c.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (c != null){
				c.close();
			}
		}
		return deleteAllByBook(book);
	}
	
	private boolean syncCloudNote(NoteRecord note, String action){
		// Book ids containing "/" skip the cloud entirely and report success. saveNote's upload
		// check tests only the leading "/".
		if (note == null){
			return false;
		}
		if (note.getBookId().contains("/")){
			return true;
		}
		CloudNoteRecord cn = CloudNoteStore.toCloudNote(note);
		cn.action = action;
		CloudNoteStore cns = CloudSyncManager.getReadyInstance().getCollectionSync();
		// For "del": if the cloud store already holds this note with a pending "add", the result
		// comes from hasOperateId. Otherwise the stored action is switched to "del". When no
		// stored record exists, the method falls through and returns true.
		if ("del".equals(cn.action)){
			CloudNoteRecord dbnote = cns.findByBookmarkName(cn.bookmarkName);
			if (null != dbnote){
				if ("add".equals(dbnote.action)){
					return CloudSyncDao.getInstance().hasOperateId(cn.bookmarkName);
				}
				else{
					return CloudSyncDao.getInstance().setOperateAction(cn.bookmarkName, "del");
				}
			}
		}
		else{
			// Any action other than "del" saves the whole converted record.
			return CloudSyncDao.getInstance().saveBookmark(cn);
		}
		return true;
	}
	
	/**
	 * 查询书籍所有记录
	 * @param book
	 */
	public Cursor queryAllByBook(String book){
		Cursor c =  queryNoteCursor("book_id=?", new String[] {book}, null);
		if (c != null){
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * 用于笔记同步，此方法会将待上传笔记的所有本地图片上传
	 * @param bookId
	 */
	public void uploadNoteImages(String bookId)
	{
		// Takes notes whose online keyword is the empty string. Each image except the last is
		// submitted with false and the last with true. For example, with three images, indices 0
		// and 1 get false and 2 gets true. With one image, the loop is skipped and that image gets
		// true. With none, nothing is sent.
		List<NoteRecord> recordList = queryPendingUploadNotes(bookId);
		for (NoteRecord record : recordList)
		{
			List<ImageRecord> imgList = NoteStore.getInstance().queryImagesToUpload(record.operateId);
			for (int i = 0; i < imgList.size()-1; i++)
			{
				uploadImage(imgList.get(i), false);
			}
			if (imgList.size() > 0)
			{
				uploadImage(imgList.get(imgList.size()-1), true);
			}
		}
	}
	
	private void uploadImage(final ImageRecord record, final boolean currentRecord)
	{
		// The multipart field "upload" points at the cached copy of the image, and the callback
		// receives the record and the last-image flag.
		Map<String, String> fileMap = new HashMap<String, String>();
		Map<String, String> paramMap = ServiceRequests.buildMapParams("195");
		paramMap.put("fileName", record.getFileName());
		fileMap.put("upload", getImagePath(record.getBookId(), record.getLocalUrl()));
		DownloadManager.getInstance(ReadingJoyApp.iydSysApp).submit(12, fileMap, "http://z.booksync.example/mobile/serverx/android/5.8", paramMap, new ImageUploadCallback(this, record, currentRecord));
	}
	
	private String getImagePath(String bookId, String localPath)
	{
		// Keeps only the last path segment of the local URL. For example, "b1/p.png" becomes the
		// book's cache directory name + "OEBPS/Images/p.png".
		return ReaderView.getCacheDirName(bookId, AppStoragePaths.getEpubBookDir()) + "OEBPS/Images/" + getFileName(localPath);
	}
	
	/**
	 * 用于笔记同步，下载所有待下载笔记的图片到本地。
	 * @param bookId
	 */
	public void downloadNoteImages(String bookId)
	{
		// Each call starts its own HandlerThread. Tasks posted to its looper run one at a time, in
		// posting order, off the caller's thread. The last-image flag follows the same scheme as
		// uploadNoteImages.
		List<NoteRecord> recordList = queryPendingDownloadNotes(bookId);
		HandlerThread ht = new HandlerThread("IMAGE_DOWNLOAD");
		ht.start();
		final Handler handler = new Handler(ht.getLooper());
		for (NoteRecord record : recordList)
		{
			List<ImageRecord> imgList = NoteStore.getInstance().queryImagesToDownload(record.operateId);
			for (int i = 0; i < imgList.size() - 1; i++)
			{
				handler.post(makeDownloadTask(imgList.get(i), false));
			}
			if (imgList.size() > 0)
			{
				handler.post(makeDownloadTask(imgList.get(imgList.size()-1), true));
			}
		}
	}
	
	private Runnable makeDownloadTask(final ImageRecord record, final boolean currentRecord)
	{
		return new ImageDownloadTask(this, record, currentRecord);
	}
	
	final String getBookFilePath(String bookId, String filename){
		// The book id is used as a folder under readerDir. For example, book "b1" and file "p.png"
		// give readerDir + "b1/p.png". copyImageEntry writes images here.
		return AppStoragePaths.readerDir + bookId + "/" + filename;
	}
	
	final String joinPath(String parent, String child){
		return parent + "/" + child;
	}
	
	private void syncNote(NoteRecord note, boolean needUpload){
		String keywords = note.getRichKeyword();
		String webKeywords = note.getRichKeywordOnline();
		// The state string is also stored as image_action on the image rows created below, which
		// is why the image queries filter on "upload" and "download".
		String syncState = getSyncState(keywords, webKeywords);
		if (syncState.equals("done")){
			if (needUpload){
				syncCloudNote(note, "add");
			}
			return;
		}
		// With the local keyword empty, an image row is inserted for each src in the online text,
		// with an empty local URL, so queryImagesToDownload picks it up. Without images, the
		// online text is simply copied to the local column.
		if (syncState.equals("download")){//需要下载
			List<String> srcList = parseImageSources(webKeywords);
			if (srcList.size() != 0){
				for (String src : srcList){
					ImageRecord ri = new ImageRecord(note.getBookId(), note.operateId, syncState, getFileName(src), "", src);
					insertImage(ri);//插入图片数据库
				}
				downloadNoteImages(note.getBookId());
			}
			else{//笔记中没有图片路径信息
				NoteStore.getInstance().updateRichKeyword(note.operateId, webKeywords);
			}
			if (needUpload){
				syncCloudNote(note, "add");
			}
		}
		else{//需要上传
			// On the upload path with local images, the cloud note is not pushed here.
			// finishUpload pushes it once every image has a remote URL.
			List<String> srcList = parseImageSources(keywords);
			if (srcList.size() != 0){
				for (String src : srcList){
					// toNoteRecord rewrote relative image paths to start with the book id, which
					// is how local images are recognised.
					if (src.startsWith(note.getBookId())){//本地图片
						ImageRecord record = new ImageRecord(note.getBookId(), note.operateId, syncState, getFileName(src),
								src, "");
						NoteStore.getInstance().insertImage(record);
						copyImageEntry(record);
					}
					else{//非本地图片，去掉所有图片标签
						// Any src not under the book id strips every img tag from the text and
						// ends the method. Rows already inserted earlier in the loop for local
						// images stay in the image table.
						List<String> imgTags = findImageTags(keywords);
						for (String tag : imgTags){
							keywords = keywords.replace(tag, "");
						}
						NoteStore.getInstance().updateRichKeywords(note.operateId, keywords);
						if (needUpload){
							note.setRichKeyword(keywords);
							syncCloudNote(note, "add");
						}
						return;
					}
				}
			}
			else{//keywords 不包含图片路径
				// With no images, the local text is copied to the online column, which makes the
				// note "done".
				NoteStore.getInstance().updateRichKeywordOnline(note.operateId, keywords);
				if (needUpload){
					note.setRichKeyword(keywords);
					syncCloudNote(note, "add");
				}
			}
		}
	}

	private void copyImageEntry(final ImageRecord record){
		// Copies the cached image to readerDir/bookId/fileName. An IOException is printed and
		// ignored, so the image row still exists even when the copy failed.
		String imagePath = getBookFilePath(record.getBookId(), record.getFileName());
		String cacheImgPath = getImagePath(record.getBookId(), record.getLocalUrl());
		FileInputStream is = null;
		try {
			is = new FileInputStream(cacheImgPath);
			FileUtils.writeStream(is, imagePath, false);
		} catch (IOException e) {
			System.out.println(e.toString());
		}finally{
			if (is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private String getFileName(String src){
		// Returns the text after the last '/'. For example, " a/b/c.png " gives "c.png". Without a
		// '/', lastIndexOf gives -1 and the whole trimmed string comes back.
		String name = src.trim();
		int pos = name.lastIndexOf('/');
		name = name.substring(pos+1);
		return name;
	}
	
	private List<String> parseImageSources(String htmlStr){
		// The greedy ".*" lets one match run from the first img tag to the last tag with src= on
		// the same line. The inner pattern then collects each src value within it. For example,
		// src="x/a.png" yields x/a.png, stopping at a quote, '>' or whitespace.
		String regEx_src = "<img.*src=(.*?)[^>]*?>";
		String imgAllMsg="";
		List<String> imagesSrc = new ArrayList<String>();
		//正则：
		Pattern p_image = Pattern.compile(regEx_src,Pattern.CASE_INSENSITIVE);
		Matcher m_image = p_image.matcher(htmlStr);
		while (m_image.find()) {
			imgAllMsg=imgAllMsg+","+m_image.group();//imgAllMsg记录每张图片信息
			//以下是src路径
			Matcher m_quote=Pattern.compile("src=\"?(.*?)(\"|>|\\s+)").matcher(m_image.group());//把当前图片信息放入正则
			while (m_quote.find()) {
				imagesSrc.add(m_quote.group(1));//此处为src路径
			}			
		}
		return imagesSrc;
	}
	
	private List<String> findImageTags(String htmlStr){
		List<String> tags = new ArrayList<String>();
		// "[^>]*?" keeps each match inside a single tag, so tags can be removed one by one. For
		// example, hi<img src="a.png">there leaves "hithere".
		String regEx_src = "<img[^>]*?src=(.*?)[^>]*?>";
		//正则：
		Pattern p_image = Pattern.compile(regEx_src,Pattern.CASE_INSENSITIVE);
		Matcher m_image = p_image.matcher(htmlStr);
		while (m_image.find()) {
			tags.add(m_image.group());
		}
		return tags;
	}
	
	private String getSyncState(String keywords, String webKeywords){
		// TextUtils.isEmpty treats null and "" alike. Local and online both set gives "done". Only
		// local set gives "upload". An empty local value gives "download", whatever the online
		// value is.
		if (!TextUtils.isEmpty(keywords)){//有本地关键字
			if (!TextUtils.isEmpty(webKeywords)){
				return "done";
			}
			else{
				return "upload";
			}
		}
		else{
			return "download";
		}
	}
	
	/**
	 * Saves the cloud record with "del" first. If that save succeeds, the pending progress record
	 * is deleted. Otherwise it retries with "add" and falls back to saveProgress when the retry
	 * also fails.
	 */
	private boolean syncBookmark(ReaderInfo note){
		boolean result = false;
		if (note != null){
			//bookid包含/ 时不同步到云端
			if (note.getBookId().contains("/"))
			{
				result = true;
			}
			else
			{
				CloudReadingRecord cr = BookmarkSync.toCloudRecord(note, 100);
				if (cr != null)
				{
					CloudBookmarkStore cbs = new CloudBookmarkStore(ReadingJoyApp.iydSysApp);
					cr.action = "del";
					if (cbs.save(cr))
					{
						result = CloudSyncDao.getInstance().deleteProgressRecord(cr);
					}
					else
					{
						cr.action = "add";
						result = cbs.save(cr);
						if (!result)
							result = CloudSyncDao.getInstance().saveProgress(cr);
					}
				}	
			}
		}
		return result;
	}
	/**
	 * Same steps as syncBookmark with the actions swapped: "add" is tried first and "del" is the
	 * retry.
	 */
	private boolean toggleBookmark(ReaderInfo note){
		boolean result = false;
		if (note != null){
			//bookid包含/ 时不同步到云端
			if (note.getBookId().contains("/"))
			{
				result = true;
			}
			else
			{
				CloudReadingRecord cr = BookmarkSync.toCloudRecord(note, 100);
				if (cr != null)
				{
					CloudBookmarkStore cbs = new CloudBookmarkStore(ReadingJoyApp.iydSysApp);
					cr.action = "add";
					if (cbs.save(cr))
					{
						result = CloudSyncDao.getInstance().deleteProgressRecord(cr);
					}
					else
					{
						cr.action = "del";
						result = cbs.save(cr);
						if (!result)
							result = CloudSyncDao.getInstance().saveProgress(cr);
					}
					
				}	
			}
		}
		return result;
	}
	
	private NoteRecord toNoteRecord(ReaderInfo rd){
		String keywords;
		// Null content counts as "". Relative "../Images/" paths become bookId + "/". For example,
		// <img src="../Images/p.png"/> in book b1 becomes src="b1/p.png", and the online value
		// stays "", which gives the "upload" state. Content with no such path has its img tags
		// stripped and is copied to online, which gives "done", or "download" when it is empty.
		String content = rd.content == null ? "" : rd.content;
		String webKeywords = "";
		keywords = content.replace("../Images/", rd.getBookId()+"/");
		if (keywords.equals(content)){
			List<String> imageTags = this.findImageTags(keywords);
			for (String imageTag : imageTags){
				keywords = keywords.replace(imageTag, "");
			}
			webKeywords = keywords;
		}
		NoteRecord rec = new NoteRecord(rd.getBookId(), rd.getBookName(), rd.getChapterId(), rd.getChapterName(), rd.noteType,
				rd.getLabel(), rd.note, rd.noteTypeName, rd.operateId, rd.noteColor, rd.noteStart, rd.noteEnd,
				rd.localCreateTime, rd.getPercent(), rd.pointCloudEnd, rd.pointCloud, rd.selectStartPos, rd.selectEndPos,
				rd.length, keywords, webKeywords);
		return rec;
	}
	
	private int updateNoteRecord(ContentValues values, String where,
			String[] whereArgs) {
		// Every read and write goes through the application's ContentResolver. Note rows use
		// BOOKMARK_URI and image rows use BOOKMARK_IMAGE_URI.
		return ReadingJoyApp.iydSysApp.getContentResolver().update(BookmarkContract.BOOKMARK_URI, 
				values, where, whereArgs);
	}
	
	private int updateImageRecord(ContentValues values, String where,
			String[] whereArgs) {
		return ReadingJoyApp.iydSysApp.getContentResolver().update(BookmarkContract.BOOKMARK_IMAGE_URI, 
				values, where, whereArgs);
	}
	
	private int deleteNoteRecord(String where, String[] selectionArgs) {
		return ReadingJoyApp.iydSysApp.getContentResolver().delete(BookmarkContract.BOOKMARK_URI, where, selectionArgs);
	}
	
	private int deleteImageRecord(String where, String[] selectionArgs) {
		return ReadingJoyApp.iydSysApp.getContentResolver().delete(BookmarkContract.BOOKMARK_IMAGE_URI, where, selectionArgs);
	}
	
	private Cursor queryNoteCursor(String selection, String[] selectionArgs, String sortOrder)
	{
		// The returned cursor is already at its first row when one exists. moveToFirst returns
		// false on an empty result, and the cursor is returned either way.
		Cursor c = ReadingJoyApp.iydSysApp.getContentResolver().query(
				BookmarkContract.BOOKMARK_URI, null, selection, selectionArgs, sortOrder);
		if(c != null) {
			c.moveToFirst();
		}
		
		return c;
	}
	
	private Cursor queryImageCursor(String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor c = ReadingJoyApp.iydSysApp.getContentResolver().query(
				BookmarkContract.BOOKMARK_IMAGE_URI, null, selection, selectionArgs, sortOrder);
		if(c != null) {
			c.moveToFirst();
		}
		
		return c;
	}
	
	private Uri insertNoteRecord(ContentValues contentValues)
	{
		return ReadingJoyApp.iydSysApp.getContentResolver().insert(BookmarkContract.BOOKMARK_URI, 
				contentValues);
	}
	
	private Uri insertImageRecord(ContentValues contentValues)
	{
		return ReadingJoyApp.iydSysApp.getContentResolver().insert(BookmarkContract.BOOKMARK_IMAGE_URI, 
				contentValues);
	}
	
	public Cursor queryAllNotes(){
		// All note rows (type 2) across every book.
		Cursor cursor = queryNoteCursor("_type=2", null, null);
		if (cursor != null)
		{
			cursor.moveToFirst();
		}
		return cursor;
	}

	// 获取所有没有在线关键字的笔记即需要上传的笔记
	public List<NoteRecord> queryPendingUploadNotes(String bookId)
	{
		// The selection compares with "", and in SQL a NULL column does not equal "", so rows
		// whose online keyword is NULL are not returned even though getSyncState would treat them
		// as empty.
		List<NoteRecord> pendingList = new ArrayList<NoteRecord>();
		if (bookId != null)
		{
			Cursor c = NoteStore.getInstance().queryNoteCursor("book_id=? and _type=2 and _rich_keyword_online=?", new String[]{bookId, ""}, null);
			if (c != null)
			{
				if (c.moveToFirst())
				{
					pendingList.add(NoteStore.getInstance().cursorToNote(c, NoteType.NOTE));
					while (c.moveToNext())
					{
						pendingList.add(NoteStore.getInstance().cursorToNote(c, NoteType.NOTE));
					}
				}
				c.close();
			}
		}
		return pendingList;
	}
	//获取所有需要下载的笔记
	public List<NoteRecord> queryPendingDownloadNotes(String bookId)
	{
		// Notes whose local keyword is the empty string, matching the "download" state that
		// syncNote sets up.
		List<NoteRecord> pendingList = new ArrayList<NoteRecord>();
		if (bookId != null)
		{
			Cursor c = NoteStore.getInstance().queryNoteCursor("book_id=? and _type=2 and _rich_keyword=?", new String[]{bookId, ""}, null);
			if (c != null)
			{
				if (c.moveToFirst())
				{
					pendingList.add(NoteStore.getInstance().cursorToNote(c, NoteType.NOTE));
					while (c.moveToNext())
					{
						pendingList.add(NoteStore.getInstance().cursorToNote(c, NoteType.NOTE));
					}
				}
				c.close();
			}
		}
		return pendingList;
	}
	//获取某笔记需要上传的图片
	public List<ImageRecord> queryImagesToUpload(String operateId)
	{
		// An upload row drops out of this list once setImageRemoteUrl has filled its remote URL.
		List<ImageRecord> rtnList = new ArrayList<ImageRecord>();
		Cursor c = queryImageCursor("note_operateid=? and image_action=? and image_remote_url=?", new String[]{operateId, "upload", ""}, null);
		if (c != null)
		{
			if (c.moveToFirst())
			{
				readImageRecord(operateId, rtnList, c);
				while (c.moveToNext())
				{
					readImageRecord(operateId, rtnList, c);
				}
			}
			c.close();
		}
		return rtnList;
	}
	//是否完成所有上传
	public boolean isUploadComplete(String operateId)
	{
		// True when no upload row for the note still lacks a remote URL, and also true when the
		// query yields no cursor.
		boolean complete = true;
		Cursor c = queryImageCursor("note_operateid=? and image_action=? and image_remote_url=?", new String[]{operateId, "upload", ""}, null);
		if (c != null)
		{
			if (c.moveToFirst())
			{
				complete = false;
			}
			c.close();
		}
		return complete;
	}
	//获取某笔记需要下载的图片，同步笔记时调用
	public List<ImageRecord> queryImagesToDownload(String operateId)
	{
		// A download row drops out once setImageLocalUrl has filled its local URL.
		List<ImageRecord> rtnList = new ArrayList<ImageRecord>();
		Cursor c = queryImageCursor("note_operateid=? and image_action=? and image_local_url=?", new String[]{operateId, "download", ""}, null);
		if (c != null)
		{
			if (c.moveToFirst())
			{
				readImageRecord(operateId, rtnList, c);
				while (c.moveToNext())
				{
					readImageRecord(operateId, rtnList, c);
				}
			}
			c.close();
		}
		return rtnList;
	}
	// 是否所有图片下载完毕
	public boolean isDownloadComplete(String operateId)
	{
		// True when no download row for the note still lacks a local URL.
		boolean complete = true;
		Cursor c = queryImageCursor("note_operateid=? and image_action=? and image_local_url=?", new String[]{operateId, "download", ""}, null);
		if (c != null)
		{
			if (c.moveToFirst())
			{
				complete = false;
			}
			c.close();
		}
		return complete;
	}
	
	// 获取某笔记所有待上传的图片,即使上传完毕
	public List<ImageRecord> queryImagesByUpload(String operateId)
	{
		// Returns upload rows whether or not they have finished, because finishUpload needs each
		// local-to-remote pair for its replacements.
		List<ImageRecord> rtnList = new ArrayList<ImageRecord>();
		Cursor c = queryImageCursor("note_operateid=? and image_action=?", new String[]{operateId, "upload"}, null);
		if (c != null)
		{
			if (c.moveToFirst())
			{
				readImageRecord(operateId, rtnList, c);
				while (c.moveToNext())
				{
					readImageRecord(operateId, rtnList, c);
				}
			}
			c.close();
		}
		return rtnList;
	}
	
	public List<ImageRecord> queryImagesByDownload(String operateId)
	{
		List<ImageRecord> rtnList = new ArrayList<ImageRecord>();
		Cursor c = queryImageCursor("note_operateid=? and image_action=?", new String[]{operateId, "download"}, null);
		if (c != null)
		{
			if (c.moveToFirst())
			{
				readImageRecord(operateId, rtnList, c);
				while (c.moveToNext())
				{
					readImageRecord(operateId, rtnList, c);
				}
			}
			c.close();
		}
		return rtnList;
	}
	
	//上传完毕删除上传记录即删除图片上传记录,此时本地图片有一份拷贝，远端也有图片
	public void deleteUploadedImages(String operateId)
	{
		// Removes only rows whose action is "upload". Download rows for the same note stay.
		deleteImageRecord("note_operateid=? and image_action=?", new String[]{operateId, "upload"});
	}
	
	//删除某本书所有图片记录，本地记录
	public void deleteImagesByBook(String bookId)
	{
		deleteImageRecord("book_id=?", new String[]{bookId});
	}
	
	public void deleteImagesByOperate(String operateId)
	{
		deleteImageRecord("note_operateid=?", new String[]{operateId});
	}
	
	private void readImageRecord(String operateId, List<ImageRecord> rtnList, Cursor c)
	{
		// The operate id comes from the argument rather than the row, since every query calling
		// this already filtered on it.
		String bookId = c.getString(c.getColumnIndex("book_id"));
		String action = c.getString(c.getColumnIndex("image_action"));
		String name = c.getString(c.getColumnIndex("image_name"));
		String localUrl = c.getString(c.getColumnIndex("image_local_url"));
		String remoteUrl = c.getString(c.getColumnIndex("image_remote_url"));
		ImageRecord record = new ImageRecord(bookId, operateId, action, name, localUrl, remoteUrl);
		rtnList.add(record);
	}

	public boolean deleteNoteByOperate(String operateId)
	{
		// Removes the note rows (type 2) and all image rows for the id. The boolean reflects only
		// the note table delete.
		int result = deleteNoteRecord(" _note_operateid=? AND _type=2", new String[] {operateId});
		deleteImagesByOperate(operateId);
		return result != 0;
	}
	public Cursor queryHighlightsByBook(String bookName) {
		Cursor c = queryNoteCursor(" book_id=? AND _type=2", new String[]{bookName}, null);
		if(c != null) {
			c.moveToFirst();
		}
		return c;
	}
	//图片上传完成后更新_rich_keyword_online 字段
	public void finishUpload(String operateId)
	{
		// Runs only after the last pending upload. The local text is copied, each image's local
		// URL is replaced by its remote URL, and the result is stored as the online text. For
		// example, src="b1/p.png" becomes the uploaded URL. The row is re-read after the update,
		// so the cloud "add" carries the new text. Upload rows are deleted last, because the
		// replacement loop needed them.
		if (isUploadComplete(operateId))
		{
			Cursor c = queryNoteByOperateId(operateId);
			String keywordOnline = "";
			if (c != null)
			{
				if (c.moveToFirst())
				{
					keywordOnline = c.getString(c.getColumnIndex("_rich_keyword"));
				}
				c.close();
			}
			if (!keywordOnline.equals(""))
			{
				List<ImageRecord> imgList = queryImagesByUpload(operateId);
				for (ImageRecord record : imgList)
				{
					keywordOnline = keywordOnline.replace(record.getLocalUrl(), record.getRemoteUrl());
				}
				this.updateRichKeywordOnline(operateId, keywordOnline);
				Cursor nc = queryNoteByOperateId(operateId);
				try {
					this.syncCloudNote(cursorToNote(nc, NoteType.NOTE), "add");
				} finally {
					if (nc != null) {
						nc.close();
					}
				}
				deleteUploadedImages(operateId);
			}
		}
	}
	//完成所有图片下载，将在线内容中的图片路径替换为本地路径
	public void finishDownload(String operateId)
	{
		// The reverse of finishUpload. Remote URLs in the online text are replaced by local ones,
		// and only the local column is written.
		if (isDownloadComplete(operateId))
		{
			Cursor c = queryNoteByOperateId(operateId);
			String keywordOnline = "";
			if (c != null)
			{
				if (c.moveToFirst())
				{
					keywordOnline = c.getString(c.getColumnIndex("_rich_keyword_online"));
				}
				c.close();
			}
			if (!keywordOnline.equals(""))
			{
				List<ImageRecord> imgList = queryImagesByDownload(operateId);
				for (ImageRecord record : imgList)
				{
					keywordOnline = keywordOnline.replace(record.getRemoteUrl(), record.getLocalUrl());
				}
				this.updateRichKeyword(operateId, keywordOnline);
				deleteUploadedImages(operateId);
			}
		}
	}
	
	// 检查当前位置是否有书签
	public boolean hasNoteInChapter(ReaderInfo rd)
	{
		// Checks bookmark rows (type 1) matching book, chapter and percent text, so the percent
		// must format the same way as when it was saved.
		if (rd != null)
		{
			Cursor c = null;
			try{
				c = queryKeywordByPercent(rd.getBookId(), rd.getChapterId(), String.valueOf(rd.getPercent()));
				if (c != null && c.getCount() > 0)
				{
					return true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if (c != null)
				{
					c.close();
				}
			}
		}
		return false;
	}
	public boolean hasNote(ReaderInfo rd)
	{
		// Looks up note rows by operate id first, then by book, chapter and label. The first
		// cursor is closed before it is replaced, and the finally block closes the second.
		if (rd != null)
		{
			Cursor c = null;
			try{
				c = NoteStore.getInstance().queryNoteByOperateId(String.valueOf(rd.operateId));
				if (c != null && c.getCount() > 0)
				{
					return true;
				}
				
				if (c != null)
				{
					c.close();
				}
				c = NoteStore.getInstance().queryBookmarkByLabel(rd.getBookId(), rd.getChapterId(), rd.getLabel());
				if (c != null && c.getCount() > 0)
				{
					return true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if (c != null)
				{
					c.close();
				}
			}
		}
		return false;
	}
	public Cursor queryBookmarkByLabel(String bookId, String chapterId, String label) {
		// Matches note rows (type 2), not bookmark rows, by book, chapter and label.
		Cursor c = queryNoteCursor("book_id=? AND chapter_id=? AND _lable=? AND _type=2", new String[] {
				bookId, chapterId, label}, null);
		if(c != null) {
			c.moveToFirst();
		}
		return c;
	}
	public Cursor queryKeywordByPercent(String bookId, String chapterId, String percent)
	{
		Cursor c = queryNoteCursor("book_id=? AND chapter_id=? AND _percent=? AND _type=1", new String[] {
				bookId, chapterId, percent}, null);
		if(c != null) {
			c.moveToFirst();
		}
		return c;
	}
	public boolean deleteBookmarkRecord(String bookId, String chapterId, String percent) {
		int result = deleteNoteRecord("book_id=? AND chapter_id=? AND _percent=? AND _type=1", new String[] {
				bookId, chapterId, percent});
		return result != 0;
	}
	
	public void setImageRemoteUrl(String name, String operateId, String remoteUrl)
	{
		// Only the upload row with this name and operate id is updated, after which
		// isUploadComplete may turn true for the note.
		ContentValues cv = new ContentValues();
		cv.put("image_remote_url", remoteUrl);
		updateImageRecord(cv, "image_name=? and image_action=? and note_operateid=?", new String[]{name, "upload", operateId});
	}
	
	public void setImageLocalUrl(String name, String operateId, String localUrl)
	{
		ContentValues cv = new ContentValues();
		cv.put("image_local_url", localUrl);
		updateImageRecord(cv, "image_name=? and image_action=? and note_operateid=?", new String[]{name, "download", operateId});
	}

	public boolean deleteNoteImpl(String operateid, boolean upload) {
		// With upload, the first row whose cloud "del" succeeds triggers the local delete of every
		// row for the id and stops the walk. If no cloud step succeeds, nothing is deleted and
		// false is returned. Without upload, the rows are deleted directly.
		boolean result = false;
		if (upload){
			Cursor c = null;
			try{
				c = queryNoteByOperateId(operateid);
				if (c != null){
					do {
						NoteRecord rec = cursorToNote(c, NoteType.NOTE);
						if (syncCloudNote(rec, "del")){
							result =  deleteNoteByOperate(operateid);
							break;
						}
					}while(c.moveToNext());
					c.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if (c != null){
					c.close();
				}
			}
		}
		else{
			result = deleteNoteByOperate(operateid);
		}
		return result;
	}
}
