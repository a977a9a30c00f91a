/*
 * Opens an article given by URL: a file already in the RSS cache is shown at once, otherwise it is
 * downloaded first. openArticle looks up the cache path built from the URL's MD5 and extension; a
 * miss calls startDownload, which shows a progress dialog and enqueues the download.
 * DownloadStatusListener reports progress through uiHandler and, on success, starts a thread that
 * calls openArticle again with the stored url. Cached epub files go to a reader activity; cached
 * zip files are unpacked and their HTML page is posted to uiHandler with the data set by
 * setShareInfo or restoreState.
 */
package cn.velvinor.knowledge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.readingjoy.downloadmanager.core.DownloadManager;

public class ArticleOpener {

    Context mContext;
    /**
     * Last URL given to startDownload; OpenAfterDownloadThread reads it to open the article once
     * the download succeeds.
     */
    String url;

    private boolean isRecommend;
    private boolean isAttention;
    private String recommendNum = "0";
    private String attentionNum = "0";

    private String comments;
    private String share;
    private String collection;
    private String collectionStr;
    private String shareStr;
    private String commentsStr;
    private String userScore;
    private String bookId;

    private final int STATUS_IDLE = 0;
    private final int STATUS_LOADING = 1;
    private final int STATUS_DONE = 2;
    private final int DOWNLOAD_ERROR = 3;
    private final int PAUSED_WAITING_TO_RETRY = 4;

    /**
     * Set by ShowProgressRunnable and set back to null when the dialog is dismissed.
     */
    ProgressDialog2 progressDialog;
    /**
     * Id of the download last reported by DownloadStatusListener; ProgressDismissListener removes
     * this id.
     */
    Long downloadId;
    DownloadManager mDownloadManager;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the ArticleOpener, and that thread must have one.
     */
    Handler uiHandler = new ArticleHandler(this);
    private DownloadRequestBuilder downloadRequestBuilder;

    public ArticleOpener(Context context) {
        mContext = context;
        downloadInit();
    }

    private boolean isCached(String url) {
        boolean isCached = false;
        String cachePath = getCachePath(url);

        if (cachePath != null && !cachePath.contentEquals("")) {
            File f = new File(cachePath);
            if (f.exists()) {
                isCached = true;
            }
        }

        return isCached;
    }

    /**
     * Builds rssCacheDir + MD5 of the URL + the text from the last dot on, so ".../a.zip" becomes
     * "<md5>.zip". A null, "" or "null" URL gives "". startDownload uses the same formula, which
     * is how a finished download is found here.
     */
    private String getCachePath(String url) {
        String cache = "";
        if (url != null && !url.contentEquals("null") && !url.contentEquals("")) {
            String ext = url.substring(url.lastIndexOf("."));
            cache = AppStoragePaths.rssCacheDir + FileUtils.getMD5String(url) + ext;
        }
        return cache;
    }

    private boolean startDownload(String url) {
        // When AppStoragePaths.isAvailable() is false, only a toast is posted and nothing is
        // queued.
        if (!AppStoragePaths.isAvailable()) {
            ((Activity) mContext).runOnUiThread(new ShowNoNetToast(this));
            return false;
        }

        this.url = url;
        ((Activity) mContext).runOnUiThread(new ShowProgressRunnable(this));

        if (url == null || url.contentEquals("") || url.contentEquals("null")) {
            return false;
        }

        String ext = url.substring(url.lastIndexOf("."));
        String filePath = AppStoragePaths.rssCacheDir + FileUtils.getMD5String(url) + ext;

        // The local path matches getCachePath, which is how the next openArticle call finds the
        // file as cached.
        downloadRequestBuilder.setUrl(url).setLocalPath(filePath).enqueue("downloadRssRead", true);

        return true;
    }

    /**
     * Starts WebReaderActivity with the file path as the intent data; if the file is missing it
     * does nothing and returns false.
     */
    private boolean openEpub(String path) {
        boolean isSuccess = false;
        File f = new File(path);
        if (f.exists()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Uri uri = Uri.parse(path);
            Intent intent = new Intent(mContext, WebReaderActivity.class);
            intent.putExtra("bookid", (String) null);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.putExtra("work_dir", 0);
            mContext.startActivity(intent);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Packs the URL and the stored social data into a Bundle and posts message 11, so
     * ArticleHandler shows the fragment on the handler's thread. Only a JSON error returns false.
     */
    private boolean openWebReader(String url) {
        JSONObject readerInfo = new JSONObject();
        try {
            readerInfo.put("url", url);
            readerInfo.put("tab_count", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Bundle b = new Bundle();
        b.putString("jsonInfo", readerInfo.toString());
        b.putString("comments", comments);
        b.putString("share", share);
        b.putString("collection", collection);
        b.putString("userScore", userScore);
        b.putString("id", bookId);
        b.putString("collectionStr", collectionStr);
        b.putString("shareStr", shareStr);
        b.putString("commentsStr", commentsStr);
        b.putString("recommendNum", recommendNum);
        b.putBoolean("isRecommend", isRecommend);
        b.putString("attentionNum", attentionNum);
        b.putBoolean("isAttention", isAttention);

        Message msg = Message.obtain();
        msg.what = 11;
        msg.setData(b);
        uiHandler.sendMessage(msg);

        return true;
    }

    /**
     * Looks for <md5>.zip in the cache and unpacks it into the directory <md5>/. If that directory
     * already exists, it counts as success without unpacking again.
     */
    private boolean unzipCached(String url) {
        boolean isSuccess = false;
        if (url != null) {
            String zipPath = AppStoragePaths.rssCacheDir + FileUtils.getMD5String(url) + ".zip";
            File f = new File(zipPath);
            if (f.exists()) {
                String unzipPath = AppStoragePaths.rssCacheDir + FileUtils.getMD5String(url);
                f = new File(unzipPath);
                if (f.exists())
                    isSuccess = true;
                else
                    isSuccess = FileUtils.unzip(zipPath, unzipPath + "/");
            }
        }
        return isSuccess;
    }

    /**
     * Opens the first .html or .htm entry in the directory listing as a file URL; File.listFiles
     * does not define the listing's order.
     */
    private boolean openUnzippedHtml(String url) {
        boolean isSuccess = false;

        if (url != null) {
            String unzipPath = AppStoragePaths.rssCacheDir + FileUtils.getMD5String(url) + "";
            File f = new File(unzipPath);
            if (f.exists()) {
                File[] files = f.listFiles();
                for (File ff : files) {
                    String ffName = ff.getAbsolutePath();
                    if ((ffName.endsWith(".html") || ffName.endsWith(".htm"))) {
                        isSuccess = openWebReader(AppStoragePaths.getFileUrlPrefix() + ffName);
                        break;
                    }
                }
            }
        }

        return isSuccess;
    }

    private void downloadInit() {
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
        downloadRequestBuilder = new DownloadRequestBuilder(mDownloadManager);
        // The listener is registered here, from the constructor, so it is in place before any
        // download starts.
        mDownloadManager.registerListener(mContext, new DownloadStatusListener(this));
    }

    public void setShareInfo(String comments, String share, String collection, String commentsStr, String shareStr, String collectionStr, String userScore,
            String bookId) {
        this.comments = comments;
        this.share = share;
        this.collection = collection;
        this.userScore = userScore;
        this.collectionStr = collectionStr;
        this.commentsStr = commentsStr;
        this.shareStr = shareStr;
        this.bookId = bookId;
    }

    /**
     * Cached files are opened by suffix. One ending in "epub" goes to openEpub; one ending in
     * ".zip" is unpacked and then opened as HTML; any other cached suffix does nothing.
     */
    public void openArticle(String url) {
        url = url.trim();
        if (!isCached(url)) {
            startDownload(url);
        } else {
            if (url.endsWith("epub")) {
                String cachePath = getCachePath(url);
                openEpub(cachePath);
            } else if (url.endsWith(".zip"))
                if (unzipCached(url))
                    openUnzippedHtml(url);
        }
    }

    /**
     * Reads the same keys that openWebReader writes, so a saved reader Bundle restores the share,
     * recommend and attention fields; a missing string key gives null.
     */
    public void restoreState(Bundle state) {
        if (state != null) {
            comments = state.getString("comments");
            share = state.getString("share");
            collection = state.getString("collection");
            userScore = state.getString("userScore");
            collectionStr = state.getString("collectionStr");
            commentsStr = state.getString("commentsStr");
            shareStr = state.getString("shareStr");
            bookId = state.getString("id");
            isRecommend = state.getBoolean("isRecommend");
            recommendNum = state.getString("recommendNum");
            isAttention = state.getBoolean("isAttention");
            attentionNum = state.getString("attentionNum");
        }

    }
}
