/*
 * Opens books and chapters for the current user and answers questions about a book's stored
 * record, chapter table and files. Every lookup branches on the shared static workDir, so instance
 * and static methods follow whichever context constructor ran last. openBook sorts a stored book
 * by its url into epub, pdf or other. It then launches WebReaderActivity, MuPDFActivity or,
 * through readBook and startReader, ReaderActivity, and each reader launch refreshes the read time
 * and a recent-books cache. downloadBook queues a chapter download whose completion is recorded by
 * DownloadCallback.
 */
package cn.velvinor.service.chapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ShelfBookCache;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.ReadingRecordManager;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.downloadPdfLib;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.ChapterInfo2;
import cn.velvinor.service.http.ChapterInfo3;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.model.ChapterItem;
import cn.velvinor.webreader.book.ChapterListLoader;
import cn.velvinor.webreader.reader.ReaderView;
import cn.velvinor.webreader.ui.WebReaderActivity;
import cn.velvinor.webview.CustomClientToWeb;

import java.io.File;
import java.util.List;

import com.readingjoy.downloadmanager.core.DownloadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constructing with a context overwrites the static workDir for every instance and static call. A
 * workDir of 1 selects BookDao2, the member book directories and ReadingRecordManager. Any other
 * value selects BookDao, the regular book directories and ShelfBookCache.
 */
public class BookReadManager {
    /**
     * Package-private so DownloadCallback can hand it to BookDao. It is the context for every
     * instance query and activity launch, and it is cast to ReaderActivity or WebReaderActivity
     * when the caller has to be finished.
     */
    Context mContext;
    /**
     * Stays 0 until a context constructor runs, so earlier static calls such as recordBookOpen or
     * getBookLocalPath take the non-1 branch.
     */
    private static int workDir = 0;

    /**
     * Sets no instance field and leaves workDir unchanged, so mContext, mDownloadManager and
     * downloadUtil stay null.
     */
    public BookReadManager() {}

    private DownloadRequestBuilder downloadUtil;

    /**
     * Package-private because DownloadCallback removes finished downloads through it.
     */
    DownloadManager mDownloadManager;

    public BookReadManager(Context context, int workdir) {
        mContext = context;
        BookReadManager.workDir = workdir;
        mDownloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
        // downloadUtil enqueues through the same manager that downloadBook registers its listener
        // on, so that listener sees these downloads.
        downloadUtil = new DownloadRequestBuilder(mDownloadManager);
    }

    //获取免费与收费信息
    public static int getFeeType(String bookid) {
        // 13 is returned when the config has no entry for the book, an empty entry, or text that
        // is not an integer. For example, a stored "2" gives 2, while a stored "x" throws
        // NumberFormatException, which is printed and leaves 13.
        int feetype = 13;
        String strfeetype = ReadingJoyApp.iydSysConfig.getString("feetypebookid_" + bookid, null);
        if (strfeetype != null && !strfeetype.equals("")) {
            try {
                feetype = Integer.valueOf(strfeetype).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return feetype;
    }

    //更新书籍最近阅读时间
    private void updateBookReadTime(Context context, String bookid, String userid) {
        // A null or empty id, or a missing record, leaves the store untouched.
        if (bookid != null && !bookid.equals("")) {
            BookListItem bli;
            if (BookReadManager.workDir == 1) {
                BookDao2 bkdao2 = new BookDao2();
                bli = bkdao2.queryBook(context, bookid, userid);
                if (bli != null) {
                    bli.date = System.currentTimeMillis();
                    // readCount is set to 1 rather than incremented, whatever its previous value
                    // was.
                    bli.readCount = 1;
                    bkdao2.updateBook(context, userid, bli);
                }
            } else {
                BookDao bkdao = new BookDao();
                bli = bkdao.queryBook(context, bookid, userid);
                if (bli != null) {
                    bli.date = System.currentTimeMillis();
                    bli.readCount = 1;
                    bkdao.updateBook(context, userid, bli);
                }
            }
        }
    }

    //检测下载完成的章节文件
    private boolean checkFileDownload(String filePath) {
        boolean result = true;
        if (filePath != null && !filePath.equals("")) {
            File file = new File(filePath);
            // A chapter stored as a directory counts as downloaded only with at least two entries,
            // so an empty directory or one holding a single file gives false. A plain path counts
            // if it exists.
            if (file.isDirectory()) {
                String[] children = file.list();
                if (children == null || children.length <= 1) {
                    result = false;
                }
            } else {
                result = file.exists() ? true : false;
            }
        } else {
            result = false;
        }

        return result;
    }

    private static void logMessage(String message) {
        ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "ManageBookAPI " + message, false);
    }

    /*
    * 保存在本地数据库书籍关联信息，可用于本地书籍排序阅读记录
    * 参数说明：
    * context 阅读器启动的上下文，一般为阅读器
    * bookid 书籍编号
    */
    public static void recordBookOpen(Context context, String bookid) {
        // Both branches write an association row keyed by the current time in milliseconds as
        // text, then save the book into ReadingRecordManager or ShelfBookCache. startReader calls
        // this only when it has a path.
        if (BookReadManager.workDir == 1) {
            String baskey = ""+System.currentTimeMillis();
            //保存书籍id和打开时间的本地数据库关联数据
            new BookDao2().insertBookAssociation(context, baskey, bookid, UserSession.getUSER());
            ReadingRecordManager.getInstance(context).saveById(bookid);
        } else {
            String baskey = "" + System.currentTimeMillis();
            //保存书籍id和打开时间的本地数据库关联数据
            new BookDao().insertBookAssociation(context, baskey, bookid, UserSession.getUSER());
            ShelfBookCache bookcityshelf = ShelfBookCache.getInstance(context);
            bookcityshelf.saveById(bookid);
        }
    }

    /*
    * 获取书籍本地存储地址
    * 参数说明：
    * webReaderActivity 上下文
    * bookid 书籍编号
    */
    public static String getBookLocalPath(WebReaderActivity webReaderActivity, String bookid) {
        // Returns the record's icon field, not its url. It is null when no record exists or the
        // query throws.
        String path = null;
        String[] selArgs = { bookid, UserSession.getUSER() };

        BookListItem bli = null;
        try {
            if (BookReadManager.workDir == 1) {
                bli = new BookDao2().queryBook(webReaderActivity, bookid, UserSession.getUSER());
            } else {
                bli = new BookDao().queryBook(webReaderActivity, bookid, UserSession.getUSER());
            }

            if (bli != null) {
                path = bli.icon;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private String buildCommentConfig(String bookid) {
        // Stays empty for a null or empty id or when building the JSON fails, and comment() then
        // passes the empty string on.
        String result = "";
        if (bookid != null && !bookid.contentEquals("")) {
            try {
                //发起进入评论页面配置
                JSONObject joinfo = new JSONObject();
                joinfo.put("screenId", "normal");
                joinfo.put("screenType", "button");
                joinfo.put("screenDel", "none");
                joinfo.put("closeConf", "false");
                // The comment list page gets the book id and the current user id as query
                // parameters.
                joinfo.put("url", "http://forum.example/v2/Comment/BookCommentList?" + "book_id="
                        + bookid + "&user_id=" + UserSession.getUSER()
                        + "&apikey=" + "YOUR_API_KEY");
                joinfo.put("closeStr", "");
                joinfo.put("title", "评论");

                JSONArray jarray = new JSONArray();
                JSONObject jsubfb = new JSONObject();
                jsubfb.put("name", "写评论");
                jsubfb.put("type", "button");
                jsubfb.put("icon", "");
                jsubfb.put("jsFunc", "add_comment_book_discussion");
                // The buttons array holds one entry, labelled for writing a comment, whose jsFunc
                // is add_comment_book_discussion.
                jarray.put(0, jsubfb);

                joinfo.put("buttons", jarray);
                result = joinfo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private boolean fileExists(String filePath) {
        boolean result = false;
        // Unlike checkFileDownload, a directory counts here as soon as it exists, whatever it
        // holds. A null or empty path gives false.
        if (filePath != null && filePath.length() > 0) {
            File file = new File(filePath);
            result = file.exists() ? true : false;
        }
        return result;
    }

    //下载书籍章节
    public void downloadBook(String bookid, String chapterid, int type, String path){
        // Each call registers a new DownloadCallback carrying type, path and chapterid, so the
        // completion handler can rebuild the chapter path.
        mDownloadManager.registerListener(mContext, new DownloadCallback(this, type, path, chapterid));
        // The file is written to path followed by chapterid, so "base/" and "c7" give "base/c7".
        // bookid is passed to the request as its url.
        String key = path + chapterid;
        downloadUtil.setUrl(bookid).
                setLocalPath(key).enqueue("downloadBook", false);
    }

    //打开一本书
    public void readBook(String bookid, String chapterid){
        logMessage("readBook: start bookid = " + bookid + " chapterid = " + chapterid);
        String path = null;
        String name = null;
        try {
            BookListItem booklist = null;

            if (BookReadManager.workDir == 1) {
                booklist = new BookDao2().queryBook(mContext, bookid, UserSession.getUSER());
            } else {
                booklist = new BookDao().queryBook(mContext, bookid, UserSession.getUSER());
            }

            // When no record is found or the query throws, path and name stay null, and
            // startReader then opens ReaderActivity with no data or extras.
            if (booklist != null) {
                name = booklist.name;
                path = booklist.url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        startReader(path, name, bookid, chapterid);
        logMessage("readBook: end bookid = " + bookid + " chapterid = " + chapterid);
    }

    //打开包月书籍的免费章节
    //bookid 书籍编号
    //chapterid 章节编号
    //返回值说明:
    //true 程序已进入阅读章节，可不处理后续逻辑
    //false 程序没有处理该章节，后续需处理阅读章节
    public boolean readMebChapter(String bookid, String chapterid){
        // Only the BookDao chapter table is read, whatever workDir is. chapterid is the CM chapter
        // id, which the saver stores as cmChapterId. It returns true only for such a chapter that
        // the saver marked downloaded; otherwise it returns false and the caller must open the
        // chapter.
        boolean result = false;
        logMessage("mebChapterRead: start");

        List<ChapterInfo2> chapinfolist = new BookDao().queryChapterList(ReadingJoyApp.iydSysApp, bookid, UserSession.getUSER());
        if (chapterid != null && chapterid.length() > 0 && chapinfolist != null) {
            for (int i = 0; i < chapinfolist.size(); i++) {
                if (chapinfolist.get(i).downloaded == 1 && chapterid.equals(chapinfolist.get(i).cmChapterId)) {
                    // A ReaderActivity caller is finished before readBook starts a new reader,
                    // while a WebReaderActivity caller is finished only afterwards.
                    if (mContext != null && mContext instanceof ReaderActivity) {
                        logMessage("mebChapterRead: ((ReaderActivity) mContext).finish()");
                        ((ReaderActivity) mContext).finish();
                    }
                    readBook(bookid, chapterid);
                    if (mContext != null && mContext instanceof WebReaderActivity) {
                        ((WebReaderActivity) mContext).finish();
                    }

                    return true;
                }
            }
        }

        logMessage("mebChapterRead: end");
        return result;
    }

    //检测对应章节已经下载完成
    //bookid 书籍编号
    //chapterid 章节编号
    public boolean isChapterDownloaded(String bookid, String chapterid){
        boolean result = false;
        // Null or empty ids give false without touching the file system. Otherwise the file
        // checked is the book directory plus chapterid plus ".iyd2", under the member or the
        // regular directory.
        if (bookid != null && !bookid.equals("") && chapterid != null && !chapterid.equals("")) {
            String filePath = "";
            if (BookReadManager.workDir == 1) {
                filePath = AppStoragePaths.getMemberBookDirFor(bookid) + chapterid + ".iyd2";
            } else {
                filePath = AppStoragePaths.getBookDirFor(bookid) + chapterid + ".iyd2";
            }

            result = checkFileDownload(filePath);
        }
        return result;
    }

    //打开对应书籍，按epub、pdf或普通书籍分别处理
    //参数说明：
    //isNext true 下个章节文件存在时打开下个章节，否则停在该章节
    //isNext false 当前章节文件存在时打开当前章节
    public boolean openBook(String bookId, String chapterId, boolean isNext){
        try {
            // nextchapterid starts as the requested chapter and moves forward only when isNext is
            // set, the chapter is in the list and the next chapter's file exists.
            String nextchapterid = chapterId;
            List<ChapterItem> clists;
            clists = getChapterList(bookId);
            int clsize = 0;
            if (clists != null) {
                clsize = clists.size();
            }

            boolean isRead = false;
            if (chapterId != null && chapterId.length() > 0) {
                for (int i = 0; i < clsize; i++) {
                    ChapterItem ccli = clists.get(i);
                    if (chapterId.equals(ccli.chapterId)) {
                        if (isNext) {
                            //指向下个已下载的章节
                            if (i + 1 < clsize) {
                                ChapterItem ncli = clists.get(i + 1);
                                isRead = !(fileExists(ncli.filePath));
                                nextchapterid = ncli.chapterId;
                            }
                        } else {
                            //判断当前章节是否已删除
                            isRead = !(fileExists(ccli.filePath));
                        }
                        // Stops at the first entry with a matching id. A chapterId not in the list
                        // is passed on unchanged.
                        break;
                    }
                }
            } else {
                //未指定章节
                isRead = true;
            }

            // isRead is true when the checked file is missing or no chapter was given, and the
            // requested id is then kept. With list A, B, C: openBook(A, true) opens B if B's file
            // exists and A otherwise; openBook(C, true) stays at C; openBook(A, false) always
            // keeps A.
            if (isRead) {
                nextchapterid = chapterId;
            }

            // Without a stored record and an available book file, nothing is launched and the
            // method returns false.
            if (hasBookRecord(bookId) && isBookFileAvailable(bookId)) {
                String booklocalurl = getBookUrl(bookId);
                // An unpacked store epub (under "/epub/") opens by its id, an epub file by its path.
                if (booklocalurl.contains("/epub/") || booklocalurl.toLowerCase().endsWith(".epub")) {
                    Intent intent = new Intent();
                    intent.putExtra("bookid", booklocalurl.contains("/epub/") ? bookId : booklocalurl);
                    if (nextchapterid != null && !"".equals(nextchapterid)) {
                        intent.putExtra("chapterid", nextchapterid);
                    }
                    intent.putExtra("work_dir", BookReadManager.workDir);
                    intent.setClass(mContext, WebReaderActivity.class);
                    mContext.startActivity(intent);
                    // This branch records the book itself because it does not go through
                    // startReader.
                    if (BookReadManager.workDir == 1) {
                        ReadingRecordManager.getInstance(mContext).saveById(bookId);
                    } else {
                        ShelfBookCache.getInstance(mContext).saveById(bookId);
                    }
                    updateBookReadTime(mContext, bookId, UserSession.getUSER());
                    if (mContext != null && mContext instanceof ReaderActivity) {
                        ((ReaderActivity) mContext).finish();
                    }
                    return true;
                } else if (booklocalurl.toLowerCase().endsWith(".pdf")) {
                    String filePath = "/data/data/com.velvinor.reader.ReadingJoySWSW/files/libmupdf.so";
                    File file = new File(filePath);
                    // When the library is missing, no book is opened. If a download is already
                    // running a toast is shown, otherwise a download is started, and both cases
                    // return true.
                    if (!file.exists()) {//没有so库，就去下载
                        downloadPdfLib pdfLib = new downloadPdfLib(mContext);
                        if (pdfLib.getPdfDownloadingFlag()) {
                            ToastUtil.makeText(2131362527, Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        pdfLib.downLib();
                    } else {//有so库，就直接打开pdf
                        Uri uri = Uri.parse(booklocalurl);
                        Intent intent = new Intent(mContext, MuPDFActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        mContext.startActivity(intent);
                    }
                    return true;
                } else {
                    // Other formats go through readBook, which queries the record again and starts
                    // ReaderActivity. A WebReaderActivity caller is finished afterwards.
                    readBook(bookId, nextchapterid);
                    if (mContext != null && mContext instanceof WebReaderActivity) {
                        ((WebReaderActivity) mContext).finish();
                    }

                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed activity start, is printed and reported as false.
            e.printStackTrace();
            return false;
        }
        return false;
    }

    //进入该书籍对应评论列表
    //bookId 书籍编号
    public void comment(String bookId){
        // Does nothing for a null or empty id or without a context. Otherwise CustomClientToWeb
        // receives the JSON from buildCommentConfig under the key jsonInfo.
        if (bookId != null && !bookId.contentEquals("") && mContext != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            String configmsg = buildCommentConfig(bookId);
            bundle.putString("jsonInfo", configmsg);
            intent.putExtras(bundle);
            intent.setClass(mContext, CustomClientToWeb.class);
            mContext.startActivity(intent);
        }
    }

    //进入阅读界面
    //path 书籍本地路径
    //name 书籍名称
    //bookid 书籍编号
    //chapterid 章节编号
    public void startReader(String path, String name, String bookid, String chapterid){
        logMessage("readBook: start bookid = " + bookid + " chapterid = " + chapterid
                + " path =" + path + " name = " + name);

        //更新书籍阅读时间
        updateBookReadTime(mContext, bookid, UserSession.getUSER());
        if (BookReadManager.workDir == 1) {
            ReadingRecordManager.getInstance(mContext).saveById(bookid);
        } else {
            ShelfBookCache bookcityshelf = ShelfBookCache.getInstance(mContext);
            bookcityshelf.saveById(bookid);
        }

        Intent intent = new Intent();
        intent.setClass(mContext, ReaderActivity.class);
        // With a null path the intent carries only the class, so recordBookOpen is skipped and
        // ReaderActivity gets no book data.
        if (path != null) {
            //保存在本地数据库，有利于阅读记录排序
            recordBookOpen(mContext, bookid);
            intent.setAction(Intent.ACTION_VIEW);
            Bundle B = new Bundle();
            B.putString("bookname", name);
            B.putString("origin", "interior");

            // An empty chapterid, as handleMebChapterRead passes, leaves this extra out.
            if (chapterid != null && !chapterid.equals("")) {
                B.putString("chapterid", chapterid);
            }

            B.putString("bookId", bookid);
            // The reader receives the workDir value in force at launch time.
            B.putInt("work_dir", BookReadManager.workDir);
            intent.putExtras(B);
            intent.setData(Uri.parse(path));
        }

        mContext.startActivity(intent);

        logMessage("readBook: end bookid = " + bookid + " chapterid = " + chapterid + " path =" + path + " name = " + name);
    }

    //获取书籍本地存储地址
    //参数说明：
    //bookid 书籍编号
    //返回值说明：
    //null 书籍本地记录不存在
    //非null 书籍本地存储路径
    public String getBookUrl(String bookId){
        // Returns the record's url, which getBookFileUrl reads in the same way.
        String result = null;
        BookListItem info = null;
        try {
            if (BookReadManager.workDir == 1) {
                info = new BookDao2().queryBook(mContext, bookId, UserSession.getUSER());
            } else {
                info = new BookDao().queryBook(mContext, bookId, UserSession.getUSER());
            }
            if (info != null) {
                result = info.url;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //判断书籍文件是否完整下载
    //参数说明：
    //bookId 书籍编号
    //返回值说明：
    //true 书籍文件存在
    public boolean isBookFileAvailable(String bookid){
        // Applies the checkFileDownload rule to the book's stored url. A directory needs at least
        // two entries, a file must exist, and a missing id or url gives false.
        boolean result = true;
        if (bookid != null && !bookid.contentEquals("")) {
            String bookurl = getBookUrl(bookid);
            if (bookurl != null && !bookurl.equals("")) {
                File pFile = new File(bookurl);
                if (pFile.isDirectory()) {
                    String[] children = pFile.list();
                    if (children == null || children.length <= 1) {
                        result = false;
                    }
                } else {
                    result = pFile.exists() ? true : false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    //判断书籍是否在本地书库中
    //参数说明：
    //bookId 书籍编号
    //返回值说明：
    //true 书籍在本地书库中
    public boolean hasBookRecord(String bookId){
        // A query that throws is printed and treated as no record.
        boolean result = false;
        try {
            BookListItem localbook = null;
            if (BookReadManager.workDir == 1) {
                localbook = new BookDao2().queryBook(mContext, bookId, UserSession.getUSER());
            } else {
                localbook = new BookDao().queryBook(mContext, bookId, UserSession.getUSER());
            }

            if (localbook != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //获取书籍简要信息
    public BookInfo getBookInfo(String bookid){
        BookInfo info = null;
        try {
            BookListItem booklist = null;

            if (BookReadManager.workDir == 1) {
                booklist = new BookDao2().queryBook(mContext, bookid, UserSession.getUSER());
            } else {
                booklist = new BookDao().queryBook(mContext, bookid, UserSession.getUSER());
            }

            if (booklist != null) {
                info = new BookInfo();
                info.bookId = booklist.bookId;
                info.name = booklist.name;
                info.author = booklist.author;
                info.bookStatus = booklist.bookStatus;
                info.chapterCount = booklist.chapterCount;
                // feeType comes from the config store, not from the record, so it is 13 when no
                // fee type was saved for this book.
                info.feeType = getFeeType(bookid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    //获取书籍文件本地路径
    //参数说明：
    //bookId 书籍编号
    //返回值说明:
    //null 书籍不存在
    public String getBookFileUrl(String bookid){
        String result = null;
        BookListItem localbook = null;
        try {
            if (BookReadManager.workDir == 1) {
                localbook = new BookDao2().queryBook(mContext, bookid, UserSession.getUSER());
            } else {
                localbook = new BookDao().queryBook(mContext, bookid, UserSession.getUSER());
            }

            if (localbook != null) {
                result = localbook.url;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //获取书籍章节列表
    //bookid 书籍编号
    public List<ChapterItem> getChapterList(String bookid){
        // Chapters come from a cache directory derived from the epub book directories, not from
        // the chapter table that queryChapterList reads.
        ChapterListLoader catchber = new ChapterListLoader();
        if (BookReadManager.workDir == 1) {
            catchber.load(ReaderView.getCacheDirName(bookid, AppStoragePaths.getEpubMemberBookDir()));
        } else {
            catchber.load(ReaderView.getCacheDirName(bookid, AppStoragePaths.getEpubBookDir()));
        }
        return catchber.getChapterList();
    }

    //检测是否为epub格式书籍
    //書籍本地存在，且格式为epub时，返回true
    public boolean isEpubBook(String bookId){
        // Only a url containing "/epub/" counts here, so a file path ending in .epub gives false
        // even though openBook opens it in WebReaderActivity.
        boolean result = false;
        if(hasBookRecord(bookId) && isBookFileAvailable(bookId)) {
            String booklocalurl = getBookUrl(bookId);
            if (booklocalurl.contains("/epub/")) {
                result = true;
            }
        }
        return result;
    }

    /*
   获取书籍的最后一章,该方法只获取书籍章节表里的数据（并不代表书籍最后一章已下载）
    */
    public String getLastChapterId(String bookId){
        List<ChapterItem> clists = null;
        clists = getChapterList(bookId);
        // A missing or empty list gives null.
        if (clists == null || clists.size() == 0)
            return null;

        int size = clists.size();
        return clists.get(size - 1).chapterId;
    }

    /*
    获取已经下载过的书籍中的最后一章
     */
    public String getLastDownloadedChapterId(String bookId){
        String cacheDir;
        List<ChapterInfo2> chapterInfoList;
        if (BookReadManager.workDir == 1) {
            chapterInfoList = new BookDao2().queryChapterList(
                    ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
            cacheDir = AppStoragePaths.getMemberBookDirFor(bookId);
        } else {
            chapterInfoList = new BookDao().queryChapterList(
                    ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
            cacheDir = AppStoragePaths.getBookDirFor(bookId);
        }

        // Returns an empty string, not null, when the table is empty or no chapter file exists.
        // The scan runs from the end, so chapters c1, c2, c3 with only c3.iyd2 missing give c2.
        if (chapterInfoList == null || chapterInfoList.size() <= 0) {
            return "";
        } else {
            for (int i = chapterInfoList.size() - 1; i >= 0; i--) {
                ChapterInfo2 chapterInfo = chapterInfoList.get(i);
                // The file name is built from chapterId, while readMebChapter and
                // handleMebChapterRead match on cmChapterId.
                File chapterFile = new File(cacheDir + chapterInfo.chapterId + ".iyd2");
                if (chapterFile.exists()) {
                    return chapterInfo.chapterId;
                }
            }
        }
        return "";
    }

    /**
     * @param bookId
     * @return ChapterInfo2
    * 获取已经下载的最后的书籍章节信息
    */
    public ChapterInfo2 getLastDownloadedChapter(String bookId){
        // Always reads the BookDao table and the regular book directory, whatever workDir is. It
        // returns null rather than an empty value when nothing is found.
        List<ChapterInfo2> chapinfolist = new BookDao().queryChapterList(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
        String cacheDir = AppStoragePaths.getBookDirFor(bookId);

        if (chapinfolist == null || chapinfolist.size() <= 0) {
            return null;
        } else {
            for (int i = chapinfolist.size() - 1; i >= 0; i--) {
                ChapterInfo2 ch = chapinfolist.get(i);
                String chapterPath = cacheDir + ch.chapterId + ".iyd2";
                File pfile = new File(chapterPath);
                if (pfile.exists()) {
                    return ch;
                }
            }
        }
        return null;
    }

    public boolean updateFavorite(String bookId, boolean isFav){
        boolean result = false;
        try {
            if (BookReadManager.workDir == 1) {
                BookDao2 bkdao2 = new BookDao2();
                if (!isFav) {
                    // Success means the DAO returned a non-null value, and an exception leaves
                    // false. Both branches use the application context rather than mContext.
                    result = (bkdao2.removeFavorite(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER()) != null);
                } else {
                    result = (bkdao2.addFavorite(ReadingJoyApp.iydSysApp, bookId,UserSession.getUSER()) != null);
                }
            } else {
                BookDao bkdao = new BookDao();
                if (!isFav) {
                    result = (bkdao.removeFavorite(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER()) != null);
                } else {
                    result = (bkdao.addFavorite(ReadingJoyApp.iydSysApp, bookId,UserSession.getUSER()) != null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
  * bookid 书籍编号
  * cls 处理点击目录来源
  * chapterid  章节编号
  */
    public boolean handleMebChapterRead(String bookid, String cls, String chapterid){
        // For cls "chapterList", only a matching downloaded chapter (by cmChapterId) is opened.
        // For cls "bookInfo" or "bookList", the book opens from the reader's default position if
        // the table has any chapter. Any other cls returns false.
        boolean result = false;
        logMessage("isMebChapterRead: start");

        // Like readMebChapter, this reads only the BookDao chapter table.
        List<ChapterInfo2> chapinfolist = new BookDao().queryChapterList(ReadingJoyApp.iydSysApp, bookid, UserSession.getUSER());
        if (chapterid != null && chapterid.length() > 0 && chapinfolist != null && "chapterList".equals(cls)) {
            logMessage("isMebChapterRead: if");
            for (int i = 0; i < chapinfolist.size(); i++) {
                if (chapinfolist.get(i).downloaded == 1 && chapterid.equals(chapinfolist.get(i).cmChapterId)) {
                    readBook(bookid, chapterid);
                    if (mContext != null && mContext instanceof WebReaderActivity) {
                        ((WebReaderActivity) mContext).finish();
                    }

                    return true;
                }
            }
        } else if ("bookInfo".equals(cls) || "bookList".equals(cls)) {
            logMessage("isMebChapterRead: else");
            if (chapinfolist != null && chapinfolist.size() > 0) {
                logMessage("isMebChapterRead: cls != null");
                // Only a non-empty table is required here; no chapter has to be downloaded.
                readBook(bookid, "");
                result = true;
            }
            return result;
        }

        // Reached for a chapterList click with no downloaded match, an empty chapterid or a null
        // table, and for any other cls; result is still false.
        logMessage("isMebChapterRead: start");
        return result;
    }

}
