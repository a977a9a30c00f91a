/*
 * Turns a downloaded book file into a shelf entry. saveBook checks the request, then starts one of
 * two paths. .iyde packages go to IydeDownloader, whose IydeStatusListener reports progress and
 * calls addIydeBook at the end. Other files go to a SaveIydtThread built with this instance.
 * saveBookFile extracts into the per-book directory, encodes each chapter .txt into a .iyd2 file
 * tied to that directory's password.txt, reads bookinfo.txt, then inserts or refreshes the
 * database row and cache. The unzip, encode and unpack-start steps all lock on BookSaver.class.
 */
package cn.velvinor.bookdownload.save;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.bookcity.ChapterCache;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.ui.TextEncoder;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.iyde.info.IydeBook;
import cn.velvinor.webreader.iyde.info.IydeBookFactory;
import cn.velvinor.webreader.iyde.loader.BookRecord;
import cn.velvinor.webreader.iyde.loader.IydeDownloader;
import cn.velvinor.webreader.reader.ReaderView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * Stores downloaded books in a per-book cache directory and registers them on the shelf. A path
 * name ending in .iyde is unpacked by IydeDownloader. Anything else is unzipped and encoded on a
 * separate thread. workDir 1 selects BookDao2, ReadingRecordManager and the member paths. Any
 * other value selects BookDao, ShelfBookCache and the ordinary paths.
 */
public class BookSaver {

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static BookSaver instance;

	private BookSaver() {
	}

	/**
	 * Reads the whole file into a buffer sized from File.length and decodes it with the platform
	 * default charset. Returns null when the file is missing or reading throws. In this class only
	 * loadBookInfoFromFile uses it, for bookinfo.txt.
	 */
	private String readFile(String filename) {
		log("getfile start");
		File file = new File(filename);
		if (file.exists()) {
			log("getfile file.exists()");
			byte[] data = new byte[(int) file.length()];
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
				inputStream.read(data);
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
			log("getfile end");
			return new String(data);
		} else {
			log("getfile end");
			return null;
		}

	}

	/**
	 * Prefixes every message with BookSaver; package-visible so IydeStatusListener logs through
	 * the same channel.
	 */
	final void log(String output) {
		ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]","BookSaver->" + output, false);
	}

	

	/**
	 * Refreshes an existing shelf row found by saveInfo.bookId: url, status and author come from
	 * saveInfo, and the date becomes now. The member or ordinary cache then reloads that id.
	 * saveInfo.bookInfo must be set, since it is dereferenced; if no row is found nothing changes.
	 */
	private void updateBookData(final Context context, final SaveInfo saveInfo) {
		log("updateBookData  start");
		if (saveInfo.workDir == 1) {
			log("updateBookData  saveInfo.workDir == StaticData.MEMBER_DIR true");
			BookDao2 bookDao2 = new BookDao2();
			BookListItem bookList = bookDao2.queryBook(context, saveInfo.bookId, UserSession.getUSER());
			if (bookList != null) {
				log("updateBookData  bookList != null");
				bookList.url = saveInfo.url;
				bookList.bookStatus = saveInfo.bookInfo.status;
				bookList.author = saveInfo.bookInfo.author;
				bookList.date = System.currentTimeMillis();
				bookDao2.updateBook(context, UserSession.getUSER(), bookList);
				ReadingRecordManager.getInstance(context).saveById(bookList.bookId);
			}
		} else {
			log("updateBookData  saveInfo.workDir == StaticData.MEMBER_DIR false");
			BookDao bookDao = new BookDao();
			BookListItem bookList = bookDao.queryBook(context, saveInfo.bookId, UserSession.getUSER());
			if (bookList != null) {
				log("updateBookData  bookList != null");
				bookList.url = saveInfo.url;
				bookList.bookStatus = saveInfo.bookInfo.status;
				bookList.author = saveInfo.bookInfo.author;
				bookList.date = System.currentTimeMillis();
				bookDao.updateBook(context, UserSession.getUSER(), bookList);
				ShelfBookCache.getInstance(context).saveById(bookList.bookId);
			}
		}
		log("updateBookData  end");
	}

	/**
	 * Registers a book unpacked from an .iyde package. Record fields are copied into a local
	 * BookInfo and into saveInfo.bookInfo, which is created if absent, so the update path and the
	 * callback see the same metadata. If a reading record already exists, only updateBookData
	 * runs. Otherwise a new row with fixed description, summary and tag values goes into the
	 * database and cache chosen by workDir.
	 */
	void addIydeBook(Context context, BookRecord bookInfo, String url, String coverpath, SaveInfo saveInfo) {
		log("addBookIyde  start");
		if (bookInfo == null) {
			log("addBookIyde  bookinfo == null");
			log("addBookIyde  end");
			return;
		}
		BookInfo book = new BookInfo();
		if (saveInfo.bookInfo == null) {
			log("addBookIyde  saveInfo.bookInfo == null");
			saveInfo.bookInfo = new BookInfo();
		}
		saveInfo.bookInfo.bookId = book.bookId = bookInfo.bookId;
		saveInfo.bookInfo.name = book.name = bookInfo.name;
		saveInfo.bookInfo.previewUrl = book.previewUrl = coverpath;
		saveInfo.bookInfo.author = book.author = bookInfo.author;
		saveInfo.bookInfo.status = book.status = bookInfo.status;
		saveInfo.bookInfo.starLevel = book.starLevel = bookInfo.starLevel;
		saveInfo.url = url;
		// Existence is checked by the record's own bookId, while updateBookData queries by
		// saveInfo.bookId.
		if (new BookReadManager(context, saveInfo.workDir).hasBookRecord(book.bookId)) {
			updateBookData(context, saveInfo);
			log("addBookIyde  new ManageBookAPI(context, saveInfo.workDir).isBookExist(book.id) true");
			log("addBookIyde  end");
			return;
		}
		BookListItem mBook = new BookListItem();
		mBook.bookId = book.bookId;
		mBook.name = book.name;
		mBook.author = book.author;
		mBook.bookStatus = book.status;
		mBook.description = "都市";
		mBook.summary = "6";
		mBook.chapterCount = 0;
		mBook.url = url;
		mBook.date = System.currentTimeMillis();
		// The sort key's first character decides the index letter. A key starting with q gives Q;
		// one starting with a digit or any character outside A-Z after upper-casing gives #.
		mBook.cover = BookTextUtil.getSortKey(mBook.name, 100);
		String sortString = mBook.cover.substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			log("addBookIyde  sortString.matches('[A-Z]') true");
			mBook.sortLetter = sortString.toUpperCase();
		} else {
			log("addBookIyde  sortString.matches('[A-Z]') false");
			mBook.sortLetter = "#";
		}
		mBook.readCount = 0;
		mBook.icon = book.previewUrl;
		mBook.sortId = 1;
		mBook.size = 0;
		mBook.tag = "未分类";
		mBook.publisher = "";
		if (saveInfo.workDir == 1) {
			log("addBookIyde  saveInfo.workDir == StaticData.MEMBER_DIR true");
			BookDao2 bookDao2 = new BookDao2();
			bookDao2.insertBook(context, UserSession.getUSER(), mBook);
			ReadingRecordManager.getInstance(context).insertRecord(mBook);
		} else {
			log("addBookIyde  saveInfo.workDir == StaticData.MEMBER_DIR false");
			BookDao bookDao = new BookDao();
			bookDao.insertBook(context, UserSession.getUSER(), mBook);
			ShelfBookCache.getInstance(context).addBook(mBook);
		}
		log("addBookIyde  end");
	}

	/**
	 * Runs the non-.iyde save synchronously. It points saveInfo.url at the per-book directory,
	 * extracts and encodes there, resolves metadata from bookinfo.txt and registers the book.
	 * Returns false if extraction fails or any later step throws; no callback is called here.
	 */
	final boolean saveBookFile(final Context context, final String srcPath, final SaveInfo saveInfo,
			final SaveCallback callback) {
		log("savebook  start");
		try {
			saveInfo.url = getIydtBookCachePath(saveInfo.bookId, saveInfo.workDir);
			if (!unzipBookFile(context, srcPath, saveInfo.url, saveInfo, callback)) {
				return false;
			}
			// Caller metadata is kept only when it has both an id and a name. Otherwise the file
			// version replaces it wholesale, possibly with null, and then addTxtBook does nothing.
			// When caller metadata is kept, only the status is taken from the file; a missing
			// bookinfo.txt makes that line throw, ending in the catch with false.
			if (saveInfo.bookInfo == null || saveInfo.bookInfo.bookId == null || saveInfo.bookInfo.name == null) {
				saveInfo.bookInfo = loadBookInfoFromFile(saveInfo);
				log("savebook  saveInfo.bookInfo || saveInfo.bookInfo.id || saveInfo.bookInfo.name == null");
			} else {
				log("savebook  saveInfo.bookInfo && saveInfo.bookInfo.id && saveInfo.bookInfo.name != null");
				BookInfo bookInfo = loadBookInfoFromFile(saveInfo);
				saveInfo.bookInfo.status = bookInfo.status;
			}
			// Runs after the metadata step so the chapter cache receives the resolved BookInfo.
			ChapterCache.getInstance().prepareCachedBook(saveInfo.bookInfo, "insert", saveInfo.workDir);
			addTxtBook(context, saveInfo);
		} catch (Exception e) {
			e.printStackTrace();
			log("savebook  Exception return false");
			log("savebook  end");
			return false;
		}
		log("savebook  return true");
		log("savebook  end");
		return true;
	}

	/**
	 * Unzips srcPath into outputDirectory, then encodes the chapter files there. Returns true only
	 * when both steps succeed. The nested unzipBook and encodeDir take the same class lock again,
	 * which Java monitors allow.
	 */
	private boolean unzipBookFile(final Context context, final String srcPath, final String outputDirectory,
			final SaveInfo saveInfo, final SaveCallback callback) {
		boolean result = false;
		synchronized (BookSaver.class) {
			log("unzip  start");
			if (srcPath == null || srcPath.equals("") || !new File(srcPath).exists()) {
				log("unzip srcpath is null or empty");
			}

			if (!new File(srcPath).exists()) {
				log("unzip srcpath file is not exit");
			} else if (outputDirectory == null || outputDirectory.equals("")) {
				log("unzip outputDirectory is null or empty");
			} else if (!unzipBook(srcPath, outputDirectory)) {
				log("unzip unZipBook error");
			} else if (!encodeDir(outputDirectory, saveInfo.bookId, saveInfo.workDir)) {
				log("unzip encode error");
			} else {
				result = true;
			}
			return result;
		}
	}

	/**
	 * Encodes one chapter file. It reads the whole file, decodes it as UTF-8 and passes text
	 * starting with a newline through TextEncoder.encode; other text is turned back into bytes
	 * with the platform default charset. The bytes go to DeviceInfo.encrypt with a cipher built on
	 * the book directory's password.txt, and the same array is then written to desPath. Returns
	 * false on empty paths, a missing source or any exception.
	 */
	private boolean encodeFile(final String srcPath, final String desPath, final String bookId, final int workDir,
			final String fileName) {

		if (srcPath == null || srcPath.equals("")) {
			return false;
		} else if (desPath == null || desPath.equals("")) {
			return false;
		} else {

			File file = new File(srcPath);

			if (!file.exists()) {
				return false;
			} else {
				FileInputStream fstream = null;
				FileOutputStream fos = null;
				try {
					fstream = new FileInputStream(file);
					fos = new FileOutputStream(desPath);
					byte[] temp = new byte[20480]; // 通道缓冲区
					int len = 0; // 读取长度
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					DeviceInfo mDeviceInfo = new DeviceInfo(ReadingJoyApp.iydSysApp);
					XorCipher mXorCipher = new XorCipher(ReadingJoyApp.iydSysApp, getIydtBookCachePath(bookId, workDir)
							+ "password.txt");
					while ((len = fstream.read(temp)) != -1) {
						bos.write(temp, 0, len);
					}
					String bodyString = bos.toString("utf-8");
					byte[] bytes;
					if (bodyString.startsWith("\n")) {
						bytes = TextEncoder.encode(bodyString).getBytes();
					} else {
						bytes = bodyString.getBytes();
					}
					mDeviceInfo.encrypt(mXorCipher, bytes, 1);
					// The .iyd2 name and cipher checksum are appended to the book's .downloadlog
					// before the data is written. writeLog's result is ignored, so a logging
					// failure does not stop the save.
					writeLog(getIydtBookCachePath(bookId, workDir),
							"bdunzip" + fileName + (int) mDeviceInfo.getChecksum(mXorCipher));
					fos.write(bytes);
					bos.close();
					fos.flush();
					fos.close();
					fstream.close();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
					if (fstream != null) {
						try {
							fstream.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Maps a bookinfo.txt JSON object onto BookInfo. Missing keys become empty strings or 0
	 * through optString and optInt, and both category and categoryName come from bookCategory.
	 * Returns null for null input or text that is not a JSON object.
	 */
	private BookInfo parseBookInfo(final String s) {
		log("getBookInfoData start");
		if (s == null) {
			log("getBookInfoData  s == null");
			return null;
		}
		try {
			JSONObject bookObject = new JSONObject(s);
			BookInfo bookInfo = new BookInfo();
			bookInfo.status = (bookObject.optString("status"));
			bookInfo.previewUrl = (bookObject.optString("previewUrl"));
			bookInfo.name = (bookObject.optString("bookName"));
			bookInfo.summary = (bookObject.optString("summary"));
			bookInfo.bookId = (bookObject.optString("bookID"));
			bookInfo.fee = (bookObject.optString("fee"));
			bookInfo.category = (bookObject.optString("bookCategory"));
			bookInfo.categoryId = (bookObject.optString("bookCategoryId"));
			bookInfo.author = (bookObject.optString("bookAuthor"));
			bookInfo.updateTime = (bookObject.optString("updateTime"));
			bookInfo.starLevel = (bookObject.optInt("starLevel"));
			bookInfo.copyright = (bookObject.optString("copyRight"));
			bookInfo.incipit = (bookObject.optString("incipit"));
			bookInfo.commentSize = (bookObject.optInt("commentSize"));
			bookInfo.packSum = (bookObject.optInt("packSum"));
			// lastChapter is optional; without it lastChapterName keeps BookInfo's default.
			JSONObject chapterObject = bookObject.optJSONObject("lastChapter");
			if (chapterObject != null) {
				bookInfo.lastChapterName = (chapterObject.optString("cName"));
			}
			bookInfo.ticketsNum = (bookObject.optInt("ticketsNum"));
			bookInfo.categoryName = (bookObject.optString("bookCategory"));
			log("getBookInfoData:end");
			return bookInfo;
		} catch (Exception e) {
			e.printStackTrace();
			log("getBookInfoData:exception return null");
			return null;
		}
	}

	/**
	 * Registers an extracted book and does nothing without metadata. If a reading record for
	 * saveInfo.bookId exists, the row is refreshed. Otherwise a new row is inserted: category name
	 * and id become description and summary, url points at the extraction directory, and the cover
	 * URL becomes the icon.
	 */
	private void addTxtBook(final Context context, final SaveInfo saveInfo) {
		log("addBookTxt start");
		if (saveInfo.bookInfo == null) {
			log("addBookTxt saveInfo.bookInfo == null");
			return;
		}
		if (new BookReadManager(context, saveInfo.workDir).hasBookRecord(saveInfo.bookId)) {
			log("addBookTxt new ManageBookAPI(context, saveInfo.workDir).isBookExist(saveInfo.bookId)");
			updateBookData(context, saveInfo);
			return;
		}

		final String coverpath = saveInfo.bookInfo.previewUrl;
		BookListItem mBook = new BookListItem();
		mBook.bookId = saveInfo.bookId;
		mBook.name = saveInfo.bookInfo.name;
		mBook.author = saveInfo.bookInfo.author;
		mBook.bookStatus = saveInfo.bookInfo.status;
		mBook.description = saveInfo.bookInfo.categoryName;
		mBook.summary = saveInfo.bookInfo.categoryId;
		mBook.chapterCount = 0;
		mBook.url = saveInfo.url;
		mBook.date = System.currentTimeMillis();
		mBook.cover = BookTextUtil.getSortKey(mBook.name, 100);
		// Same index-letter rule as addIydeBook: m gives M, anything outside A-Z gives #.
		String sortString = mBook.cover.substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			log("addBookTxt sortString.matches(\"[A-Z]\")");
			mBook.sortLetter = sortString.toUpperCase();
		} else {
			log("addBookTxt !sortString.matches(\"[A-Z]\")");
			mBook.sortLetter = "#";
		}
		mBook.readCount = 0;
		mBook.icon = coverpath;
		mBook.sortId = 1;
		mBook.size = 0;
		mBook.tag = "未分类";
		mBook.publisher = "";
		if (saveInfo.workDir == 1) {
			log("addBookTx  saveInfo.workDir == StaticData.MEMBER_DIR");
			BookDao2 mBookDao2 = new BookDao2();
			mBookDao2.insertBook(context, UserSession.getUSER(), mBook);
			ReadingRecordManager.getInstance(context).insertRecord(mBook);
		} else {
			log("addBookTxt  !saveInfo.workDir == StaticData.MEMBER_DIR");
			BookDao bookDao = new BookDao();
			bookDao.insertBook(context, UserSession.getUSER(), mBook);
			ShelfBookCache.getInstance(context).addBook(mBook);
		}
		log("addBookTxt end");
	}

	/**
	 * Starts unpacking an .iyde package into the book's cache directory. Package metadata, needed
	 * only for the cover path, is loaded before the path check and may be null; the listener
	 * handles that case. An empty bookId shows a toast and reports onFailure at once. Otherwise
	 * the outcome reaches callback only through IydeStatusListener.
	 */
	private void saveIydeBook(final Context context, final SaveInfo saveinfo, final SaveCallback callback) {
		synchronized (BookSaver.class) {
			log("saveIyde  start");
			String bookPath = getBookCachePath(saveinfo.bookId, saveinfo.workDir);
			final IydeBook iydeBookInfo = IydeBookFactory.load(saveinfo.pathName, AppStoragePaths.coverCacheDir);
			if (bookPath == null || "".equals(bookPath)) {
				showToast(context, "error:" + ErrorMessages.NO_BOOK_PATH);
				log("saveIyde  bookPath == null");
				log("saveIyde  end");
				callback.onFailure(saveinfo);
				return;
			}
			IydeDownloader.getInstance(ReadingJoyApp.iydSysApp).unpack(saveinfo.pathName, bookPath, true,
					new IydeStatusListener(this, iydeBookInfo, context, saveinfo, callback));
			log("saveIyde  end");
		}
	}

	/**
	 * Returns as soon as the thread starts, so saveBook does not wait for unzipping and encoding.
	 */
	private void saveIydtBook(final Context context, final SaveInfo saveInfo, final SaveCallback callback) {
		log("saveIydt  start");
		new SaveIydtThread(this, context, saveInfo, callback).start();
		log("saveIydt  end");
	}

	public static BookSaver getInstance() {
		if (instance == null) {
			instance = new BookSaver();
		}
		return instance;
	}

	/**
	 * Walks the directory recursively and replaces every .txt except chapters.txt and bookinfo.txt
	 * with an encoded .iyd2 beside it. The original is deleted after a successful encode; for
	 * example, 12.txt becomes 12.iyd2. bookinfo.txt stays plain because saveBookFile reads it
	 * afterwards. Returns false at the first failure, which can leave some files encoded and
	 * others not. Empty arguments and a missing or non-directory path also give false. An empty
	 * directory, or a null listFiles result, gives true.
	 */
	private boolean encodeDir(final String directory, final String bookId, final int workDir) {
		synchronized (BookSaver.class) {
			boolean result = true;

			log("dirEncode start");

			if (directory == null || directory.equals("")) {
				result = false;
				log("dirEncode srcPath  == null");
			} else if (bookId == null || bookId.equals("")) {
				result = false;
				log("dirEncode bookId  == null");
			} else {
				log("dirEncode 1111");
				File currentPathFile = new File(directory);

				if (!currentPathFile.exists()) {
					log("dirEncode !file.exists()");
					result = false;
				} else if (!currentPathFile.isDirectory()) {
					log("dirEncode !file.isDirectory()");
					result = false;
				} else {
					log("dirEncode !file.listFiles()");
					File[] files = currentPathFile.listFiles();
					if (files != null) {
						for (File singleFile : files) {
							// files that need no encoding count as done
							boolean success = true;

							if (singleFile.isDirectory()) {
								success = encodeDir(singleFile.getAbsolutePath(), bookId, workDir);
							} else {
								String fileName = singleFile.getName();
								String filePath = singleFile.getAbsolutePath();

								boolean needEncode = fileName.endsWith(".txt") && !fileName.equals("chapters.txt")
										&& !fileName.equals("bookinfo.txt") ? true : false;

								if (needEncode) {
									// A name with nothing before the dot, such as .txt, has its
									// dot at index 0 and counts as a failure.
									int wei = fileName.lastIndexOf('.');
									if (wei > 0) {
										log("unzip  wei > 0");
										String fileNameEncode = fileName.substring(0, wei) + ".iyd2";
										String desFilePath = singleFile.getParentFile().getAbsolutePath() + "/"
												+ fileNameEncode;
										success = encodeFile(filePath, desFilePath, bookId, workDir, fileNameEncode);
										if (success) {
											success = singleFile.delete();
										}
									} else {
										success = false;
									}
								}
							}

							if (!success) {
								return false;
							}
						}
						log("dirEncode end");
					} else {
						log("dirEncode 22222");
					}
				}
			}
			return result;
		}
	}

	/**
	 * Reads and parses bookinfo.txt from the extraction directory; null when the file is missing,
	 * unreadable or not JSON.
	 */
	private BookInfo loadBookInfoFromFile(final SaveInfo saveInfo) {
		log("getBookInfoFromFile start");
		BookInfo bookInfo = null;
		String curIydtBookCachePath = getIydtBookCachePath(saveInfo.bookId, saveInfo.workDir);
		String s = readFile(curIydtBookCachePath + "bookinfo.txt");
		if (s != null) {
			log("getBookInfoFromFile s != null");
			bookInfo = parseBookInfo(s);
		}
		log("getBookInfoFromFile end");
		return bookInfo;
	}

	/**
	 * Directory for .iyde unpacking, also stored as the url of .iyde books. ReaderView derives it
	 * from the member or ordinary epub root, chosen by workDir. Null for an empty or null bookId;
	 * package-visible for IydeStatusListener.
	 */
	final String getBookCachePath(final String bookId, final int workDir) {
		log("getBookCachePath  start");
		if (bookId == null || bookId.equals("")) {
			log("getBookCachePath  bookid = null");
			log("getBookCachePath  end");
			return null;
		}
		if (workDir == 1) {
			log("getBookCachePath  workDir == StaticData.MEMBER_DIR true");
			log("getBookCachePath  end");
			return ReaderView.getCacheDirName(bookId, AppStoragePaths.getEpubMemberBookDir());
		} else {
			log("getBookCachePath  workDir == StaticData.MEMBER_DIR false");
			log("getBookCachePath  end");
			return ReaderView.getCacheDirName(bookId, AppStoragePaths.getEpubBookDir());
		}
	}

	/**
	 * Directory for extracted non-.iyde books and the base for password.txt and the .downloadlog
	 * file. The member or ordinary root is chosen by workDir; null for an empty or null bookId.
	 */
	private String getIydtBookCachePath(final String bookid, int workDir) {
		log("getCurIydtBookCachePath():start");
		String path;
		if (bookid == null || bookid.equals("")) {
			path = null;
			log("getCurIydtBookCachePath bookid == null || bookid.equals(\"\") end");
		} else {
			if (workDir == 1) {
				log("getCurIydtBookCachePath workDir == StaticData.MEMBER_DIR");
				path = AppStoragePaths.getMemberBookDirFor(bookid);
			} else {
				log("getCurIydtBookCachePath workDir != StaticData.MEMBER_DIR");
				path = AppStoragePaths.getBookDirFor(bookid);
			}
			log("getCurIydtBookCachePath end");
		}
		return path;
	}

	/**
	 * Posts to the main looper so callers on a worker thread can still show a toast.
	 */
	private void showToast(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new ToastTask(this, message));
	}


	/**
	 * Calls FileUtils.unzip only when both paths are given and the source exists; true only when
	 * it reports success.
	 */
	private boolean unzipBook(final String fromPath, final String toPath) {
		boolean result = false;
		synchronized (BookSaver.class) {
			log("unZipBook start");
			if (fromPath == null || fromPath.equals("")) {
				log("unZipBook fromPath == null");
			} else if (toPath == null || toPath.equals("")) {
				log("unZipBook toPath == null");
			} else {
				File srcFile = new File(fromPath);

				if (!srcFile.exists()) {
					log("unZipBook srcFile.exists()");
				} else {
					log("unZipBook thirdJarUnZip");
					boolean thirdJarresult = FileUtils.unzip(fromPath, toPath);
					log("unZipBook thirdJarUnZip end");
					if (!thirdJarresult) {
						log("unZipBook result false");
					} else {
						result = true;
					}
				}
			}
			return result;
		}
	}

	/**
	 * Appends a timestamped line to filepath + .downloadlog, creating the directory if needed.
	 * Once the log passes (content length + 21) × 1000 bytes, it is moved to .bak, replacing any
	 * older backup, and a fresh log starts. 21 is the 20-character timestamp prefix plus the
	 * newline, so a 29-character entry gives a 50,000-byte limit, about a thousand such lines.
	 * Returns false on null arguments or a write error.
	 */
	private boolean writeLog(final String filepath, final String content) {

		boolean result = false;

		log("logFile start");

		if (null == filepath || null == content) {

			log("logFile null == filepath || null == content end");

		} else {
			File parentdir = new File(filepath);

			if (!parentdir.exists()) {

				log("logFile !parentdir.exists()");

				parentdir.mkdirs();
			}

			String logFilePath = filepath + ".downloadlog";

			File file = new File(logFilePath);
			if (file.exists() && file.length() > (content.length() + 21) * 1000) {
				log("logFile file.exists() && file.length() > (content.length() + 21) * 1000");
				File filebak = new File(logFilePath + ".bak");
				if (filebak.exists()) {
					log("logFile filebak.exists()");
					filebak.delete();
				}
				file.renameTo(filebak);
				file = new File(logFilePath);
			}

			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(file, true);
				SimpleDateFormat df = new SimpleDateFormat("[yy/MM/dd_HH:mm:ss] ");
				String time = df.format(new java.sql.Date(System.currentTimeMillis()));
				String log = time + content + "\n";
				fos.write(log.getBytes());
				fos.flush();
				fos.close();
				result = true;
				return result;
			} catch (OutOfMemoryError e) {
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				if (fos != null) {
					log("logFile fos != null");
					try {
						fos.close();
					} catch (IOException e) {

					}
				}
			}

			log("logFile():end");
		}
		return result;
	}

	/**
	 * Entry point for saving a book. A null context returns silently. A null saveinfo, missing
	 * pathName or null callback shows a toast and returns without calling callback; the last two
	 * also clear the pay-needed flag. Valid requests are dispatched by suffix: .iyde goes to
	 * saveIydeBook, anything else to the threaded path.
	 */
	public void saveBook(Context context, SaveInfo saveinfo, SaveCallback callback) {
		log("saveBook  start");
		if (context == null) {
			log("saveBook  context == null");
			return;
		}
		if (saveinfo == null) {
			showToast(context, "error:" + ErrorMessages.INVALID_SAVE_INFO);
			return;
		}
		if (saveinfo.pathName == null || "".equals(saveinfo.pathName)) {
			BookDownLoadUtil.setPayNeeded(saveinfo.bookId, false);
			showToast(context, "error:" + ErrorMessages.NO_PATH_NAME);
			return;
		}
		if (callback == null) {
			BookDownLoadUtil.setPayNeeded(saveinfo.bookId, false);
			showToast(context, "error:" + ErrorMessages.NO_CALLBACK);
			return;
		}
		if (saveinfo.pathName.endsWith(".iyde")) {
			log("saveBook  saveInfo.pathName.endsWith('.iyde') true");
			saveIydeBook(context, saveinfo, callback);
		} else {
			log("saveBook  saveInfo.pathName.endsWith('.iyde') false");
			saveIydtBook(context, saveinfo, callback);
		}
		log("saveBook  end");
	}

}
