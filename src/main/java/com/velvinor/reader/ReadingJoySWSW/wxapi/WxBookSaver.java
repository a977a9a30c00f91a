/*
 * Takes a downloaded book file, stores it in a per-book cache directory and records it as a
 * BookListItem. saveBook checks its arguments and branches on whether pathName ends with "iyde".
 * That branch passes saveInfo.rn and a path from getBookCachePath to cn.velvinor.webreader.a.b.a_2
 * together with a b object, and the other branch hands saveInfo to a c object. savebook extracts
 * the archive into the directory from getCurIydtBookCachePath, rewrites its text files as .iyd2,
 * fills saveInfo.qJ from bookinfo.txt and then calls addBookTxt, while addBookIyde builds the
 * record from a d object instead. Both add methods update an existing record through
 * updateBookData instead of inserting again, and saveInfo.qD picks the store and the path used at
 * every step.
 */
package com.velvinor.reader.ReadingJoySWSW.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.ag;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.c.f;
import cn.velvinor.bookdownload.c.g;
import cn.velvinor.provider.a.h;
import cn.velvinor.service.g.e;
import cn.velvinor.service.iydsys.j;
import cn.velvinor.ui.TextEncoder;
import cn.velvinor.user.t;
import cn.velvinor.webreader.a.b.d;
import cn.velvinor.webreader.reader.ReaderView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * Singleton that stores a downloaded book and puts it on the shelf. Extraction, the .txt rewrite
 * and the iyde start-up all lock cn.velvinor.bookdownload.c.b.class, so they never interleave with
 * other code that holds the same lock.
 */
public class WxBookSaver {
	public static final int STATE_UNZIPING = 0;
	public static final int STATE_UNZIP_SUCCESS = 1;
	public static final int STATE_UNZIP_FAIL = 2;

	/**
	 * Created on the first getIns call and never replaced; the private constructor leaves getIns
	 * as the only way to obtain the instance.
	 */
	private static WxBookSaver ins = null;

	public static WxBookSaver getIns() {
		if (null == ins) {
			ins = new WxBookSaver();
		}
		return ins;
	}

	private WxBookSaver() {

	}

	/**
	 * Error exits: a null context only logs, and a null saveInfo only shows a toast. An empty rn
	 * or a null listener also calls BookDownLoadUtil.c(saveInfo.lX, false) before its toast. Once
	 * these checks pass, pathName must be non-null, since endsWith is called on it.
	 */
	public void saveBook(Context context, cn.velvinor.bookdownload.c.a_2 saveInfo, String pathName, g listener) {
		printLog("saveBook  start");
		if (context == null) {
			printLog("saveBook  context == null");
		} else if (saveInfo == null) {
			showToast(context, "error:" + f.rt);
		} else if (saveInfo.rn == null || "".equals(saveInfo.rn)) {
			BookDownLoadUtil.c(saveInfo.lX, false);
			showToast(context, "error:" + f.ru);
		} else {
			if (listener == null) {
				BookDownLoadUtil.c(saveInfo.lX, false);
				showToast(context, "error:" + f.rv);
			} else {
				// The test has no dot, so both "x.iyde" and "xiyde" take this branch.
				if (pathName.endsWith("iyde")) {
					printLog("saveBook  saveInfo.pathName.endsWith('.iyde') true");
					saveIyde(context, saveInfo, listener);
				} else {
					printLog("saveBook  saveInfo.pathName.endsWith('.iyde') false");
					saveIydt(context, saveInfo, listener);
				}

				printLog("saveBook  end");
			}
		}
	}

	/**
	 * The class-wide lock covers building saveInfoIYDE from rn and ag.kp and the call into
	 * cn.velvinor.webreader.a.b.a_2. On an empty bookPath, listener.d(saveInfo) is called after
	 * the toast, and nothing is handed on.
	 */
	private void saveIyde(Context context, cn.velvinor.bookdownload.c.a_2 saveInfo, g listener) {
		synchronized (cn.velvinor.bookdownload.c.b.class) {
			printLog("saveIyde  start");

			String bookPath = getBookCachePath(saveInfo.lX, saveInfo.qD);
			cn.velvinor.webreader.a.a.b saveInfoIYDE = cn.velvinor.webreader.a.a.a_2.aS(saveInfo.rn, ag.kp);

			if (bookPath == null || "".equals(bookPath)) {
				showToast(context, "error:" + f.rw);
				printLog("saveIyde  bookPath == null");
				printLog("saveIyde  end");
				listener.d(saveInfo);
			} else {
				cn.velvinor.webreader.a.b.a_2.bD(ReadingJoyApp.jQ).a(saveInfo.rn, bookPath, true, new b(this, saveInfoIYDE, context, saveInfo, listener));
				printLog("saveIyde  end");
			}
		}
	}

	/**
	 * Posts to the main looper, so the toast can be requested from any thread; context itself is
	 * not used, and only the text and this instance reach the a_2 object.
	 */
	private void showToast(Context context, String text) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new a_2(this, text));
	}

	/**
	 * Takes no lock itself, unlike saveIyde, and logs its end as soon as start() returns.
	 */
	private void saveIydt(Context context, cn.velvinor.bookdownload.c.a_2 saveInfo, g listener) {
		printLog("saveIydt  start");
		new c(this, context, saveInfo, listener).start();
		printLog("saveIydt  end");
	}

	/**
	 * 数据加密
	 */
	private boolean dirEncode(String srcPath, String bookId, int workDir) {
		synchronized (cn.velvinor.bookdownload.c.b.class) {
			printLog("dirEncode start");
			if (srcPath == null || srcPath.equals("")) {
				printLog("dirEncode srcPath  == null");
				return false;
			} else if (bookId == null || bookId.equals("")) {
				printLog("dirEncode bookId  == null");
				return false;
			} else {
				printLog("dirEncode 1111");
			}

			File file = new File(srcPath);
			if (!file.exists()) {
				printLog("dirEncode !file.exists()");
				return false;
			}
			if (!file.isDirectory()) {
				printLog("dirEncode !file.isDirectory()");
				return false;
			}

			printLog("dirEncode !file.listFiles()");
			File[] filearray = file.listFiles();
			// listFiles gives null on an I/O error, and that case counts as success with nothing
			// converted.
			if (null == filearray) {
				printLog("dirEncode 22222");
				return true;
			}
			for (File f : filearray) {
				if (f.isDirectory()) {
					if (!dirEncode(f.getAbsolutePath(), bookId, workDir)) {
						return false;
					}
				} else {
					String _src = f.getName();
					String _srcPath = f.getAbsolutePath();
					// bookinfo.txt is skipped, so it stays plain text for getBookInfoFromFile to
					// parse as JSON.
					if ((_src.endsWith(".txt") && !_src.equals("chapters.txt") && !_src.equals("bookinfo.txt")) == false) {
						continue;
					}
					// Every name reaching here ends with .txt, so wei is at least 0. A file named
					// just ".txt" has wei 0 and makes the whole walk return false.
					int wei = _src.lastIndexOf('.');
					if (wei > 0) {
						printLog("unzip  wei > 0");
						String _src_ = _src.substring(0, wei);
						_src_ += ".iyd2";
						String _srcPath_ = f.getParentFile().getAbsolutePath() + "/" + _src_;
						// Example: /cache/12/3.txt is written as /cache/12/3.iyd2; _src_ goes to
						// fileEncode only for its log line.
						boolean fileEncodeResult = fileEncode(_srcPath, _srcPath_, bookId, workDir, _src_);
						if (fileEncodeResult) {
							// The .txt is deleted only after the .iyd2 write succeeds, and a
							// failed delete also stops the walk with false.
							fileEncodeResult = f.delete();
						}
						if (fileEncodeResult == false) {
							return false;
						}
					} else {
						return false;
					}
				}
			}

			printLog("dirEncode end");
			return true;
		}
	}

	/**
	 * Reads the whole file into memory and decodes it as UTF-8. Text that starts with "\n" goes
	 * through TextEncoder.encode first. The text is then re-encoded with the platform default charset. Next,
	 * des.a runs on the bytes with the key held in password.txt in the book's cache directory, and
	 * b is written to dstPath. src here is the new .iyd2 name and is used only in the log line.
	 * Any exception returns false, and dstPath may then already exist.
	 */
	private boolean fileEncode(String srcPath, String dstPath, String bookId, int workDir, String src) {
		if (srcPath == null || srcPath.equals("")) {
			return false;
		}
		if (dstPath == null || dstPath.equals("")) {
			return false;
		}

		File f = new File(srcPath);
		if (!f.exists()) {
			return false;
		}

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {

			fis = new FileInputStream(f);
			fos = new FileOutputStream(dstPath);

			int flag = 0;
			// The whole file is gathered in mm before decoding, so memory use grows with file
			// size; buf only sets the 20 KB read chunk.
			byte[] buf = new byte[20 * 1024];
			ByteArrayOutputStream mm = new ByteArrayOutputStream();
			while ((flag = fis.read(buf)) != -1) {
				mm.write(buf, 0, flag);
			}
			String result = mm.toString("utf-8");
			if (result.startsWith("\n")) {
				result = TextEncoder.encode(result);
			}
			byte[] b = result.getBytes();
			j des = new j(ReadingJoyApp.jQ);
			// The key file is password.txt in the directory getCurIydtBookCachePath gives for
			// bookId and workDir, the same directory savebook extracts into.
			cn.velvinor.service.iydsys.c onlineKey = new cn.velvinor.service.iydsys.c(ReadingJoyApp.jQ, getCurIydtBookCachePath(bookId, workDir) + "password.txt");
			des.a(onlineKey, b, 1);
			// The log file is the path string of that directory plus ".downloadlog"; logFile's
			// return value is ignored.
			logFile(getCurIydtBookCachePath(bookId, workDir), "bdunzip" + src + (int) des.a(onlineKey));
			fos.write(b);
			// These closes run on success, and closeStream closes the streams again in finally,
			// which is harmless for file streams.
			mm.close();
			fos.flush();
			fos.close();
			fis.close();

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeStream(fis);
			closeStream(fos);
		}
	}

	/**
	 * Swallows IOException and ignores null, so a failed close in a finally block never replaces
	 * the caller's return value.
	 */
	private void closeStream(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns true only when both extraction and the .iyd2 rewrite succeed; context and listener
	 * are not used.
	 */
	private boolean unZip(Context context, String srcPath, String outputDirectory, cn.velvinor.bookdownload.c.a_2 saveInfo, g listener) {
		synchronized (cn.velvinor.bookdownload.c.b.class) {
			printLog("unzip  start");
			boolean result = false;
			if (srcPath == null || srcPath.equals("")
					|| new File(srcPath).exists() == false) {
				printLog("unzip srcpath is null or empty");
			}
			if (!new File(srcPath).exists()) {
				printLog("unzip srcpath file is not exit");
			} else if (outputDirectory == null || outputDirectory.equals("")) {
				printLog("unzip outputDirectory is null or empty");
			} else {
				if (!unZipBook(srcPath, outputDirectory)) {// 调用第三方解压
					printLog("unzip unZipBook error");
				} else if (!dirEncode(outputDirectory, saveInfo.lX, saveInfo.qD)) {
					printLog("unzip encode error");
				} else {
					result = true;
				}
			}

			return result;
		}
	}

	/**
	 * Returns false without calling the extractor when either path is empty or the source file is
	 * missing.
	 */
	private boolean unZipBook(String fromPath, String toPath) {
		synchronized (cn.velvinor.bookdownload.c.b.class) {
			printLog("unZipBook start");
			boolean result = false;
			if (fromPath == null || fromPath.equals("")) {
				printLog("unZipBook fromPath == null");
				return result;
			}
			if (toPath == null || toPath.equals("")) {
				printLog("unZipBook toPath == null");
				return result;
			}
			File srcFile = new File(fromPath);
			if (srcFile.exists()) {

				printLog("unZipBook thirdJarUnZip");
				// Extraction is delegated entirely to cn.velvinor.service.f.f.ay.
				result = cn.velvinor.service.f.f.ay(fromPath, toPath);
				printLog("unZipBook thirdJarUnZip end");
				if (!result) {
					printLog("unZipBook result false");
				}
			} else {
				printLog("unZipBook srcFile.exists()");
			}

			return result;
		}
	}

	/**
	 * Copies the webBookInfo fields into both a fresh book and saveInfo.qJ, creating qJ if it is
	 * null, so qJ holds the values updateBookData reads later. The existence check uses book.pb,
	 * whereas addBookTxt checks saveInfo.lX.
	 */
	final void addBookIyde(Context context, d webBookInfo, String bookPath, String previewUrl, cn.velvinor.bookdownload.c.a_2 saveInfo) {
		printLog("addBookIyde  start");
		if (webBookInfo == null) {
			printLog("addBookIyde  bookinfo == null");
			printLog("addBookIyde  end");
			return;
		}

		cn.velvinor.service.c.b book = new cn.velvinor.service.c.b();
		if (saveInfo.qJ == null) {
			printLog("addBookIyde  saveInfo.bookInfo == null");
			saveInfo.qJ = new cn.velvinor.service.c.b();
		}
		saveInfo.qJ.pb = book.pb = webBookInfo.pb;
		saveInfo.qJ.name = book.name = webBookInfo.name;
		saveInfo.qJ.mF = book.mF = previewUrl;
		saveInfo.qJ.nh = book.nh = webBookInfo.nh;
		saveInfo.qJ.nm = book.nm = webBookInfo.nm;
		saveInfo.qJ.og = book.og = webBookInfo.azP;
		// qI becomes the url of a new record, or the url that updateBookData writes into an
		// existing one.
		saveInfo.qI = bookPath;

		e fm = new e(context, saveInfo.qD);
		// A known id takes the update path and refreshes url, oe, nh and oh instead of inserting a
		// second record.
		if (fm.hQ(book.pb)) {
			updateBookData(context, saveInfo);
			printLog("addBookIyde  new ManageBookAPI(context, saveInfo.workDir).isBookExist(book.id) true");
			printLog("addBookIyde  end");
			return;
		}

		// 向书架插入数据
		BookListItem bookinfo = new BookListItem();
		bookinfo.nc = book.pb;
		bookinfo.name = book.name;
		bookinfo.nh = book.nh;
		bookinfo.oe = book.nm;
		// On this path ok and ol are fixed values, whereas addBookTxt takes them from book.akD and
		// book.akC.
		bookinfo.ok = "都市";
		bookinfo.ol = "6";
		bookinfo.og = 0; // 用户星级
		bookinfo.url = bookPath;
		bookinfo.oh = System.currentTimeMillis(); // 记录添加书架时间
		bookinfo.ot = BookTextUtil.getSortKey(bookinfo.name, 100);
		// Shelf index: the first character of BookTextUtil.getSortKey(name, 100), uppercased. "xiyou" gives "X" and a
		// leading digit gives "#". ot must be non-empty or substring throws.
		String str = bookinfo.ot.substring(0, 1).toUpperCase();
		if (str.matches("[A-Z]")) {
			printLog("addBookIyde  sortString.matches('[A-Z]') true");
			// The check is ASCII-only: a first character such as "é" uppercases to "É", fails
			// [A-Z], and is filed under "#".
			bookinfo.ou = str.toUpperCase();
		} else {
			printLog("addBookIyde  sortString.matches('[A-Z]') false");
			bookinfo.ou = "#";
		}
		bookinfo.oi = 0;
		bookinfo.oj = book.mF; // 图片url
		bookinfo.om = 1;
		bookinfo.size = 0;

		bookinfo.tag = "未分类";
		bookinfo.oo = "";
		// qD == 1 writes through h and ReadingRecordManager, and any other value writes through provider a_2 and
		// ShelfBookCache. updateBookData and the path getters split on the same value.
		if (saveInfo.qD == 1) {
			printLog("addBookIyde  saveInfo.workDir == StaticData.MEMBER_DIR true");
			new h().a(context, t.getUSER(), bookinfo);
			ReadingRecordManager bookCityAPI = ReadingRecordManager.getInstance(context);
			bookCityAPI.insertRecord(bookinfo);
		} else {
			printLog("addBookIyde  saveInfo.workDir == StaticData.MEMBER_DIR false");
			new cn.velvinor.provider.a.a_2().a(context, t.getUSER(), bookinfo);
			cn.velvinor.bookcity.ShelfBookCache cb = cn.velvinor.bookcity.ShelfBookCache.getInstance(context);
			cb.addBook(bookinfo);
		}

		printLog("addBookIyde  end");
	}

	/**
	 * Needs saveInfo.qJ, which savebook fills before calling here; with qJ null nothing is stored.
	 * The record id is saveInfo.lX, and the index letter follows the same rule as addBookIyde.
	 */
	private void addBookTxt(Context context, cn.velvinor.bookdownload.c.a_2 saveInfo) {
		printLog("addBookTxt start");
		if (saveInfo.qJ == null) {
			printLog("addBookTxt saveInfo.bookInfo == null");
			return;
		}

		e fm = new e(context, saveInfo.qD);
		if (fm.hQ(saveInfo.lX)) {
			printLog("addBookTxt new ManageBookAPI(context, saveInfo.workDir).isBookExist(saveInfo.bookId)");
			updateBookData(context, saveInfo);
			return;
		}

		cn.velvinor.service.c.b book = saveInfo.qJ;
		String previewUrl = book.mF;
		// 向书架插入数据
		BookListItem bookinfo = new BookListItem();
		bookinfo.nc = saveInfo.lX;
		bookinfo.name = book.name;
		bookinfo.nh = book.nh;
		bookinfo.oe = book.nm;
		bookinfo.ok = book.akD;
		bookinfo.ol = book.akC; // 小说分类
		bookinfo.og = 0; // 用户星级
		bookinfo.url = saveInfo.qI;
		bookinfo.oh = System.currentTimeMillis(); // 记录添加书架时间
		bookinfo.ot = BookTextUtil.getSortKey(bookinfo.name, 100);
		String str = bookinfo.ot.substring(0, 1).toUpperCase();
		if (str.matches("[A-Z]")) {
			printLog("addBookTxt sortString.matches(\"[A-Z]\")");
			bookinfo.ou = str.toUpperCase();
		} else {
			printLog("addBookTxt !sortString.matches(\"[A-Z]\")");
			bookinfo.ou = "#";
		}
		bookinfo.oi = 0; // 服务器计费标志
		bookinfo.oj = previewUrl; // 图片url
		bookinfo.om = 1;
		bookinfo.size = 0;

		bookinfo.tag = "未分类";
		bookinfo.oo = "";
		if (saveInfo.qD == 1) {
			printLog("addBookTx  saveInfo.workDir == StaticData.MEMBER_DIR");
			new h().a(context, t
					.getUSER(), bookinfo);
			ReadingRecordManager bookCityAPI = ReadingRecordManager.getInstance(context);
			bookCityAPI.insertRecord(bookinfo);
		} else {
			printLog("addBookTxt  !saveInfo.workDir == StaticData.MEMBER_DIR");
			new cn.velvinor.provider.a.a_2().a(context, t
					.getUSER(), bookinfo);
			cn.velvinor.bookcity.ShelfBookCache cb = cn.velvinor.bookcity.ShelfBookCache.getInstance(context);
			cb.addBook(bookinfo);
		}

		printLog("addBookTxt end");
	}

	/**
	 * Looks up the record by saveInfo.lX in the store that qD selects and rewrites url, oe, nh and
	 * oh, leaving name, category and index as they were. A null lookup changes nothing. A non-null
	 * lookup reads saveInfo.qJ, which must then be set.
	 */
	private void updateBookData(Context context, cn.velvinor.bookdownload.c.a_2 saveInfo) {
		printLog("updateBookData  start");
		if (saveInfo.qD == 1) {
			printLog("updateBookData  saveInfo.workDir == StaticData.MEMBER_DIR true");
			h p = new h();
			BookListItem bookList = p.e(context, saveInfo.lX, t
					.getUSER());
			if (bookList != null) {
				printLog("updateBookData  bookList != null");
				bookList.url = saveInfo.qI;
				bookList.oe = saveInfo.qJ.nm;
				bookList.nh= saveInfo.qJ.nh;
				bookList.oh = System.currentTimeMillis();
				p.b(context, t.getUSER(), bookList);
				ReadingRecordManager bookcity = ReadingRecordManager.getInstance(context);
				bookcity.saveById(bookList.nc);
			}
		} else {
			printLog("updateBookData  saveInfo.workDir == StaticData.MEMBER_DIR false");
			cn.velvinor.provider.a.a_2 p = new cn.velvinor.provider.a.a_2();
			BookListItem bookList = p.e(context, saveInfo.lX, t
					.getUSER());
			if (bookList != null) {
				printLog("updateBookData  bookList != null");
				bookList.url = saveInfo.qI;
				bookList.oe = saveInfo.qJ.nm;
				bookList.nh= saveInfo.qJ.nh;
				bookList.oh = System.currentTimeMillis();
				p.b(context, t.getUSER(), bookList);
				cn.velvinor.bookcity.ShelfBookCache bookcity = cn.velvinor.bookcity.ShelfBookCache.getInstance(context);
				bookcity.saveById(bookList.nc);
			}
		}

		printLog("updateBookData  end");
	}
	
	/**
	 * Returns null when bookinfo.txt is missing, cannot be read, or does not parse as a JSON
	 * object.
	 */
	private cn.velvinor.service.c.b getBookInfoFromFile(cn.velvinor.bookdownload.c.a_2 saveInfo) {
		printLog("getBookInfoFromFile start");
		cn.velvinor.service.c.b result = null;
		String s = getfile(getCurIydtBookCachePath(saveInfo.lX, saveInfo.qD) + "bookinfo.txt");
		if (s != null) {
			printLog("getBookInfoFromFile s != null");
			result = getBookInfoData(s);
		}
		printLog("getBookInfoFromFile end");
		return result;
	}
	
	/**
	 * optString and optInt give "" and 0 for absent keys, so a JSON object with missing fields
	 * still yields a non-null result; only a parse failure returns null. bookCategory fills both
	 * akb and akD, and ake is set only when lastChapter is an object.
	 */
	private cn.velvinor.service.c.b getBookInfoData(String s) {
		printLog("getBookInfoData start");
		cn.velvinor.service.c.b result = null;
		if (s == null) {
			printLog("getBookInfoData  s == null");
		} else {
			try {
				JSONObject json = new JSONObject(s);
				result = new cn.velvinor.service.c.b();
				result.nm = json.optString("status");
				result.mF = json.optString("previewUrl");
				result.name = json.optString("bookName");
				result.summary = json.optString("summary");
				result.pb = json.optString("bookID");
				result.nj = json.optString("fee");
				result.akb = json.optString("bookCategory");
				result.akC = json.optString("bookCategoryId");
				result.nh = json.optString("bookAuthor");
				result.akc = json.optString("updateTime");
				result.og = json.optInt("starLevel");
				result.akE = json.optString("copyRight");
				result.akF = json.optString("incipit");
				result.nk = json.optInt("commentSize");
				result.akd = json.optInt("packSum");
				JSONObject lastChapterObject = json.optJSONObject("lastChapter");
				if (lastChapterObject != null) {
					result.ake = lastChapterObject.optString("cName");
				}
				result.nl = json.optInt("ticketsNum");

				result.akD = json.optString("bookCategory");
			} catch (Exception e) {
				e.printStackTrace();
				printLog("getBookInfoData:exception return null");
				return null;
			}
			printLog("getBookInfoData:end");
		}
		return result;
	}


	/**
	 * Sets qI to the per-book cache directory before extracting, so the record's url points there.
	 * If qJ lacks pb or name, it is replaced entirely from bookinfo.txt. Otherwise only nm, the
	 * JSON "status", is taken from the file, and the caller's other fields are kept. Any exception
	 * returns false, and extracted or converted files stay where they are.
	 */
	final boolean savebook(Context context, String pathName, cn.velvinor.bookdownload.c.a_2 saveInfo, g listener) {
		printLog("savebook  start");
		try {
			saveInfo.qI = getCurIydtBookCachePath(saveInfo.lX, saveInfo.qD);

			boolean unZipresult = unZip(context, pathName, saveInfo.qI, saveInfo, listener);
			if (unZipresult == true) {
				if (saveInfo.qJ == null || saveInfo.qJ.pb == null
						|| saveInfo.qJ.name == null) {
					saveInfo.qJ = getBookInfoFromFile(saveInfo);
					printLog("savebook  saveInfo.bookInfo || saveInfo.bookInfo.id || saveInfo.bookInfo.name == null");
				} else {
					printLog("savebook  saveInfo.bookInfo && saveInfo.bookInfo.id && saveInfo.bookInfo.name != null");
					cn.velvinor.service.c.b tempbook = getBookInfoFromFile(saveInfo);
					saveInfo.qJ.nm = tempbook.nm;
				}
				
				// prepareCachedBook runs with "insert" before the record is added, using qJ after
				// the merge above.
				cn.velvinor.bookcity.ChapterCache.getInstance().prepareCachedBook(saveInfo.qJ, "insert", saveInfo.qD);
				addBookTxt(context, saveInfo);
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			printLog("savebook  Exception return false");
			printLog("savebook  end");
			return false;
		}

		printLog("savebook  return true");
		printLog("savebook  end");
		return true;
	}

	/**
	 * Returns null for an empty id; qD 1 uses ag.E and any other value uses ag.D. Callers append
	 * file names such as "bookinfo.txt" and "password.txt" directly to the result.
	 */
	private String getCurIydtBookCachePath(String bookid, int workDir) {

		printLog("getCurIydtBookCachePath():start");
		String result = null;
		if (bookid == null || bookid.equals("")) {
			printLog("getCurIydtBookCachePath bookid == null || bookid.equals(\"\") end");
			return result;
		}
		if (workDir == 1) {
			printLog("getCurIydtBookCachePath workDir == StaticData.MEMBER_DIR");
			// 正文缓存 目录
			result = ag.E(bookid);
		} else {
			printLog("getCurIydtBookCachePath workDir != StaticData.MEMBER_DIR");
			result = ag.D(bookid);
		}

		printLog("getCurIydtBookCachePath end");
		return result;
	}

	
	/**
	 * 获取临时目录地址
	 * @param bookid
	 * 	书ID
	 * @param workDir
	 * 	书存储地址
	 * @return
	 * 	临时目录地址
	 */
	final String getBookCachePath(String bookid, int workDir) {
		printLog("getBookCachePath  start");

		String result = null;
		if (bookid == null || bookid.equals("")) {
			printLog("getBookCachePath  bookid = null");
			printLog("getBookCachePath  end");
			return result;
		}

		if (workDir == 1) {
			printLog("getBookCachePath  workDir == StaticData.MEMBER_DIR true");
			// 正文缓存 目录
			result = ReaderView.aW(bookid, ag.ca());
			printLog("getBookCachePath  end");
		} else {
			printLog("getBookCachePath  workDir == StaticData.MEMBER_DIR false");
			// 正文缓存 目录
			result = ReaderView.aW(bookid, ag.bZ());
			printLog("getBookCachePath  end");
		}
		
		return result;
	}
	
	/**
	 * Every message gets the "BookSaver->" prefix and the [COMMON] and [DEBUG] tags, with false as
	 * the last argument.
	 */
	final void printLog(String text) {
		ReadingJoyApp.jS.a("[COMMON]","[DEBUG]", "BookSaver->" + text, false);
	}
	
	/**
	 * Appends one timestamped line to the path parentdirPath + ".downloadlog" and creates the
	 * directory first if needed. The rotation threshold scales with the message: the 20-character
	 * "[yy/MM/dd_HH:mm:ss] " prefix plus the newline make the 21, so a 30-character content
	 * rotates once the file passes (30 + 21) * 1000 = 51000 bytes. At that point the file is
	 * renamed to ".bak", replacing any older backup, and a fresh file is started.
	 */
	private boolean logFile(String parentdirPath, String content) {
		printLog("logFile start");
		if (null == parentdirPath || null == content) {
			printLog("logFile null == filepath || null == content end");
			return false;
		}
		
		File parentdir = new File(parentdirPath);
		if (!parentdir.exists()) {
			printLog("logFile !parentdir.exists()");
			parentdir.mkdirs();
		}
		parentdirPath += ".downloadlog";
		File file = new File(parentdirPath);
		if (file.exists() && file.length() > (content.length() + 21) * 1000) {
			printLog("logFile file.exists() && file.length() > (content.length() + 21) * 1000");
			File filebak = new File(parentdirPath + ".bak");
			if (filebak.exists()) {
				printLog("logFile filebak.exists()");
				filebak.delete();
			}
			file.renameTo(filebak);
			
			file = new File(parentdirPath);
		}
		
		FileOutputStream fos = null;
		try {
			// java.sql.Date is formatted here as a plain date, in the default time zone.
			String date = new SimpleDateFormat("[yy/MM/dd_HH:mm:ss] ").format(new Date(System.currentTimeMillis()));
			fos = new FileOutputStream(file, true);
			fos.write((date + content + "\n").getBytes());
			fos.flush();
			fos.close();
			// Only a completed write returns true; every caught failure, OutOfMemoryError
			// included, falls through to the false return below.
			return true;
		} catch(OutOfMemoryError e) {
			
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		} finally {
			if (fos != null) {
				printLog("logFile fos != null");
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		
		printLog("logFile():end");
		return false;
	}
	
	/**
	 * Reads the file with a single read call into an array sized from length() and decodes it with
	 * the platform default charset; a missing file or an exception gives null.
	 */
	private String getfile(String dirpath) {
		printLog("getfile start");
		File file = new File(dirpath);
		String result = null;
		if (file.exists()) {
			printLog("getfile file.exists()");
			byte[] b = new byte[(int) file.length()];
			InputStream is = null;
			try {
				is = new FileInputStream(file);
				is.read(b);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			} finally {
				closeStream(is);
			}
			
			result = new String(b);
		}
		printLog("getfile end");
		return result;
	}
	
}
