/*
 * Keeps the local store of edited notes and pending sync actions through NoteEditProvider. Its
 * other jobs are the sync version in shared preferences and exporting a note's HTML with its
 * images as a zip. Notes and actions go into separate tables: note rows are read back by
 * getAllEditNotes and getEditNote, and action rows by getPendingSyncActions. exportNoteAsZip
 * chains readFileToString, extractImageSrcs and copyFile before zipping.
 */
package cn.velvinor.webreader.ui;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.paymgr.log.Logger;
import cn.velvinor.provider.sync.NoteEditProvider;
import cn.velvinor.service.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteSyncUtils {

	/**
	 * Inserts each note whose clientId is not yet stored, so duplicates are skipped rather than
	 * overwritten. A null list returns false. The first failed insert returns false at once, and
	 * rows inserted before it remain.
	 */
	public static boolean saveEditNotes(List<NoteEdit> noteList) {
		if (noteList != null) {
			int size = noteList.size();
			for (int i = 0; i < size; i++) {
				NoteEdit tempNoteEdit = noteList.get(i);
				boolean existsByClientId = false;
				if (tempNoteEdit != null) {
					// A null list element skips this check and is then read again below.
					existsByClientId = existsByClientId(tempNoteEdit.clientId);
					if (existsByClientId) {
						continue;
					}
				}

				NoteEdit noteEdit = noteList.get(i);
				ContentValues values = new ContentValues();
				values.put("bookId", noteEdit.bookId);
				values.put("clientId", noteEdit.clientId);
				values.put("serverId", noteEdit.serverId);
				values.put("htmlPath", noteEdit.htmlPath);
				values.put("bookname", noteEdit.bookName);
				values.put("eidtDate", noteEdit.editDate);
				values.put("htmlPath", noteEdit.htmlPath);
				values.put("cloudPath", noteEdit.cloudPath);
				values.put("isUpload", noteEdit.uploadFlag);

				long rowId = NoteEditProvider.getInstance().insertNoteEdit(values);
				if (rowId == -1L) {
					return false;
				}
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Writes one sync action row that pairs the action string with the note's fields. It returns
	 * false for a null wrapper, a null note, or a negative row id.
	 */
	public static boolean saveSyncAction(BookmarkOrEdit actionNoteEdit) {
		boolean rs = false;
		if (actionNoteEdit != null && actionNoteEdit.noteEdit != null) {
			ContentValues values = new ContentValues();
			values.put("doAction", actionNoteEdit.action);

			values.put("bookId", actionNoteEdit.noteEdit.bookId);
			values.put("clientId", actionNoteEdit.noteEdit.clientId);
			values.put("serverId", actionNoteEdit.noteEdit.serverId);
			values.put("htmlPath", actionNoteEdit.noteEdit.htmlPath);
			values.put("bookname", actionNoteEdit.noteEdit.bookName);
			values.put("eidtDate", actionNoteEdit.noteEdit.editDate);
			values.put("htmlPath", actionNoteEdit.noteEdit.htmlPath);
			values.put("cloudPath", actionNoteEdit.noteEdit.cloudPath);
			values.put("isUpload", actionNoteEdit.noteEdit.uploadFlag);

			long rowId = NoteEditProvider.getInstance().insertNoteEditAction(values);
			if (rowId < 0L) {
				rs = false;
			} else {
				rs = true;
			}
		}
		return rs;
	}

	/**
	 * Same as saveSyncAction, but it takes the note and action separately. Only a row id of
	 * exactly -1 counts as failure.
	 */
	public static boolean saveEditNote(NoteEdit info, String doAction) {
		ContentValues values = new ContentValues();
		values.put("bookId", info.bookId);
		values.put("bookname", info.bookName);
		values.put("htmlPath", info.htmlPath);
		values.put("eidtDate", info.editDate);
		values.put("clientId", info.clientId);
		values.put("serverId", info.serverId);
		values.put("cloudPath", info.cloudPath);
		values.put("isUpload", info.uploadFlag);
		values.put("doAction", doAction);

		long rowId = NoteEditProvider.getInstance().insertNoteEditAction(values);
		if (rowId == -1L) {
			return false;
		}
		return true;
	}

	/**
	 * Any non-negative update count counts as success, so matching zero rows still returns true.
	 */
	public static boolean updateHtmlPath(String _id, String htmlPath) {
		ContentValues values = new ContentValues();
		values.put("htmlPath", htmlPath);

		int updateNum = NoteEditProvider.getInstance().updateNoteEdit(values, "_id = ?", new String[]{_id});
		return updateNum >= 0;
	}

	/**
	 * Copies the whole file in one transferTo call from position 0. I/O errors are printed, not
	 * thrown, so callers cannot tell a failed copy from a good one.
	 */
	public static void copyFile(File in, File out) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			fis = new FileInputStream(in);
			fos = new FileOutputStream(out);
			inChannel = fis.getChannel();
			outChannel = fos.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (inChannel != null) {
					inChannel.close();
				}
				if (fos != null) {
					fos.close();
				}
				if (outChannel != null) {
					outChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes from the note table by _id. Zero deleted rows still returns true.
	 */
	public static boolean deleteNoteById(String _id) {
		int deleteNum = NoteEditProvider.getInstance().deleteNoteEdit("_id = ?", new String[]{_id});
		return deleteNum >= 0;
	}

	/**
	 * commit() writes synchronously and returns whether the write succeeded, and that result is
	 * passed back to the caller.
	 */
	public static boolean saveSyncVersion(String version) {
		SharedPreferences preferences = ReadingJoyApp.iydSysApp.getSharedPreferences("note_syncversion", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("syncVersion", version);
		boolean commit = editor.commit();

		showLog("---save sync sharepre--" + commit);

		return commit;
	}

	/**
	 * A null cursor counts as "not present", so saveEditNotes would then insert the note.
	 */
	public static boolean existsByClientId(String clientId) {
		boolean rs = false;
		Cursor pCursor = NoteEditProvider.getInstance().queryNoteEdit("clientId = ?", new String[]{clientId}, null);

		if (pCursor != null) {
			rs = pCursor.getCount() <= 0 ? false : true;
			pCursor.close();
		}
		return rs;
	}

	/**
	 * Deletes matching rows from the action table, not the note table. Zero deleted rows still
	 * returns true.
	 */
	public static boolean deleteByClientId(String clientId) {
		int deleteNum = NoteEditProvider.getInstance().deleteNoteEditAction("clientId = ?", new String[]{clientId});
		return deleteNum >= 0;
	}

	// 获取笔记
	public static NoteEdit getEditNote(String noteId) {
		// Returns null when the cursor is null or empty. Each row overwrites the same object, so
		// with several rows the last one read wins. After an exception, the object filled so far
		// is still returned.
		NoteEdit data = new NoteEdit();

		Cursor query = NoteEditProvider.getInstance().queryNoteEdit(" _id = ?", new String[]{noteId}, null);

		if (query != null) {
			try {
				if (query.getCount() > 0) {
					Logger.e("alex", "get EditNote Cursor : " + query.getCount());
					do {
						data.noteId = query.getInt(query.getColumnIndex("_id"));
						data.bookId = query.getString(query.getColumnIndex("bookId"));
						data.clientId = query.getString(query.getColumnIndex("clientId"));
						data.serverId = query.getString(query.getColumnIndex("serverId"));
						data.htmlPath = query.getString(query.getColumnIndex("htmlPath"));
						data.editDate = query.getLong(query.getColumnIndex("eidtDate"));
						data.cloudPath = query.getString(query.getColumnIndex("cloudPath"));
						data.uploadFlag = query.getString(query.getColumnIndex("isUpload"));
						data.bookName = query.getString(query.getColumnIndex("bookname"));
					} while (query.moveToNext());
				} else {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				query.close();
			}
		} else {
			return null;
		}
		return data;
	}

	// html 中图片的src
	public static List extractImageSrcs(String html) {
		// Group 1 takes everything after src= up to the next '>', and the branches below reduce it
		// to the URI. For example, src="p/1.png" alt="x" gives p/1.png, and src=p/1.png width=3
		// gives p/1.png.
		Pattern IMG_SRC_PATTERN = Pattern.compile("<img\\s+(?:[^>]*)src\\s*=\\s*" + "([^>]+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
		Matcher matcher = IMG_SRC_PATTERN.matcher(html);
		List result = new ArrayList();

		while (matcher.find()) {
			String uri = matcher.group(1);
			if (uri != null) {
				// removing leading quote or single quote
				if (uri.startsWith("'")) {
					int pos = uri.indexOf("'", 1);
					result.add(uri.substring(1, pos));
				} else {
					if (uri.startsWith("\"")) {
						int pos = uri.indexOf("\"", 1);
						result.add(uri.substring(1, pos));
					} else {
						result.add(uri.split("\\s")[0]);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Lines are joined with no separator, so a file holding "a" and "b" on two lines yields "ab".
	 */
	public static String readFileToString(String htmlPath) throws IOException {
		File openfile = new File(htmlPath);
		FileReader fr = new FileReader(openfile);
		BufferedReader br = new BufferedReader(fr);

		StringBuilder sb = new StringBuilder();
		while (true) {
			String line = br.readLine();
			if (line == null) {
				break;
			}
			sb.append(line);
		}

		showLog("---openfile--sb-" + sb);

		return sb.toString();
	}

	/**
	 * Stores the server id and cloud path and sets isUpload to "1" for every note row with this
	 * clientId.
	 */
	public static boolean markUploaded(String clientId, String serverId, String cloudPath) {
		ContentValues values = new ContentValues();
		values.put("serverId", serverId);
		values.put("cloudPath", cloudPath);
		values.put("isUpload", "1");

		int updateNum = NoteEditProvider.getInstance().updateNoteEdit(values, "clientId = ?", new String[]{clientId});
		return updateNum >= 0;
	}

	// 笔记生成zip
	public static File exportNoteAsZip(String htmlPath, String useImgPaht, String dirName) throws IOException {
		String htmlStr = readFileToString(htmlPath);
		List imgSrcs = extractImageSrcs(htmlStr);
		List<File> filelist = new ArrayList<File>();

		File tempDir = new File(htmlPath.replace(".html", ""));
		if (tempDir.exists()) {
			tempDir.delete();
		}
		tempDir.mkdir();

		File imageParent = new File(useImgPaht + File.separator);
		if (!imageParent.exists()) {
			imageParent.mkdir();
		}

		File imageTemp;
		for (Iterator iterator = imgSrcs.iterator(); iterator.hasNext();) {
			String imgSrc = (String) iterator.next();

			// Each src is resolved against useImgPaht as the source file.
			System.out.println("------img src--" + imgSrc);

			// copy imgfile fo tmp dir
			imageTemp = new File(imageParent.getAbsolutePath() + File.separator
					+ imgSrc);

			// copy image
			File dirIm = new File(tempDir + File.separator + dirName);
			// The image subdirectory is created on the first image, and later iterations reuse it.
			if (!dirIm.exists()) {
				dirIm.mkdir();
			}
			// The dirName prefix is stripped so images land directly in the subdirectory. With
			// dirName "img", src "img/1.png" becomes <tempDir>/img/1.png.
			File tempFile = new File(dirIm.getAbsoluteFile() + File.separator
					+ imgSrc
					.replace(dirName + "/", ""));
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}

			copyFile(imageTemp, tempFile);
		}

		// zip temp/*
		File zipFile = new File(htmlPath.replace("html", "zip"));
		// The archive holds the original HTML file, not a copy, plus the image subdirectory. The
		// subdirectory is created here even when there were no images.
		filelist.add(new File(htmlPath));// add html

		File dIm = new File(tempDir.getAbsoluteFile() + File.separator + dirName);
		dIm.mkdir();
		filelist.add(dIm);
		FileUtils.zipFiles(filelist, zipFile);

		return zipFile;
	}

	/**
	 * Returns "0" when no version has been saved yet.
	 */
	public static String getSyncVersion() {
		SharedPreferences mRefs = ReadingJoyApp.iydSysApp.getSharedPreferences("note_syncversion", 0);
		return mRefs.getString("syncVersion", "0");
	}

	/**
	 * Turns every action row into a BookmarkOrEdit with isEdit set to true. It returns null, not
	 * an empty list, when the cursor is null or has no rows.
	 */
	public static List<BookmarkOrEdit> getPendingSyncActions() {
		List<BookmarkOrEdit> syncList = null;
		Cursor pCursor = NoteEditProvider.getInstance().queryNoteEditAction(null, null);

		if (pCursor != null) {
			pCursor.moveToFirst();
		}

		if (pCursor != null && pCursor.getCount() > 0) {
			syncList = new ArrayList<BookmarkOrEdit>();
			do {
				BookmarkOrEdit bookmarkOrEdit = new BookmarkOrEdit();
				NoteEdit data = new NoteEdit();

				data.noteId = pCursor.getInt(pCursor.getColumnIndex("_id"));
				data.bookId = pCursor.getString(pCursor.getColumnIndex("bookId"));
				data.clientId = pCursor.getString(pCursor.getColumnIndex("clientId"));
				data.serverId = pCursor.getString(pCursor.getColumnIndex("serverId"));
				data.htmlPath = pCursor.getString(pCursor.getColumnIndex("htmlPath"));
				data.editDate = pCursor.getLong(pCursor.getColumnIndex("eidtDate"));
				data.cloudPath = pCursor.getString(pCursor.getColumnIndex("cloudPath"));
				data.uploadFlag = pCursor.getString(pCursor.getColumnIndex("isUpload"));
				data.bookName = pCursor.getString(pCursor.getColumnIndex("bookname"));

				bookmarkOrEdit.action = pCursor.getString(pCursor.getColumnIndex("doAction"));
				bookmarkOrEdit.noteEdit = data;
				bookmarkOrEdit.isEdit = true;

				syncList.add(bookmarkOrEdit);
			} while (pCursor.moveToNext());
			pCursor.close();
		}
		return syncList;
	}

	/**
	 * Returns every note row as a NoteEdit, or null when there are none.
	 */
	public static List<NoteEdit> getAllEditNotes() {
		List<NoteEdit> syncList = null;
		Cursor pCursor = NoteEditProvider.getInstance().queryNoteEdit(null, null, null);

		if (pCursor != null) {
			pCursor.moveToFirst();
		}

		if (pCursor != null && pCursor.getCount() > 0) {
			syncList = new ArrayList<NoteEdit>();
			do {
				BookmarkOrEdit bookmarkOrEdit = new BookmarkOrEdit();
				NoteEdit data = new NoteEdit();

				data.noteId = pCursor.getInt(pCursor.getColumnIndex("_id"));
				data.bookId = pCursor.getString(pCursor.getColumnIndex("bookId"));
				data.clientId = pCursor.getString(pCursor.getColumnIndex("clientId"));
				data.serverId = pCursor.getString(pCursor.getColumnIndex("serverId"));
				data.htmlPath = pCursor.getString(pCursor.getColumnIndex("htmlPath"));
				data.editDate = pCursor.getLong(pCursor.getColumnIndex("eidtDate"));
				data.cloudPath = pCursor.getString(pCursor.getColumnIndex("cloudPath"));
				data.uploadFlag = pCursor.getString(pCursor.getColumnIndex("isUpload"));
				data.bookName = pCursor.getString(pCursor.getColumnIndex("bookname"));

				syncList.add(data);
			} while (pCursor.moveToNext());
			pCursor.close();
		}
		return syncList;
	}

	/**
	 * A random (version 4) UUID string used as an identifier.
	 */
	public static String createUuid() {
		String uuid = UUID.randomUUID().toString();

		return uuid;
	}

	/**
	 * The body is empty, so every showLog message in this class is discarded.
	 */
	public static void showLog(String msg) {
	}
}
