/*
 * Downloads a book archive, unpacks it into the book's storage folder, and records the result in
 * the shelf database and the shelf cache. The constructor loads the book's existing row and
 * registers DownloadListener2 on a new DownloadManager. startDownload enqueues the file. The
 * listener then either hands a .iyde file to IydeDownloader, whose ImportCallback ends in addBook,
 * or calls startImport, whose ImportThread runs importBook. importBook unzips through unzipBook
 * and reads bookinfo.iyd2 back through loadBookInfo. It then replaces the shelf row in saveToShelf
 * and refreshes it in updateBookRecord. Progress and results reach the UI as Runnables posted on
 * host and as messages sent to host's handlers.
 */
package cn.velvinor.ui;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.BookTextUtil;
import cn.velvinor.bookcity.ChapterCache;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.service.report.ErrorReporter;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.iyde.loader.BookRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

import com.readingjoy.downloadmanager.core.DownloadManager;

class BookImporter {
    final BookActionListener host;
    /**
     * Key for every database, cache and path lookup in this class; updateBookRecord uses it rather
     * than the id of the record passed to addBook.
     */
    String bookId;
    String bookName;
    /**
     * Snapshot of the book's database row taken at construction. saveToShelf reuses its tag, and
     * its status and author are overwritten before updateBookRecord writes them back.
     */
    private BookListItem bookRecord;
    private BookInfo bookInfo;
    private String pageTag;
    /**
     * True only when pageTag equals "endpage"; importBook then passes "insert" to
     * prepareCachedBook instead of null.
     */
    private boolean isEndPage;
    /**
     * Shared with DownloadListener2, which calls stopTracking on it once a download reports status
     * 8.
     */
    DownloadManager downloadManager;

    /**
     * Builder bound to downloadManager; startDownload sets the url and cache path on it and
     * enqueues.
     */
    private DownloadRequestBuilder tabAdapter;

    public BookImporter(final BookActionListener host, final String bookId, final String pageTag) {
        super();
        this.pageTag = "";
        this.host = host;
        this.bookId = bookId;
        // loadBookRecord never returns null; it falls back to an empty BookListItem, so bookName
        // can be read here without a check.
        this.bookRecord = this.loadBookRecord(this.bookId);
        this.bookName = this.bookRecord.name;
        this.pageTag = pageTag;
        this.isEndPage = (this.pageTag != null && this.pageTag.equals("endpage"));
        this.initDownloader();
    }

    /**
     * Reads the whole file into a buffer sized from file.length() and decodes it with the platform
     * default charset. Returns null when the file is missing or reading throws.
     */
    private String readFile(String path) {
        String jsonContent = null;
        File file = new File(path);

        if (file.exists()) {
            byte[] b = new byte[(int) file.length()];
            try {
                InputStream is = new FileInputStream(file);
                is.read(b);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            jsonContent = new String(b);
        }
        return jsonContent;
    }

    /**
     * If the book is already known to BookReadManager, only the existing row is refreshed.
     * Otherwise a database row is inserted and a separate item is added to the shelf. Nothing
     * happens for a null record. The record's status and author are also copied into this.bookRecord.
     */
    final void addBook(final BookRecord bookRecord, final String bookRoot, final String coverUrl) {
        if (bookRecord != null) {
            final BookInfo bookInfo = new BookInfo();
            bookInfo.bookId = bookRecord.bookId;
            bookInfo.name = bookRecord.name;
            bookInfo.previewUrl = coverUrl;

            // Chained assignment: status and author go both into the new BookInfo and into
            // this.bookRecord, so a later updateBookRecord call writes these values.
            this.bookRecord.author = bookInfo.author = bookRecord.author;
            this.bookRecord.bookStatus = bookInfo.status = bookRecord.status;
            // The record's chapter count is carried in the starLevel field.
            bookInfo.starLevel = bookRecord.chapterCount;

            final BookReadManager bookReadManager = new BookReadManager(this.host.mContext, 0);
            // A known book only has its existing row refreshed. This branch depends on the author
            // and status copied into this.bookRecord just above.
            if (bookReadManager.hasBookRecord(bookInfo.bookId)) {
                this.updateBookRecord(bookRoot, coverUrl);
            } else {
                // First item is the database row; the second item, built below, goes into
                // ShelfBookCache without the sort key, sort letter, size or publisher.
                final BookListItem bookGson = new BookListItem();
                bookGson.bookId = bookInfo.bookId;
                bookGson.name = bookInfo.name;
                bookGson.author = bookInfo.author;
                bookGson.bookStatus = bookInfo.status;
                bookGson.description = "\u90fd\u5e02";
                bookGson.summary = "6";

                bookGson.chapterCount = 0;
                bookGson.url = bookRoot;
                bookGson.date = System.currentTimeMillis();
                bookGson.cover = BookTextUtil.getSortKey(bookGson.name, 100);
                // Books are grouped by the first character of the sort key: a sort key starting
                // with "x" gives "X", while one starting with "1" or any non-Latin character gives
                // "#".
                final String firstLetter = bookGson.cover.substring(0, 1).toUpperCase();
                if (firstLetter.matches("[A-Z]")) {
                    bookGson.sortLetter = firstLetter.toUpperCase();
                } else {
                    bookGson.sortLetter = "#";
                }
                bookGson.readCount = 0;
                bookGson.icon = bookInfo.previewUrl;
                bookGson.sortId = 1;
                bookGson.size = 0L;
                bookGson.tag = "\u672a\u5206\u7c7b";
                bookGson.publisher = "";

                final BookDao bookDao = new BookDao();

                bookDao.insertBook(this.host.mContext, UserSession.getUSER(), bookGson);

                final BookListItem bookGson2 = new BookListItem();
                bookGson2.bookId = bookInfo.bookId;
                bookGson2.name = bookInfo.name;
                bookGson2.author = bookInfo.author;
                bookGson2.bookStatus = bookInfo.status;
                bookGson2.chapterCount = 0;
                bookGson2.url = bookRoot;
                bookGson2.date = System.currentTimeMillis();
                bookGson2.readCount = 0;
                bookGson2.description = "\u90fd\u5e02";
                bookGson2.icon = bookInfo.previewUrl;
                bookGson2.sortId = 1;
                bookGson2.tag = "\u672a\u5206\u7c7b";

                // Only new books are added to the cache here; for known books updateBookRecord
                // calls saveById instead.
                ShelfBookCache.getInstance(this.host.mContext).addBook(bookGson2);
            }
        }
    }

    /**
     * Overwrites url, icon, status, author and date on the stored row for this.bookId. Status and
     * author are taken from this.bookRecord, so callers must set those first. Any exception is
     * printed and swallowed.
     */
    private void updateBookRecord(final String bookRoot, final String coverUrl) {
        final long currentTimeMillis = System.currentTimeMillis();
        try {
            final BookDao bookDao = new BookDao();
            final BookListItem book = bookDao.queryBook(this.host.mContext, this.bookId, UserSession.getUSER());

            if (book != null) {
                book.url = bookRoot;
                book.icon = coverUrl;
                book.bookStatus = this.bookRecord.bookStatus;
                book.author = this.bookRecord.author;
                book.date = currentTimeMillis;
                bookDao.updateBook(this.host.mContext, UserSession.getUSER(), book);
            }
            // Runs even when no row was found, so the cache is asked to save the id regardless.
            ShelfBookCache.getInstance(this.host.mContext).saveById(this.bookId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Resolves entryName under bookRoot and throws IOException if the canonical result leaves the
     * folder. For example, "../x" resolves to bookRoot's parent and is rejected, which sends
     * unzipBook into its rollback.
     */
    private static File resolveEntry(final String bookRoot, final String entryName) throws IOException {
        final File base = new File(String.valueOf(bookRoot) + File.separator).getCanonicalFile();
        final File target = new File(String.valueOf(bookRoot) + File.separator + entryName);
        final String basePath = base.getPath();
        final String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        final String targetPath = target.getCanonicalPath();
        // The separator-terminated prefix stops a sibling such as "book2" from matching a base of
        // "book".
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry outside book folder: " + entryName);
        }
        return target;
    }

    /**
     * Extracts every zip entry under bookRoot and returns the number of files written. On any
     * exception it reports the error, deletes the files already recorded, and returns 0, so
     * callers treat 0 as failure.
     */
    private int unzipBook(final String bookZip, final String bookRoot) {
        int fileCount = 0;
        int dirCount = 0;
        // Records the full path of each file before it is written, so a partly written file is
        // also deleted on rollback. Directories are not recorded.
        final Vector<Object> vector = new Vector<>();
        FileInputStream fileInputStream = null;
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        byte[] array = null;
        try {
            fileInputStream = new FileInputStream(bookZip);
            zipInputStream = new ZipInputStream(fileInputStream);
            final byte[] buffer = new byte[20480];
            ZipEntry zipEntry = null;
            final DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.iydSysApp);
            // The cipher is built from a password.txt path under bookRoot and is used for every
            // chapter file in this archive.
            final XorCipher xorCipher = new XorCipher(ReadingJoyApp.iydSysApp, String.valueOf(bookRoot) + "password.txt");
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                final String name = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // Drops the trailing "/" that marks a directory entry.
                    final String dirName = name.substring(0, name.length() - 1);
                    new File(bookRoot).mkdirs();
                    final File file = resolveEntry(bookRoot, dirName);
                    file.mkdir();
                    ++dirCount;
                } else {
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    new File(bookRoot).mkdirs();
                    final int lastIndex = name.lastIndexOf('.');
                    // Replaces the last extension with .iyd2: "ch1.txt" becomes "ch1.iyd2" and
                    // "a.b.txt" becomes "a.b.iyd2". A name with no dot, or with its only dot
                    // first, such as ".x", is kept as is.
                    final String storedName = (lastIndex > 0) ? (String.valueOf(name.substring(0, lastIndex)) + ".iyd2") : name;
                    final File entryFile = resolveEntry(bookRoot, storedName);
                    entryFile.createNewFile();
                    vector.add(String.valueOf(bookRoot) + File.separator + storedName);
                    fileOutputStream = new FileOutputStream(entryFile);
                    // Every entry other than bookinfo, list, chapters and cover .iyd2 is treated
                    // as chapter text. Those four are written byte for byte, which is what lets
                    // loadBookInfo parse bookinfo.iyd2 as JSON.
                    final boolean isChapterText = !storedName.endsWith("bookinfo.iyd2") && !storedName.endsWith("list.iyd2") && !storedName.endsWith("chapters.iyd2") && !storedName.endsWith("cover.iyd2");
                    while (true) {
                        final int read = zipInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    String normalize = null;
                    // 章节正文先转换编码再加密写入，其他文件原样写入
                    if (isChapterText) {
                        normalize = byteArrayOutputStream.toString("utf-8");
                        // Only text that starts with a newline is passed through
                        // TextEncoder.encode.
                        if (normalize.startsWith("\n")) {
                            normalize = TextEncoder.encode(normalize);
                        }
                        // The converted text goes through the default charset and is passed with
                        // the cipher to deviceInfo.encrypt before being written. A log line with
                        // the file name and checksum is appended to the pending book's download
                        // log.
                        array = normalize.getBytes();
                        deviceInfo.encrypt(xorCipher, array, 1);
                        this.writeDownloadLog(AppStoragePaths.getBookDirFor(BookDownLoadUtil.pendingBookId), "bdunzip" + storedName + (int) deviceInfo.getChecksum(xorCipher));
                    } else {
                        array = byteArrayOutputStream.toByteArray();
                    }

                    fileOutputStream.write(array);
                    byteArrayOutputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    final int index = storedName.indexOf(".");
                    // The cache key is the name up to its first dot: "ch1.iyd2" gives "ch1" and
                    // "a.b.iyd2" gives "a".
                    final String chapterKey = (index > -1) ? storedName.substring(0, index) : storedName;
                    ChapterCache.getInstance().removeChapter(chapterKey, "1", 0);
                    ++fileCount;
                }
            }
            zipInputStream.close();
            fileInputStream.close();

            // Directory entries are not counted, so an archive holding only directories returns 0
            // and importBook fails.
            return fileCount;
        } catch (Exception ex2) {
            ErrorReporter.report(String.valueOf(this.bookId) + "," + ErrorReporter.stackTraceOf(ex2), "\u89e3\u538b\u5931\u8d25");

            for (int i = 0; i < vector.size(); ++i) {
                new File((String) vector.elementAt(i)).delete();
                final String entryName = ((String) vector.elementAt(i)).substring(String.valueOf(bookRoot).length() + File.separator.length());
                final int index2 = entryName.indexOf(".");
                final String chapterKey = (index2 > -1) ? entryName.substring(0, index2) : entryName;
                ChapterCache.getInstance().removeChapter(chapterKey, "0", 0);
            }
            return 0;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (final IOException ex3) {
                    ex3.printStackTrace();
                }
            }
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (final IOException ex4) {
                    ex4.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (final IOException ex5) {
                    ex5.printStackTrace();
                }
            }
        }
    }

    /**
     * 将Json数据转换成自定义的JavaBean
     */
    private BookInfo parseBookInfo(final String json) {
        BookInfo bookInfo = null;
        if (json != null) {
            try {
                // A null or malformed string yields null. Missing keys become "" through optString
                // and 0 through optInt.
                final JSONObject jsonObject = new JSONObject(json);
                final BookInfo bookInfo2 = new BookInfo();
                bookInfo2.status = jsonObject.optString("status");
                bookInfo2.previewUrl = jsonObject.optString("previewUrl");
                bookInfo2.name = jsonObject.optString("bookName");
                bookInfo2.summary = jsonObject.optString("summary");
                bookInfo2.bookId = jsonObject.optString("bookID");
                bookInfo2.fee = jsonObject.optString("fee");

                bookInfo2.category = jsonObject.optString("bookCategory");
                bookInfo2.categoryId = jsonObject.optString("bookCategoryId");
                bookInfo2.author = jsonObject.optString("bookAuthor");
                bookInfo2.updateTime = jsonObject.optString("updateTime");
                bookInfo2.starLevel = jsonObject.optInt("starLevel");
                bookInfo2.copyright = jsonObject.optString("copyRight");
                bookInfo2.incipit = jsonObject.optString("incipit");
                bookInfo2.commentSize = jsonObject.optInt("commentSize");
                bookInfo2.packSum = jsonObject.optInt("packSum");
                final JSONObject optJSONObject = jsonObject.optJSONObject("lastChapter");
                if (optJSONObject != null) {
                    bookInfo2.lastChapterName = optJSONObject.optString("cName");
                }
                bookInfo2.ticketsNum = jsonObject.optInt("ticketsNum");
                // categoryName and category are both read from "bookCategory"; saveToShelf stores
                // categoryName as the description.
                bookInfo2.categoryName = jsonObject.optString("bookCategory");


                return bookInfo2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bookInfo;

    }

    /**
     * 开一个子线程，解压文件
     */
    final void startImport(final String bookZip) {
        // ImportThread calls importBook and then posts ImportDoneRunnable whether or not the
        // import succeeded.
        new ImportThread(this, bookZip).start();
    }

    /**
     * @param bookZip 书的路径
     * @return 是否成功导入
     */
    final boolean importBook(final String bookZip) {
        // Returns false when unzipBook extracts no file or any later step throws. Thrown errors
        // are reported but not rethrown.
        boolean b = false;
        File file = null;
        try {
            final String bookRootPath = AppStoragePaths.getBookDirFor(this.bookId);
            //操作文件
            final int nEntries = this.unzipBook(bookZip, bookRootPath);
            // 0 covers both an empty archive and a failed extraction, because unzipBook has
            // already rolled back.
            if (nEntries <= 0) {
                return false;
            } else {
                //从文件读取出bookInfo
                this.bookInfo = this.loadBookInfo();
                // Must precede updateBookRecord, which writes this.bookRecord's status and author
                // onto the row.
                this.bookRecord.bookStatus = this.bookInfo.status;
                this.bookRecord.author = this.bookInfo.author;
                ChapterCache.getInstance().prepareCachedBook(this.bookInfo, this.isEndPage ? "insert" : null, 0);
                // Replaces any existing row with one built from bookInfo. updateBookRecord then
                // reloads that row and sets its url, icon pointing at the extracted cover.iyd2,
                // status, author and date.
                this.saveToShelf();

                final String coverPath = AppStoragePaths.getBookDirFor(this.bookId) + "cover.iyd2";
                this.updateBookRecord(AppStoragePaths.getBookDirFor(this.bookId), coverPath);

                // The shelf refresh and the ShelfRefreshTask post happen only while a shelf view
                // instance exists.
                if (ComBinedBookShelfView.instance != null) {
                    ShelfHelper.sendShelfRefresh(this.host.mContext, true);
                    this.host.post(new ShelfRefreshTask(this));
                }

                CloudUtils.addBook(this.bookId, this.host.mContext);

                // Only on the success path is the leftover "zip" file in the book folder marked
                // for deletion below.
                file = new File(AppStoragePaths.getBookDirFor(this.bookId) + "zip");
                b = true;
            }
        } catch (Exception ex) {
            ErrorReporter.report(String.valueOf(this.bookId) + "," + ErrorReporter.stackTraceOf(ex), "\u89e3\u538b\u5931\u8d25");
        }
        if (file != null && file.exists()) {
            file.delete();
        }
        return b;
    }


    /**
     * Appends a timestamped line to filePath + ".downloadlog". Returns false on null arguments or
     * an I/O failure.
     */
    private boolean writeDownloadLog(final String filePath, final String log) {
        if (filePath == null || log == null) {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        final File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File logFile = new File(String.valueOf(filePath) + ".downloadlog");
        // The prefix "[yy/MM/dd_HH:mm:ss] " is 20 characters, and the newline makes 21. The limit
        // is therefore about 1000 lines of this length: a 29-character log rotates beyond 50,000
        // bytes. The old .bak is deleted, the current log becomes the .bak, and writing restarts
        // in a fresh file.
        if (logFile.exists() && logFile.length() > (log.length() + 21) * 1000) {
            final File backupFile = new File(String.valueOf(filePath) + ".downloadlog" + ".bak");
            if (backupFile.exists()) {
                backupFile.delete();
            }
            logFile.renameTo(backupFile);
            logFile = new File(String.valueOf(filePath) + ".downloadlog");
        }
        try {
            // Opened in append mode so earlier lines are kept.
            fileOutputStream = new FileOutputStream(logFile, true);
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("[yy/MM/dd_HH:mm:ss] ");
            final String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            fileOutputStream.write((String.valueOf(format) + log + "\n").getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (final FileNotFoundException ex2) {
            return false;
        } catch (final IOException ex3) {
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (final IOException ex4) {}
            }
        }
    }

    /**
     * Each importer gets its own DownloadManager. The DownloadListener2 registered here receives
     * every status change and drives the import once the file is complete.
     */
    private void initDownloader() {
        this.downloadManager = new DownloadManager(ReadingJoyApp.iydSysApp.getContentResolver(), ReadingJoyApp.iydSysApp.getPackageName());
        this.tabAdapter = new DownloadRequestBuilder(downloadManager);
        //加入一个观察者
        this.downloadManager.registerListener(ReadingJoyApp.iydSysApp, new DownloadListener2(this));
    }

    private BookInfo loadBookInfo() {
        // Reads the JSON from under booksDir. Returns null when the file is missing, unreadable or
        // cannot be parsed.
        final String readFile = this.readFile(String.valueOf(AppStoragePaths.booksDir) + this.bookId + ".iyd" + "/bookinfo.iyd2");
        if (readFile != null) {
            return this.parseBookInfo(readFile);
        }
        return null;
    }

    /**
     * Does nothing when bookInfo is null. Otherwise it rebuilds the row from the parsed JSON and
     * inserts it into both the database and ShelfBookCache.
     */
    private void saveToShelf() {
        if (bookInfo != null) {
            final BookDao bookDao = new BookDao();
            //先判断这个book在数据库中存不存在,存在就先删除
            if (bookDao.queryBook(host.mContext, bookId, UserSession.getUSER()) != null) {
                bookDao.deleteBook(host.mContext, bookId, UserSession.getUSER());
                ShelfBookCache.getInstance(host.mContext).remove(bookId);
            }
            final String coverPath = AppStoragePaths.getBookDirFor(this.bookId) + "cover.iyd2";
            final BookListItem book = new BookListItem();
            book.bookId = bookInfo.bookId;
            book.name = bookInfo.name;
            book.author = bookInfo.author;
            book.bookStatus = bookInfo.status;
            // Category name and id are stored in the description and summary fields.
            book.description = bookInfo.categoryName;
            book.summary = bookInfo.categoryId;

            book.chapterCount = 0;
            book.url = AppStoragePaths.getBookDirFor(this.bookId);
            book.date = System.currentTimeMillis();
            book.cover = BookTextUtil.getSortKey(book.name, 100);
            final String firstLetter = book.cover.substring(0, 1).toUpperCase();
            if (firstLetter.matches("[A-Z]")) {
                book.sortLetter = firstLetter.toUpperCase();
            } else {
                book.sortLetter = "#";
            }
            book.readCount = 0;
            book.icon = coverPath;
            book.sortId = 1;
            book.size = 0L;
            // Keeps the tag loaded at construction, so a re-import does not reset the book's shelf
            // tag.
            book.tag = this.bookRecord.tag;
            book.publisher = "";

            bookDao.insertBook(host.mContext, UserSession.getUSER(), book);

            ShelfBookCache.getInstance(host.mContext).addBook(book);
        }

    }

    /**
     * Posts a progress of 0 first, then enqueues the url into the host's cache path for this book.
     * The returned download id is saved per book through ShelfHelper.
     */
    public void startDownload(final String s, final String url) {
        final String cachePath = this.host.getDownloadCachePath(this.bookId);
        this.host.post(new ShelfRefreshRunnable(this));
        final long enqueue = this.tabAdapter.setUrl(url).setCachePath(cachePath).enqueue("bookshelfDownload", true);
        ShelfHelper.saveDownloadId(this.host.mContext, this.bookId, enqueue);
    }


    /**
     * Copies the stored row and replaces null string fields with "". When no row exists or the
     * query throws, it returns a fresh, unfilled BookListItem instead of null.
     */
    public BookListItem loadBookRecord(final String bookIdToLoad) {
        BookListItem book = new BookListItem();
        try {
            BookDao bookDao = new BookDao();
            BookListItem queryBook = bookDao.queryBook(ReadingJoyApp.iydSysApp, bookIdToLoad, UserSession.getUSER());
            if (queryBook != null) {
                book.localId = queryBook.localId;
                book.bookId = queryBook.bookId;
                book.name = queryBook.name;
                book.author = queryBook.author;
                book.chapterCount = queryBook.chapterCount;
                book.bookStatus = queryBook.bookStatus;
                book.url = queryBook.url;
                book.date = queryBook.date;
                book.readCount = queryBook.readCount;
                book.sortId = queryBook.sortId;
                book.icon = queryBook.icon;
                book.description = queryBook.description;
                book.size = queryBook.size;
                book.tag = queryBook.tag;
                book.tag = book.tag != null ? book.tag : "";
                book.bookStatus = book.bookStatus != null ? book.bookStatus : "";
                book.bookId = book.bookId != null ? book.bookId : "";
                book.name = book.name != null ? book.name : "";
                book.author = book.author != null ? book.author : "";
                book.url = book.url != null ? book.url : "";
                book.icon = book.icon != null ? book.icon : "";
                book.tag = book.tag != null ? book.tag : "";
                book.description = book.description != null ? book.description : "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return book;
    }
}
