/*
 * Background service that downloads knowledge items for offline reading at a configured time of
 * day. onCreate checks the time window, the offline setting, that another app is in front, free
 * storage and the network, then starts a one-second check timer and calls startOfflineDownload.
 * That method shows a progress notice and requests the attention list. Items go into pendingItems
 * through addPendingItems. processNextItem then takes the first item, enqueues its image, user
 * logo and epub with DownloadManager, and schedules a poll task. Shared state is the queue, the
 * three done flags, totalCount and the static instance.
 */
package cn.velvinor.knowledge;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.model.knowledge.KnowledgeItem;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.tabview.util.DownloadRequestBuilder;
import cn.velvinor.tabview.util.StorageUtils;
import cn.velvinor.ui.ToastUtil;

import com.velvinor.reader.ReadingJoySWSW.R;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowledgeOfflineDownload extends Service {
    /**
     * Assigned in onCreate once every check passes, and cleared in onDestroy.
     */
    public static KnowledgeOfflineDownload instance = null;

    /**
     * Raw list of KnowledgeItem; element 0 is the item processNextItem works on.
     */
    ArrayList pendingItems;
    boolean stopping;
    /** 正在下载标志 */
    public boolean downloading = false;
    private boolean offlineEnabled;
    private Timer checkTimer;
    private Timer downloadTimer;
    private TimerTask downloadTask;
    private HttpRequester requester;

    private final int stateIdle = 0;
    private final int stateRunning = 1;
    private final int stateDone = 2;
    private final int stateFailed = 3;

    DownloadManager mDownloadManager;
    DownloadRequestBuilder downloadUtil;

    /**
     * Per-item completion flags. resetFlags clears them for each item, and allDownloadsDone needs
     * all three. A download method sets its flag at once when the URL is blank or the file already
     * exists.
     */
    boolean userLogoDone = false;
    boolean imageDone = false;
    boolean epubDone = false;
    /**
     * Denominator of the progress percent in processNextItem; integer division by it throws if it
     * is 0 while items are pending.
     */
    int totalCount = 0;

    Notification notification = null;
    NotificationManager notifyManager = null;
    String startTime = "";

    /**
     * While true, processNextItem does nothing; onCreate resets it to false.
     */
    boolean cancelled = false;

    /**
     * Given to each HttpRequester, which sends responses for request codes 0, 1 and 2 (attention,
     * latest, hot rank).
     */
    Handler handler = new DownloadHandler(this);

    private final int msgUpdate = 0;
    private final int msgToast = 1;
    /**
     * Receives what 0 with arg1 as the progress percent, what 1 with a message string in obj, the
     * empty what 3 from onCreate, and the runnable posted by onDestroy.
     */
    Handler uiHandler = new DownloadNotificationHandler(this);

    /**
     * 检测阅读器是否在后台运行
     */
    public static boolean isReaderInBackground(
            Context context) {
        // Returns true when no task is listed or the top activity belongs to another package. It
        // returns false only when one of this app's activities is on top.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.size() > 0) {
            ComponentName topActivity = tasks.get(0).topActivity;

            if (!"com.velvinor.reader.ReadingJoySWSW".equals(topActivity.getPackageName()))
                return true;
            // 阅读器在前台
            return false;
        }
        return true;
    }

    /** 追加通用参数 */
    private String appendCommonParams(String url) {
        // Returns null for a null or empty URL. Otherwise the common query is joined with & if the
        // URL already has a query, or with ? if not, so "a/b" becomes "a/b?" followed by the
        // common part.
        String result = null;
        if (url!=null && !url.contentEquals("")){
            String commonPart = ServiceRequests.buildCommonQuery(this, null);
            if (url.contains("?")) {
                result = url+"&"+commonPart;
            } else {
                result = url+"?"+commonPart;
            }
        }
        return result;
    }

    private void downloadImage(String imgURL) {
        // A null, empty or literal "null" URL counts as done, and so does a file already at the
        // MD5-named cache path. Only in the remaining case is a download enqueued, with imageDone
        // left false.
        if (imgURL!=null && !imgURL.contentEquals("") && !imgURL.contentEquals("null")) {
            File imgFile = new File(AppStoragePaths.rssCacheDir + FileUtils.getMD5String(imgURL));
            if (!imgFile.exists()) {
                downloadUtil
                        .setUrl(imgURL)
                        .setCachePath(AppStoragePaths.rssCacheDir)
                        .setLocalPath(
                                AppStoragePaths.rssCacheDir
                                        + FileUtils.getMD5String(imgURL))
                        .enqueue("downloadImage", true);
            } else
                imageDone = true;
        } else
            imageDone = true;
    }

    private void downloadUserLogo(String imgURL) {
        // Same rule as downloadImage but sets userLogoDone. Both use MD5 file names, so an image
        // and a logo with the same URL share one file.
        if (imgURL!=null && !imgURL.contentEquals("") && !imgURL.contentEquals("null")) {
            File imgFile = new File(AppStoragePaths.rssCacheDir + FileUtils.getMD5String(imgURL));
            if (!imgFile.exists()) {
                downloadUtil
                        .setUrl(imgURL)
                        .setCachePath(AppStoragePaths.rssCacheDir)
                        .setLocalPath(
                                AppStoragePaths.rssCacheDir
                                        + FileUtils.getMD5String(imgURL))
                        .enqueue("downloadUserLogo", true);
            } else
                userLogoDone = true;
        } else
            userLogoDone = true;
    }

    private void downloadEpub(String imgURL) {
        String strEpubName;

        if (imgURL!=null && !imgURL.contentEquals("") && !imgURL.contentEquals("null")) {
            // The extension is everything from the last dot, so a URL ending in "/book.epub" gives
            // ".epub". A URL with no dot makes substring(-1) throw
            // StringIndexOutOfBoundsException.
            strEpubName = imgURL.substring(imgURL.lastIndexOf("."));
            // Unlike images and logos, the epub file name keeps that extension after the MD5 of
            // the URL.
            File epubFile = new File(AppStoragePaths.rssCacheDir
                    + FileUtils.getMD5String(imgURL) + strEpubName);

            if (!epubFile.exists()) {
                downloadUtil.setUrl(imgURL)
                        .setCachePath(AppStoragePaths.rssCacheDir)
                        .setLocalPath(AppStoragePaths.rssCacheDir + FileUtils.getMD5String(imgURL) + strEpubName)
                        .enqueue("downloadEpubUrl", true);
            } else
                epubDone = true;
        } else
            epubDone = true;
    }

    /** 解析知识库列表 JSON */
    final ArrayList parseKnowledgeList(String jsonData) {
        ArrayList items = new ArrayList();

        // Null or empty input returns an empty list.
        if (jsonData != null && !jsonData.contentEquals("")) {
            try {
                // The catch is outside the loop, so a JSON error such as a missing key stops
                // parsing and keeps only the items added before the failing one.
                JSONObject root = new JSONObject(jsonData);
                JSONArray listArray = root.getJSONArray("list");

                for (int i = 0; i < listArray.length(); i++) {
                    KnowledgeItem item = new KnowledgeItem();
                    JSONObject jsonItem = listArray.getJSONObject(i);

                    item.id = jsonItem.getString("id");
                    item.content = jsonItem.getString("content");
                    item.userId = jsonItem.getString("userId");
                    item.imgUrl = jsonItem.getString("imgUrl");
                    item.epubUrl = jsonItem.getString("epubUrl");
                    item.sourceUrl = jsonItem.getString("sourceUrl");
                    item.publish = jsonItem.getInt("publish");
                    item.open = jsonItem.getInt("open");
                    item.userLogo = jsonItem.getString("userLogo");
                    item.nickName = jsonItem.getString("nickName");
                    item.cdate = jsonItem.getString("cdate");
                    item.title = jsonItem.getString("title");
                    item.richText = jsonItem.getString("richText");
					item.packageSize = jsonItem.getString("packageSize");
                    item.id = item.id !=null ? item.id : "";
                    item.content = item.content !=null ? item.content :"";
                    item.userId = item.userId !=null ? item.userId :"";
                    item.imgUrl = item.imgUrl !=null ? item.imgUrl :"";
                    item.epubUrl = item.epubUrl !=null ? item.epubUrl :"";;
                    item.sourceUrl = item.sourceUrl !=null ? item.sourceUrl :"";;
                    item.userLogo = item.userLogo !=null ? item.userLogo :"";
                    item.nickName = item.nickName !=null ? item.nickName :"";
                    item.cdate = item.cdate !=null ? item.cdate :"";
                    item.title = item.title !=null ? item.title : "";
                    item.richText = item.richText !=null ? item.richText : "";
					item.packageSize = item.packageSize !=null ? item.packageSize : "";

                    JSONArray sortListArray = jsonItem.getJSONArray("sortList");
                    for (int j = 0; j < sortListArray.length(); j++) {
                        JSONObject jsonSortItem = sortListArray.getJSONObject(j);
                        // Category names are appended in array order with no separator.
                        item.sortNames += jsonSortItem.getString("name");
                    }
                    item.sortNames = item.sortNames != null ? item.sortNames : "";

                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    final void downloadInit() {
        // Has to run before any download method, because they use downloadUtil without a null
        // check.
        mDownloadManager = new DownloadManager(
                getContentResolver(), getPackageName());
        downloadUtil = new DownloadRequestBuilder(mDownloadManager);
        mDownloadManager.registerListener(this, new DownloadStatusListener2(this));
    }

    final void addPendingItems(ArrayList items) {
        // The first batch becomes the queue itself, so later batches are appended into the list
        // object that was passed first.
        if (pendingItems == null) {
            pendingItems = items;
        } else {
            // Each element is cast, so a list holding any other type throws ClassCastException
            // here.
            for (int i = 0; i < items.size(); i++) {
                pendingItems.add((KnowledgeItem) items.get(i));
            }
        }
    }

    /** 判断当前时间是否在设定的下载时间前后1分钟内 */
    private boolean isDownloadTime() {
        String timeSetting = ReadingJoyApp.iydSysConfig.getString("offlinedownloadtime", "09:30");
        // Defaults to 09:30. A value without a colon, or with non-numeric parts, throws while
        // being parsed.
        int targetHour = Integer.valueOf(timeSetting.split(":")[0]);
        int targetMinute = Integer.valueOf(timeSetting.split(":")[1]);
        Calendar targetCal = Calendar.getInstance();
        targetCal.set(Calendar.HOUR_OF_DAY, targetHour);
        targetCal.set(Calendar.MINUTE, targetMinute);
        targetCal.set(Calendar.SECOND, 0);
        targetCal.set(Calendar.MILLISECOND, 0);
        // The target is today at the configured minute, and the check passes within 60 seconds
        // either way: at 09:29:30 the difference is 30 and passes, while at 09:31:10 it is -70 and
        // fails.
        int diffSeconds = (int) ((targetCal.getTimeInMillis() - System.currentTimeMillis()) / 1000);
        return diffSeconds >= -60 && diffSeconds <= 60;
    }

    /** 移动网络下载是否开启 */
    private boolean isMobileNetworkEnabled() {
        // Mobile-network downloading is off unless the mobilenetwork setting is true.
        return ReadingJoyApp.iydSysConfig.getBoolean("mobilenetwork", false);
    }

    /**
     * Cancels only the item poll timer; checkTimer is left for onDestroy, which follows stopSelf.
     * showNotification(null) shows the default progress title.
     */
    final void stopDownloadService() {
        if (downloadTimer != null) {
            downloadTimer.cancel();
            downloadTimer = null;
        }
        stopping = true;
        showNotification(null);
        stopSelf();
    }

    private void resetFlags() {
        userLogoDone = false;
        imageDone = false;
        epubDone = false;
    }

    final boolean allDownloadsDone() {
        return userLogoDone && imageDone && epubDone;
    }

    /** 请求关注数据 */
    private void requestAttention() {
        String url;
        // Created on first use and shared by the three list requests.
        if (requester == null)
            requester = new HttpRequester(this, handler);
        // The common query comes first, so these fixed parameters follow it with &.
        url = appendCommonParams("http://s.books.example/mobile/reader/bs/knowledge/attention") + "&max_id="
                + 0 + "&format=json"
                + "&action=offline";

        if (AppStoragePaths.isAvailable()) {
            // Request code 0 marks the attention list for the handler. The request is skipped and
            // the service stops when AppStoragePaths.isAvailable is false.
            requester.request(url, 0);
        } else {
            stopDownloadService();
        }
    }

    /** 请求最新数据 */
    final void requestLatest() {
        String url;
        if (requester == null)
            requester = new HttpRequester(this, handler);
        url = appendCommonParams("http://s.books.example/mobile/reader/bs/knowledge/latest") + "&max_id=" + 0
                + "&format=json&action=offline";
        if (AppStoragePaths.isAvailable()) {
            requester.request(url, 1);
        } else {
            stopDownloadService();
        }
    }

    /** 请求热门排行榜数据 */
    final void requestHotRank() {
        String url;
        if (requester == null)
            requester = new HttpRequester(this, handler);
        // Uses pageIndex instead of max_id and adds no action parameter.
        url = appendCommonParams("http://s.books.example/mobile/reader/bs/knowledge/hotRank") + "&pageIndex=" + 0
                + "&format=json";
        if (AppStoragePaths.isAvailable()) {
            requester.request(url, 2);
        } else {
            stopDownloadService();
        }
    }

    /**
     * 处理队列中下一条数据。
     * 从待下载列表取第一项，下载图片、用户头像、epub 文件，并更新进度百分比。
     */
    final void processNextItem() {
        Message msg;

        if (!cancelled) {
            // The previous item's poll timer is cancelled before a new one starts, so only one
            // poll runs at a time.
            if (downloadTimer != null) {
                downloadTimer.cancel();
                downloadTimer = null;
            }

            // The network is checked again for each item, so losing Wi-Fi with mobile downloads
            // off stops the run partway through the queue.
            if (!AppStoragePaths.isWifiConnected() && !isMobileNetworkEnabled()) {
                stopDownloadService();
                return;
            }
            msg = new Message();
            msg.what = 0;
            // An empty or absent queue reports 100 percent and clears downloading, but does not
            // stop the service.
            if (pendingItems == null || pendingItems.size() == 0) {
                downloading = false;
                msg.arg1 = 100;
                uiHandler.sendMessage(msg);
                return;
            }

            // Percent done before this item: with totalCount 8 and 6 pending, (8-6)*100/8 = 25.
            // Multiplying before dividing keeps integer precision.
            msg.arg1 = (totalCount-pendingItems.size())*100/totalCount;
            uiHandler.sendMessage(msg);

            resetFlags();
            // Item 0 is read but not removed here, so the same item is used until something
            // removes it from pendingItems.
            KnowledgeItem item = (KnowledgeItem) pendingItems.get(0);
            downloadImage(item.imgUrl);
            downloadUserLogo(item.userLogo);
            downloadEpub(item.epubUrl);

            // A daemon timer whose task first runs after 200 ms and then every 500 ms.
            downloadTimer = new Timer(true);
            downloadTask = new DownloadPollTask(this);
            downloadTimer.schedule(downloadTask, 200L, 500L);
        }
    }

    /**
     * 显示通知
     */
    public void showNotification(String title) {
        // A null or empty title falls back to the download-progress string.
        if (title == null || title.equals("")) {
            title = getResources().getString(R.string.downloadProgress);
        }
        // Needs notification and notifyManager, which onCreate creates only after the time and
        // offline checks. Every notice uses id 369, so each one replaces the last.
        notification.tickerText = title;
        notification.contentView = new RemoteViews(
                getApplication().getPackageName(),
                R.layout.rssoffliedownload_notifycation);
        notification.contentView.setTextViewText(R.id.service_title, this.startTime +" "+ title);
        PendingIntent progressPI = PendingIntent.getActivity(this, 0,
                new Intent(), 0);
        notification.contentIntent = progressPI;
        // Each call also shows a short toast with the same title.
        ToastUtil.makeText(title, Toast.LENGTH_SHORT).show();
        notifyManager.notify(369, notification);
    }

    /**
     * 启动离线下载
     */
    public void startOfflineDownload() {
        stopping = false;
        // Same network rule as processNextItem; failing it stops the service without any notice.
        if (!AppStoragePaths.isWifiConnected() && !isMobileNetworkEnabled()) {
            stopSelf();
            return;
        }

        // Uses a different layout from showNotification, with a 0 to 100 progress bar and a "0%"
        // label to start.
        notification.contentView = new RemoteViews(
                getApplication().getPackageName(),
                R.layout.offliedownload_notifycation);
        PendingIntent progressPI = PendingIntent.getActivity(this, 0,
                new Intent(), Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        notification.contentIntent = progressPI;

        notification.contentView.setProgressBar(R.id.p_progress, 100, 0, false);
        String title = getText(R.string.offliedownload_startdownload)
                .toString();
        notification.contentView.setTextViewText(R.id.v_service_title, title);
        notification.contentView.setTextViewText(R.id.service_title,
                this.startTime);
        notification.contentView.setTextViewText(R.id.v_download_progress, "0%");

        notifyManager.notify(369, notification);
        downloading = true;
        ToastUtil.makeText(R.string.offliedownload_start, Toast.LENGTH_SHORT).show();
        requestAttention();
    }

    /**
     * 获取启动时间的文本格式
     */
    public String getStartTimeText() {
        // Formats the current time as year-month-day and 24-hour hours:minutes:seconds in the
        // default time zone.
        SimpleDateFormat sdfDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return sdfDateFormat.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reset for each new service instance so processNextItem can run.
        cancelled = false;

        // Outside the minute window around the configured time, the service stops at once.
        if (!isDownloadTime()) {
            stopSelf();
        } else {
            offlineEnabled = ReadingJoyApp.iydSysConfig.getBoolean("offline",
                    false);
            int res = 2131362473;
            String errorMsg;
            if (!offlineEnabled) {
                stopSelf();
                return;
            }
            if (downloading) {
                ToastUtil.makeText(2131362482, Toast.LENGTH_SHORT).show();
                return;
            }
            // The notice objects exist only from here on, so the earlier stop paths must not reach
            // showNotification.
            notification = new Notification(R.drawable.offli_status, this.getText(res), System.currentTimeMillis());
            notifyManager = (NotificationManager) this.getSystemService(Service.NOTIFICATION_SERVICE);

            // While one of this app's activities is on top, a toast message is queued on uiHandler
            // and the service stops.
            if (!isReaderInBackground(this)) {
                errorMsg = getText(R.string.offliedownload_closetitlebar).toString();
                Message msg = new Message();
                msg.obj = errorMsg;
                msg.what = msgToast;
                uiHandler.sendMessage(msg);
                stopSelf();
                return;
            }

            // 下载条件检查失败时显示错误并停止服务
            if (StorageUtils.getAvailableStorageSize(this) <= 52428800L) {
                int resId = R.string.offliedownload_error_nostorage;
                errorMsg = getText(resId).toString();
                showNotification(errorMsg);
                stopSelf();
            } else {
                if (!AppStoragePaths.isWifiConnected() && !isMobileNetworkEnabled()) {
                    int resId = R.string.offliedownload_error_nodata;
                    errorMsg = getText(resId).toString();
                    showNotification(errorMsg);
                    stopSelf();
                } else {
                    // A non-daemon timer that fires every second starting after 1 s, until
                    // onDestroy cancels it.
                    checkTimer = new Timer();
                    TimerTask timerTask = new DownloadTimeoutTask(this);
                    checkTimer.schedule(timerTask, 1000L, 1000L);
                    // Taken once per run and used as the prefix of later notice titles.
                    startTime = getStartTimeText();
                    instance = this;
                    stopping = false;
                    uiHandler.sendEmptyMessage(3);
                    startOfflineDownload();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // 停止检查定时器
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
        // 停止下载定时器
        if (downloadTimer != null) {
            downloadTimer.cancel();
            downloadTimer = null;
        }

        uiHandler.post(new ManagerCallbackRunnable(this));
        downloading = false;
        instance = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the Service default; all setup happens in onCreate, so the start intent itself
        // is not read.
        return super.onStartCommand(intent, flags, startId);
    }
}
