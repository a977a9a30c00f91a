/*
 * Saves book content into a per-book folder under external storage: each chapter becomes an
 * encrypted .iyd2 file, and list.iyd2 indexes the book with a five-line header and one
 * pipe-separated row per chapter. startTransformFromResult handles one downloaded chapter in a
 * single call. startTransformFromSrcPath loads a local book through the ObleTec SDK, whose replies
 * arrive through LocalBookHandler and drive getChapterContent2 once and then writeChapterContent
 * for each chapter. Both paths finish the same way: updateInsertChapterList merges with chapters
 * already in BookDao, the result is inserted again, list.iyd2 is rewritten and message 1 goes to
 * the caller's handler. Fields carry the book metadata, chapter lists, saveInfo and chapterCount
 * between these callbacks.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cmreadbookdownload.download2.DownloadResult;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.http.ChapterInfo2;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.user.UserSession;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.PageInfo;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MEB转换工具
 */
public class BookTransformer {
	public static String SERIALIZED_FLAG = "CM_SERIALIZED";
	public static String ENDED_FLAG = "CM_ENDED";
	public static String favorTag = "cmfavor";

	/**
	 * Set from cmBookId by both entry points, copied into every chapter row and written as the
	 * first header line of list.iyd2.
	 */
	private String bookType = "0";
	private String authorName = "";
	private String bookName = "";
	/**
	 * Written as the text "true" or "false" on the fourth header line of list.iyd2.
	 */
	private boolean bookCompleted = false;
	/**
	 * SDK ChapterInfo objects from the chapter-list callback; built in the same loop as
	 * chapterList, so index i in both lists refers to the same chapter.
	 */
	private ArrayList chapterInfoList = new ArrayList();
	/**
	 * ChapterInfo2 rows for the current transform, recreated at the start of each path;
	 * writeListFile sends message 2 instead of writing when this is null.
	 */
	private ArrayList chapterList;
	Handler resultHandler;
	/**
	 * Reset by startTransformFromSrcPath and raised by LocalBookHandler only after
	 * writeChapterContent returns, so during the call for the Nth chapter it holds N-1; with 3
	 * chapters the third call sees 2 == 3-1 and finishes the book.
	 */
	int chapterCount = 0;
	private SaveInfo saveInfo;
	
	/**
	 * Number of chapters requested up front; each written chapter requests the one this many
	 * positions ahead, so with 1 chapters are fetched strictly one after another.
	 */
	public static int MAX_THREAD_NUM = 1;
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so BookTransformer
	 * must be created on a thread that has one, and SDK callbacks run there.
	 */
	Handler localBookHandler = new LocalBookHandler(this);
	
	public BookTransformer() {
		logDebug("MEBUtil() start");
		// Every book is stored in storageDir/<bookId>.iyd/, the path also reported in
		// SaveResult.url.
		storageDir = Environment.getExternalStorageDirectory().getPath() + "/ReadingjoySwSw/.books";
		logDebug("MEBUtil() end");
	}
	final void logDebug(String logInfo){
		ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "MEBUtil->" + logInfo, false);
	}
	/**
	 * Used in finally blocks so a stream is still closed when a write throws before the explicit
	 * close.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes one chapter's text, encrypted, to <bookId>.iyd/<cmChapterId>.iyd2, then records the
	 * file size and a downloaded flag on the passed chapter.
	 */
	private void writeChapterFile(String bookId,String cmChapterId, String content, ChapterInfo2 chapter){
		logDebug("writeChapter(String bookId, String cmChapterId, String content) start");
		String bookDir = storageDir + "/" + bookId + ".iyd/";
		File dirFile = new File(bookDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		String dir = bookDir + cmChapterId + ".iyd2";
		File chapterFile = new File(dir);
		if (!chapterFile.exists()) {
			try {
				chapterFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		content = Html.fromHtml(content).toString();
		content = content.replaceAll("\n\n", "\n\n\u3000\u3000");
		content = content.replaceAll("\n\n\u3000\u3000\u3000\u3000", "\n\n\u3000\u3000");
		DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.iydSysApp);
		XorCipher xorCipher = new XorCipher(ReadingJoyApp.iydSysApp, dir + "password.txt");
		// getBytes uses the platform default charset, which is UTF-8 on Android.
		byte[] bytes = content.getBytes();
		// encrypts the chapter bytes in place before they are written
		deviceInfo.encrypt(xorCipher, bytes, 1);
		FileOutputStream chapteroOutStream = null;
		try {

			chapteroOutStream = new FileOutputStream(dir);
			chapteroOutStream.write(bytes);
			chapteroOutStream.flush();
			chapteroOutStream.close();
			// Size is read after the stream is closed so it counts all written bytes; on an
			// IOException the chapter's size and flag keep their previous values.
			chapter.fileSize = chapterFile.length();
			if (chapterFile.exists()) {
				chapter.downloaded = 1;
			} else {
				chapter.downloaded = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(chapteroOutStream);
		}
		logDebug("writeChapter(String bookId, String cmChapterId, String content) end");
	}
	/**
	 * Merges stored chapters into chapterList: sizes are read back from the existing list.iyd2,
	 * stored rows whose id is among the new chapters are dropped, the rest are appended, the DB
	 * chapters are cleared and the list is sorted by order; callers insert chapterList right
	 * after.
	 */
	private void updateInsertChapterList(String bookId){
		logDebug("updateInsertChapterList(String bookId)  start");
		BookDao oldBookDao = new BookDao();
		List<ChapterInfo2> oldList = oldBookDao.queryChapterList(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
		if (oldList != null && oldList.size() > 0) {
			logDebug("oldList != null && oldList.size() > 0");
			String chapterPath2 = storageDir + "/" + bookId + ".iyd/" + "list.iyd2";
			HashMap chaptrWords = new HashMap();
			FileReader fileReader = null;
			try {
				fileReader = new FileReader(chapterPath2);
				BufferedReader bufferedReader = new BufferedReader(fileReader);
				String oldChapterInfo;
				int i = 0;
				while ((oldChapterInfo = bufferedReader.readLine()) != null) {
					// the first five lines are the list header
					if (i >= 5) {
						String[] array = oldChapterInfo.split("\\|");
						chaptrWords.put(array[0], Long.parseLong(array[3]));
					}
					i++;
				}
				bufferedReader.close();
				fileReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fileReader);
			}
			if (chaptrWords.size() > 0) {
				logDebug("chaptrWords.size() > 0");
				for (int i = 0; i < oldList.size(); i++) {
					ChapterInfo2 chapter = oldList.get(i);
					if (chaptrWords.containsKey(chapter.cmChapterId)) {
						logDebug("chaptrWords.containsKey(chapter.cmChapterId) chapter.cmChapterId=" + chapter.cmChapterId);
						chapter.fileSize = (Long) chaptrWords
								.get(chapter.cmChapterId);
						oldList.set(i, chapter);
					}
				}
			}
			// New chapters win over stored ones: with new [c2] and stored [c1, c2, c3], stored
			// becomes [c1, c3] and chapterList becomes [c2, c1, c3] before sorting.
			for (int i = 0; i < chapterList.size(); i++) {
				ChapterInfo2 chapter = (ChapterInfo2) chapterList.get(i);
				for (int j = 0; j < oldList.size(); j++) {
					if (chapter.cmChapterId.equals(oldList.get(j).cmChapterId)) {
						logDebug("newChapter.cmChapterId.equals(oldList.get(" + j + ").cmChapterId) oldList.get(" + j + ").cmChapterId=" + oldList.get(j).cmChapterId);
						oldList.remove(j);
						break;
					}
				}
			}
			chapterList.addAll(oldList);
		}
		// Runs even when nothing was stored, so the DB holds exactly the merged list once the
		// caller inserts it.
		oldBookDao.clearChapters(ReadingJoyApp.iydSysApp, bookId, UserSession
				.getUSER());
		ChapterOrderComparator chapterOrderComparator = new ChapterOrderComparator(this);
		// Collections.sort is stable, so chapters with equal order keep their merged sequence.
		Collections.sort(chapterList, chapterOrderComparator);
		logDebug("updateInsertChapterList(String bookId)  end");
	}
	/**
	 * Drops this book's per-book keys from the "chapter" preferences; commit writes synchronously.
	 */
	private void clearSharePreferences(String bookid) {
		logDebug("clearSharePreferences(String bookid) start");
		SharedPreferences sharedPreference = ReadingJoyApp.iydSysApp.getSharedPreferences(
				"chapter", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.remove("chapter_updated_" + bookid);
		editor.remove("chapter_md5_" + bookid);
		editor.commit();
		logDebug("clearSharePreferences(String bookid) end");
	}
	/**
	 * Overwrites list.iyd2 with five header lines (type, name, author, completed flag, "0")
	 * followed by one row per chapter; the handler is used only to report a null chapterList.
	 */
	private void writeListFile(String bookId,Handler handler){
		logDebug("writeListFile(String bookId, Handler handler)  start");
		if (chapterList == null) {
			logDebug("listContent == null");
			handler.sendEmptyMessage(2);
		} else {
			String bookDir = storageDir + "/" + bookId + ".iyd/";
			File dirFile = new File(bookDir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			String dir = bookDir + "list.iyd2";
			File listFile = new File(dir);
			if (!listFile.exists()) {
				try {
					listFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			StringBuilder stbListFileInfo = new StringBuilder();
			stbListFileInfo.append(bookType + "\n");
			stbListFileInfo.append(bookName + "\n");
			stbListFileInfo.append(authorName + "\n");
			stbListFileInfo.append(bookCompleted + "\n");
			stbListFileInfo.append("0" + "\n");
			String sbString = stbListFileInfo.toString();
			FileOutputStream listOutputStream = null;
			
			try {
				listOutputStream = new FileOutputStream(dir);
				listOutputStream.write(sbString.getBytes());

				for (ChapterInfo2 chapter : (ArrayList<ChapterInfo2>) chapterList) {
					// The int flag is stored as the text "true" or "false".
					boolean downloaded = chapter.downloaded == 1 ? true : false;

					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append(chapter.cmChapterId + "|");
					stringBuilder.append(chapter.name + "|");
					stringBuilder.append(downloaded + "|");
					stringBuilder.append(chapter.fileSize + "|");
					stringBuilder.append(chapter.order + "\n");
					listOutputStream.write(stringBuilder.toString().getBytes());
				}
				listOutputStream.flush();
				listOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(listOutputStream);
			}
			logDebug("writeListFile(String bookId, Handler handler)  end");	
		}
	}
	
	private String storageDir;

	/**
	 * Chapter-list callback: builds one downloaded ChapterInfo2 per SDK chapter, then requests
	 * content for the first min(size, MAX_THREAD_NUM) chapters; the rest are requested from
	 * writeChapterContent. A null bundle keeps the previous chapterInfoList, and an empty or null
	 * list sends message 2 and returns.
	 */
	final void getChapterContent2(Bundle data) {
		logDebug("getChapterContent(Bundle data) start");
		try {
			chapterList = new ArrayList();
			if (null != data) {
				logDebug("null != data");
				chapterInfoList = (ArrayList) data.getSerializable("chapterInfoList");
			}
			if (chapterInfoList != null && chapterInfoList.size() > 0) {
				logDebug("chapterList != null && chapterList.size() > 0");
				for (int i = 0; i < chapterInfoList.size(); i++) {
					ChapterInfo info = (ChapterInfo) chapterInfoList.get(i);
					ChapterInfo2 chapter = new ChapterInfo2();
					chapter.cmChapterId = info.getChapterID();
					chapter.bookType = bookType;
					// saveInfo is set by startTransformFromSrcPath before the SDK is asked for the
					// list.
					chapter.bookId = saveInfo.bookId;
					chapter.name = info.getChapterName();
					chapter.downloaded = 1;
					chapterList.add(chapter);
				}
				if (chapterInfoList.size() <= MAX_THREAD_NUM) {
					logDebug("chapterList.size() <= MAX_THEARD_NUM");
					for (int j = 0; j < chapterInfoList.size(); j++) {
						ChapterInfo info = (ChapterInfo) chapterInfoList.get(j);
						ObleTec.getInstance().getLocalChapterInfo(info);
					}
				} else {
					logDebug("chapterList.size() > MAX_THEARD_NUM");
					for (int j = 0; j < MAX_THREAD_NUM; j++) {
						ChapterInfo info = (ChapterInfo) chapterInfoList.get(j);
						ObleTec.getInstance().getLocalChapterInfo(info);
					}
				}
			} else {
				resultHandler.sendEmptyMessage(2);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		logDebug("getChapterContent(Bundle data) end");
	}
	/**
	 * Per-chapter callback: joins the page texts, applies the same text cleanup and encryption as
	 * writeChapterFile, writes the chapter file and stores its size in chapterList, then asks for
	 * the next chapter and finishes the book after the last one.
	 */
	final void writeChapterContent(Bundle data) {
		if (data == null) {
			logDebug("data == null");
		} else {
			logDebug("writeChapter(Bundle data) start");
			ChapterInfo chapterInfo = (ChapterInfo) data.getSerializable("chapterInfo");
			if (chapterInfo == null) {
				logDebug("chapterInfo == null");
			} else {
				String bookDir = storageDir + "/" + saveInfo.bookId + ".iyd/";
				File dirFile = new File(bookDir);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				String dir = bookDir + chapterInfo.getChapterID() + ".iyd2";
				File chapterFile = new File(dir);
				if (!chapterFile.exists()) {
					try {
						chapterFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				StringBuilder stringBuilder = new StringBuilder();
				List pageList = chapterInfo.getPageList();
				for (Object item : pageList) {
					PageInfo page = (PageInfo) item;

					stringBuilder.append(page.getPageContent());
				}
				String content = stringBuilder.toString();
				content = Html.fromHtml(content).toString();
				// An empty chapter still gets a file, holding the fixed placeholder text.
				if (content == null || content.isEmpty()) {
					logDebug("content == null || content == \"\"");
					content = "本章节无内容";
				}
				content = content.replaceAll("\n\n", "\n\n\u3000\u3000");
				content = content.replaceAll("\n\n\u3000\u3000\u3000\u3000",
						"\n\n\u3000\u3000");
				DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.iydSysApp);
				XorCipher xorCipher = new XorCipher(ReadingJoyApp.iydSysApp, dir + "password.txt");
				byte[] bytes = content.getBytes();
				deviceInfo.encrypt(xorCipher, bytes, 1);
				// getOrderNum is used as the position in chapterList and chapterInfoList, so it
				// must equal the chapter's index in the SDK list.
				int num = chapterInfo.getOrderNum();
				FileOutputStream chapterOutputStream = null;
				try {
					chapterOutputStream = new FileOutputStream(dir);
					chapterOutputStream.write(bytes);
					chapterOutputStream.flush();
					chapterOutputStream.close();
					
					ChapterInfo2 chapter = (ChapterInfo2) chapterList.get(num);
					chapter.fileSize = chapterFile.length();
					chapterList.set(num, chapter);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					closeQuietly(chapterOutputStream);
				}
				// request the next chapter once this one is written
				if ((MAX_THREAD_NUM + num) < chapterInfoList.size()) {
					logDebug("(MAX_THEARD_NUM + num) < chapterList.size())");
					try {
						Thread.sleep(2L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ChapterInfo info = (ChapterInfo) chapterInfoList.get(MAX_THREAD_NUM + num);
					ObleTec.getInstance().getLocalChapterInfo(info);
				}
				// Finishing order: merge, insert into the DB, rewrite list.iyd2, send message 1,
				// then clear the stored preferences.
				if(chapterCount == chapterInfoList.size()-1){
					logDebug("chapterCount == chapterList.size() - 1");
					updateInsertChapterList(saveInfo.bookId);
					BookDao bookDao = new BookDao();
					bookDao.insertChapterList(ReadingJoyApp.iydSysApp, UserSession
							.getUSER(), saveInfo.bookId,
							chapterList);
					writeListFile(saveInfo.bookId,resultHandler);
					resultHandler.sendEmptyMessage(1);
					clearSharePreferences(saveInfo.bookId);
				}
				logDebug("writeChapter(Bundle data) end");
			}
		}
	}

	/**
	 * Posting to the main Looper lets toasts be raised from any thread the transformer is called
	 * on.
	 */
	private void showToast(String msg){
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ToastRunnable(this ,msg));
	}
	
	/**
	 * 转换MEB目录，生成list文件
	 * 
	 * @param info
	 *            CMPackageDownloadResultInfo类型，用于传入下载结果
	 * @param result
	 *            CMBookSaverResultInfo类型，用于传出处理结果
	 * @param handler
	 *            Handler类型，用于接收处理结果消息
	 */
	public void startTransformFromResult(DownloadResult info,
			SaveResult result, Handler handler) {
		logDebug("startTransform(CMPackageDownloadResultInfo info, CMBookSaverResultInfo result, Handler handler) start");
		// Missing input only raises a toast, and the handler receives no message; a null result is
		// replaced by a local object the caller never sees.
		if (info == null) {
			showToast("error:705");
		} else {
			if (handler == null) {
				showToast("error:703");
			} else {
				if (result == null) {
					result = new SaveResult();
				}
				String bookId = info.bookId;
				if (null != info.bookInfo) {
					bookName = info.bookInfo.name;
					authorName = info.bookInfo.author;
					bookCompleted = info.isDownloadAll;
				}

				bookType = info.cmBookId;
				chapterList = new ArrayList();
				
				result.bookId = info.bookId;
				result.cmBookId = info.cmBookId;
				result.url = storageDir + "/" + bookId + ".iyd/";
				result.bookInfo = info.bookInfo;
				
				try {
					// The chapter text is the "chapterInfo" string with its CDATA markers stripped
					// before the HTML conversion in writeChapterFile.
					JSONObject contentJson = new JSONObject(info.contentJson);
					String content = contentJson.getString("chapterInfo");
					content = content.replace("]]>", "");
					content = content.replace("<![CDATA[", "");
					if (content == null || content.isEmpty()) {
						content = "本章节无内容";
					}
					
					ChapterInfo2 chapter = new ChapterInfo2();
					chapter.bookId = bookId;
					chapter.name = info.chapterName;
					chapter.chapterId = info.chapterId;
					chapter.cmChapterId = info.cmChapterId;
					chapter.bookType = bookType;
					chapter.order = info.order;
					
					writeChapterFile(bookId, info.cmChapterId, content, chapter);
					chapterList.add(chapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A JSONException skips only the chapter write; the merge, insert, list rewrite
				// and message 1 still happen.
				updateInsertChapterList(bookId);
				BookDao bookDao = new BookDao();
				bookDao.insertChapterList(ReadingJoyApp.iydSysApp, UserSession
						.getUSER(), bookId, chapterList);
				writeListFile(bookId, handler);
				handler.sendEmptyMessage(1);
				logDebug("startTransform(CMPackageDownloadResultInfo info, CMBookSaverResultInfo result, Handler handler) start");
			}
		}
	}
	
	/**
	 * 转换MEB目录，生成list文件
	 * 
	 * @param srcPath
	 *            String类型，用于传入MEB源文件路径
	 * @param saveInfo
	 *            CMBookSaverInfo类型，用于传入书籍信息
	 * @param transformHandler
	 *            Handler类型，用于传入一个自定义Handler，此Handler用于接收合并结果
	 * @param result
	 *            CMBookSaverResultInfo类型，用于传出处理结果
	 */
	public void startTransformFromSrcPath(String srcPath,
			SaveInfo saveInfo, Handler transformHandler,
			SaveResult result) {
		logDebug("startTransform(String srcPath, CMBookSaverInfo saveInfo, Handler transformHandler,CMBookSaverResultInfo result) start");
		// Failed checks and a missing source file only raise a toast, and transformHandler
		// receives no message.
		if (TextUtils.isEmpty(srcPath)) {
			showToast("error:701");
		} else if (saveInfo == null) {
			showToast("error:702");
		} else if (transformHandler == null) {
			showToast("error:703");
		} else {
			if (null != saveInfo.bookInfo) {
				logDebug("saveInfo.bookInfo != null");
				bookName = saveInfo.bookInfo.name;
				authorName = saveInfo.bookInfo.author;
				bookCompleted = saveInfo.bought;
			}
			// The counter, saveInfo and resultHandler must be set before loadLocalBook, because
			// the SDK callbacks read them.
			chapterCount = 0;
			this.saveInfo = saveInfo;

			result.bookId = saveInfo.bookId;
			result.cmBookId = saveInfo.cmBookId;
			result.url = storageDir + "/" + saveInfo.bookId + ".iyd/";
			result.bookInfo = saveInfo.bookInfo;
			
			this.resultHandler = transformHandler;
			bookType = saveInfo.cmBookId;
			File filePath = new File(srcPath);
			if (!filePath.exists()) {
				showToast("error:704");
			} else {
				try {
					// Results come back as messages to localBookHandler: first the chapter list,
					// then one message per chapter.
					ObleTec.getInstance().loadLocalBook(srcPath, bookType,
							localBookHandler);
					ObleTec.getInstance().getLocalChapterList(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				logDebug("startTransform(String srcPath, CMBookSaverInfo saveInfo, Handler transformHandler,CMBookSaverResultInfo result) end");
			}
		}
	}



}
