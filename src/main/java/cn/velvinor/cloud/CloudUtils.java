/*
 * Static helpers for cloud sync of books: network checks, date parsing and formatting, turning
 * bookmark rows into CloudReadingRecord objects and those into ChapterData, and keeping a per-book
 * record of type 102. saveBookRecord ties several of them together. findBookRecord reads type-102
 * rows through loadNotes; if none exists, resolveBookFile picks a chapter code from the cloud
 * chapter list or the local list.iyd2 file, the record is inserted, and BookmarkSync is told.
 * Several helpers catch their own exceptions and fall back to a default value instead of throwing.
 * The two instance methods mark a book's sync action through CloudSyncDao.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.sync.BookmarkDatabase;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.CloudSyncDao;
import cn.velvinor.provider.sync.NoteStore;
import cn.velvinor.service.http.ChapterInfo3;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.user.UserSession;

import com.velvinor.readeriyd.ChapterData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;

public class CloudUtils {

    /**
     * Returns 0 when there is no manager, no available active network, no connected entry, or any
     * exception. Otherwise it looks at the first CONNECTED entry of getAllNetworkInfo, which is
     * not necessarily the active one, and returns 2 if its type is 1 and 1 for any other type.
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
            if (manager == null) {
                return 0;
            }

            NetworkInfo localNetworkInfo = manager.getActiveNetworkInfo();
            if (localNetworkInfo == null || !localNetworkInfo.isAvailable()) {
                return 0;
            }

            NetworkInfo[] arrayOfNetworkInfo = manager.getAllNetworkInfo();
            for (int i = 0; i < arrayOfNetworkInfo.length; i++) {
                if (arrayOfNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    if (arrayOfNetworkInfo[i].getType() == 1) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            }
        } catch (Exception ex) {
            // ignore exception
        }

        return 0;
    }

    public static List getCloudList(String bookId) {
        BookDao bD = new BookDao();
        return bD.queryChapters(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
    }

    /**
     * Parses in the device's default time zone. It returns 0 when the text does not match the
     * pattern or is null, because a failed parse yields null and the resulting exception is
     * caught.
     */
    public static long parseDateTime(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        long time = 0;
        try {
            time = sdf.parse(dateStr, pos).getTime();
        } catch (Exception e) {
            // ignore parse failure
        }
        return time;
    }

    /**
     * Reads bookmark rows of the given type for the book's directory, mapping desc to location,
     * chapteridcloud to bookId, pointcloud to startTime and localcreatetime to lastModified (0 if
     * unparseable). An exception while reading stops the loop and returns the records gathered so
     * far.
     */
    private static List loadNotes(String nodeCode, int type, Context context) {
        List notes = new ArrayList();
        String bookDir = getBookDir(nodeCode);
        ChapterData key = new ChapterData(bookDir, 0, "", "", 0);
        Cursor cursor = null;

        try {
            cursor = BookmarkDatabase.getInstance().queryBookmarks(key, type, false);

            while (cursor != null && cursor.moveToNext()) {
                CloudReadingRecord note = new CloudReadingRecord();
                note.nodeCode = nodeCode;
                note.location = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
                note.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                note.bookId = cursor.getString(cursor.getColumnIndexOrThrow("chapteridcloud"));
                note.startTime = cursor.getLong(cursor.getColumnIndexOrThrow("pointcloud"));
                note.lastModified = parseDateTime(cursor.getString(cursor.getColumnIndexOrThrow("localcreatetime")));
                notes.add(note);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return notes;
    }

    /**
     * Ensures a type-102 record exists for the book, then notifies BookmarkSync. An existing
     * record skips the insert; otherwise the insert needs a chapter code from resolveBookFile. The
     * method returns false without notifying when nodeCode is null, no chapter code is found, or
     * the insert returns -1.
     */
    public static boolean saveBookRecord(String nodeCode, boolean fromCloud, Context context) {
        boolean saved = false;
        if (nodeCode != null) {
            CloudReadingRecord book = findBookRecord(nodeCode, context);
            if (book == null) {
                String bookDir = resolveBookFile(nodeCode, fromCloud);
                if (bookDir == null) {
                    return saved;
                }
                // The new record's chapterId holds the resolved chapter code, its lastModified is
                // the current time, and its startTime starts at 0.
                ChapterData key = new ChapterData(getBookDir(nodeCode), 0, "", "", 0);
                key.type = 102;
                key.chapterId = bookDir;
                key.startTime = 0;
                key.lastModified = System.currentTimeMillis();
                long result = BookmarkDatabase.getInstance().insertBookmark(key, false, false);
                if (result == -1) {
                    return saved;
                }
            }
            BookmarkSync.onBookAdded(nodeCode);
            saved = true;
        }
        return saved;
    }

    public static void logDebug(String msg) {
        Log.i("cloud", buildLogTag(msg));
    }

    private static String buildLogTag(String msg) {
        // The fixed index counts frames from getStackTrace itself, so the reported method, file
        // and line depend on this being reached through logDebug; another wrapper layer would
        // shift them to a different frame.
        StackTraceElement stack = Thread.currentThread().getStackTrace()[4];
        StringBuilder builder = new StringBuilder();
        builder.append("[ ");
        builder.append(Thread.currentThread().getName());
        builder.append(":");
        builder.append(stack.getMethodName());
        builder.append("(");
        builder.append(stack.getFileName());
        builder.append(":");
        builder.append(stack.getLineNumber());
        builder.append(")");
        builder.append(" ]: ");
        builder.append(msg);
        return builder.toString();
    }

    public static String getBookDir(String nodeCode) {
        return nodeCode == null ? null : AppStoragePaths.getBookDirFor(nodeCode);
    }

    /**
     * Returns the path segment just before ".iyd/", so "/books/name.iyd/ch" becomes "name". With
     * no ".iyd/" the substring call throws, the exception is caught, and the input comes back
     * unchanged; a null input returns null.
     */
    public static String extractFileName(String iydPath) {
        String baseName = iydPath;
        if (iydPath != null) {
            try {
                int extPos = iydPath.lastIndexOf(".iyd/");
                iydPath = iydPath.substring(0, extPos);
                int slashPos = iydPath.lastIndexOf("/");
                iydPath = iydPath.substring(slashPos + 1, iydPath.length());
                baseName = iydPath;
            } catch (IndexOutOfBoundsException e) {
                // ignore bounds failure
            }
        }
        return baseName;
    }

    /**
     * Returns the first type-102 record for the book, or null when there is none or nodeCode is
     * null.
     */
    public static CloudReadingRecord findBookRecord(String nodeCode, Context context) {
        CloudReadingRecord book = null;
        if (nodeCode != null) {
            List notes = new ArrayList();
            List noteList = loadNotes(nodeCode, 102, context);
            if (noteList.size() > 0) {
                book = (CloudReadingRecord) noteList.get(0);
            }
        }
        return book;
    }

    public static void setSyncState(String bookId, boolean synced, Context context) {
        BookmarkDatabase.getInstance().updateSyncState(bookId, synced);
    }

    public static boolean addBook(String nodeCode, Context context) {
        // Passes false, so the chapter code comes from the cloud chapter list rather than from
        // list.iyd2.
        return saveBookRecord(nodeCode, false, context);
    }

    /**
     * With fromStorage false, it walks the book's cloud chapter list and returns the first chapter
     * whose .iyd2 file exists locally, falling back to the first listed chapter; an empty or null
     * list gives null. With true, it reads the sixth line of the book's list.iyd2 and returns the
     * text before the first '|', so "c01|Title" gives "c01". A missing file, fewer than six lines,
     * a line without '|', or an IOException gives null.
     */
    private static String resolveBookFile(String nodeCode, boolean fromStorage) {
        String firstChapter = null;

        if (!fromStorage) {
            if (nodeCode != null) {
                List chapters = getCloudList(nodeCode);
                if (chapters != null && !chapters.isEmpty()) {
                    Iterator it = chapters.iterator();

                    while (it.hasNext()) {
                        ChapterInfo3 ch = (ChapterInfo3) it.next();
                        String filePath = getBookDir(nodeCode) + ch.chapterCode + ".iyd2";
                        File f = new File(filePath);
                        if (f.exists()) {
                            firstChapter = ch.chapterCode;
                            break;
                        }
                    }

                    if (firstChapter == null) {
                        firstChapter = ((ChapterInfo3) chapters.get(0)).chapterCode;
                    }
                }
            }
        } else {
            String listPath = getBookDir(nodeCode) + "list.iyd2";
            File listFile = new File(listPath);
            if (listFile.exists()) {
                FileInputStream fis = null;
                BufferedReader reader = null;
                try {
                    fis = new FileInputStream(listFile);
                    reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
                    // the sixth line starts with the chapter code, followed by '|'
                    reader.readLine();
                    reader.readLine();
                    reader.readLine();
                    reader.readLine();
                    reader.readLine();
                    String line = reader.readLine();
                    int delimPos = line == null ? -1 : line.indexOf("|");
                    if (delimPos >= 0) {
                        firstChapter = line.substring(0, delimPos);
                    }
                    reader.close();
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return firstChapter;
    }

    /**
     * Formats in the fixed GMT+8 zone, while parseDateTime parses in the default zone, so the two
     * only round-trip on devices set to that offset. Returns "" if formatting throws.
     */
    public static String formatTime(long millis) {
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            result = sdf.format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies a record into a ChapterData for the reader, with startTime filling both startTime and
     * cloudStartTime. chapterIndex is set only when bookId is a decimal integer such as "12";
     * otherwise it keeps the constructor's value. A null record gives null.
     */
    public static ChapterData toReaderBook(CloudReadingRecord record) {
        if (record == null) {
            return null;
        }

        ChapterData book = new ChapterData(getBookDir(record.nodeCode), 0, "", record.location, 0);
        book.type = record.type;
        book.chapterId = record.bookId;
        book.chapterName = record.chapterName;

        try {
            book.chapterIndex = Integer.valueOf(record.bookId).intValue();
        } catch (NumberFormatException ex) {
            // ignore conversion failure
        }

        book.startTime = record.startTime;
        book.cloudStartTime = record.startTime;
        book.lastModified = record.lastModified;
        return book;
    }

    /**
     * Adds an empty device_token field to the base parameters built for the token.
     */
    public static List buildRequestParams(Context context, String token) {
        List params = ServiceRequests.buildBaseParams(token);
        params.add(new BasicNameValuePair("device_token", ""));
        return params;
    }

    // 已登录且云同步不是手动时，本地改动随同步上传
    static boolean isAutoSync(Context context) {
        return !android.text.TextUtils.isEmpty(UserSession.getUSER())
                && !"manual".equals(new CloudSettingsManager(context).getCloudOption());
    }

    // 服务器回复的状态：0 成功，1 冲突，-1 失败；成功时保存其版本号
    static int saveResponseVersion(org.json.JSONObject json, String tableName) {
        String status = json.optString("status");
        if ("conflict".equals(status)) {
            return 1;
        }
        if (!"ok".equals(status)) {
            return -1;
        }
        // A failed version save also yields -1, so 0 means both an "ok" status and a stored
        // serSynVersion.
        return CloudSyncDao.getInstance().saveVersion(json.optInt("serSynVersion"), tableName) ? 0 : -1;
    }

    /**
     * True only when the chapter's .iyd2 file exists in the book's directory.
     */
    public static boolean hasLocalFile(String bookCode, String chapterCode) {
        String filePath = AppStoragePaths.getBookDirFor(bookCode) + chapterCode + ".iyd2";
        File f = new File(filePath);
        return f.exists();
    }

    /**
     * Records the given action for the book through CloudSyncDao; a null id or any exception gives
     * false.
     */
    public boolean updateBookField(String localId, String field, Context context) {
        boolean updated = false;
        if (localId == null) {
            return updated;
        }

        try {
            updated = CloudSyncDao.getInstance().setBookAction(localId, field);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updated;
    }

    /**
     * Marks the book with the "del" action first, then removes all its notes. The marking result
     * is not checked, so the notes are removed even when marking returns false.
     */
    public void deleteBook(String nodeCode, Context context) {
        if (nodeCode != null) {
            updateBookField(nodeCode, "del", context);
            NoteStore.getInstance().removeAllByBook(nodeCode);
        }
    }

}
