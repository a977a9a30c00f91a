package cn.velvinor.service.pushmgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.maintab.activity.MainTab;

import com.loopj.android.http.AsyncHttpClient;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientPushReceiver extends BroadcastReceiver {

    String iconPath = "";
    private String msgId;
    static Notification.Builder sharedBuilder;
    BroadcastReceiver deleteReceiver;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String iconPath = intent.getExtras().getString("msgIcon");
        if (iconPath == null || iconPath.equals("")) {
            handlePush(context, intent);
        } else {
            loadIconAndNotify(iconPath, context, intent);
        }
    }

    private void loadIconAndNotify(final String iconPath, final Context context, final Intent intent) {
        if (iconPath == null)
            return;
        new AsyncHttpClient().get(iconPath, new IconDownloadHandler(this, context, intent));
    }

    private PendingIntent createPendingIntent(Context context, NavigationTarget navigationTarget,
            PageType pageType, SecondPageData dataSecondPage) {
        PendingIntent pendingIntent = wrapBroadcast(context, nextNotificationId(), 
                createAppIntent(context, navigationTarget, pageType, dataSecondPage));
        return pendingIntent;
    }

    // 更新状态栏
    private void showNotification(Context context, String tickerText, String contentText, String icon, PendingIntent pendingIntent) {
        if (contentText == null || tickerText == null)
            return;
        int id = nextNotificationId();
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

        Notification notification = new Notification.Builder(context).setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH).setTicker(contentText)
                .setSmallIcon(R.drawable.push_icon).setContentText(contentText).setContentTitle(tickerText).setContentIntent(pendingIntent)
                .setContent(buildRemoteViews(context, tickerText, contentText, icon)).build();

        notificationManager.notify(id, notification);
    }

    private void showUpdateNotification(Context context, String tickerText, String contentText, String icon, PendingIntent pendingIntent) {
        if (contentText == null || tickerText == null)
            return;
        int id = nextNotificationId();
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

        Notification notification = new Notification.Builder(context).setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH).setTicker(contentText).setSmallIcon(R.drawable.ic_update_icon)
                .setContentText(contentText).setContentTitle(tickerText).setContentIntent(pendingIntent)
                .setContent(buildRemoteViews(context, tickerText, contentText, icon)).build();

        notificationManager.notify(id, notification);
    }

    private void showBookUpdateNotification(Context context, String tickerText, String contentText, String icon) {
        if (contentText == null || tickerText == null)
            return;
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

        if (sharedBuilder == null) {

            sharedBuilder = new Notification.Builder(context).setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH)
                    .setTicker(contentText).setSmallIcon(R.drawable.ic_update_icon)
                    .setContentText(contentText).setContentTitle(tickerText)
                    .setContentIntent(PendingIntent.getBroadcast(context, nextNotificationId(), new Intent("com.readingjoy.ACTION_CLICK_BOOK_UPDATE_NOTIFICATION"), PendingIntent.FLAG_CANCEL_CURRENT))
                    .setDeleteIntent(PendingIntent.getBroadcast(context, nextNotificationId(), new Intent("com.readingjoy.ACTION_DELETE_BOOKSHELF_UPDATE_NOTIFICATION"), PendingIntent.FLAG_CANCEL_CURRENT))
                    .setContent(buildRemoteViews(context, tickerText, contentText, icon));

            deleteReceiver = new ReceiverUnregisterer(this);
            context.getApplicationContext().registerReceiver(deleteReceiver, new IntentFilter("com.readingjoy.ACTION_DELETE_BOOKSHELF_UPDATE_NOTIFICATION"));
            notificationManager.notify(BOOKUPDATE_NOTIFICATION_ID, sharedBuilder.build());
        } else {
            sharedBuilder.setTicker(contentText).setWhen(System.currentTimeMillis()).setContentText(contentText);
            notificationManager.notify(BOOKUPDATE_NOTIFICATION_ID, sharedBuilder.build());
        }
    }

    private Bitmap decodeIcon(String iconPath) {
        return BitmapFactory.decodeFile(iconPath);
    }

    /**
     * 自定义通知
     */
    private RemoteViews buildRemoteViews(Context context, String title, String msg, String iconUrl) {
        RemoteViews mRemoteViews;
        if (this.iconPath.equals("")) {
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_item_no_icon);
        } else {
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_item);
        }
        mRemoteViews.setTextViewText(R.id.notificationTitle, title);
        mRemoteViews.setTextViewText(R.id.notificationMessage, msg);
        long currentTime1 = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date akndate = new Date(currentTime1);
        mRemoteViews.setTextViewText(R.id.notificationTime, formatter.format(akndate));
        if (this.iconPath.equals("")) {
            mRemoteViews.setImageViewResource(R.id.notificationIcon, R.drawable.ic_launcher);
        } else {
            mRemoteViews.setImageViewBitmap(R.id.notificationIcon, decodeIcon(this.iconPath));
        }

        if (iconUrl != null && !iconUrl.equals("none")) {

            if (iconUrl.equals("icon_push_iyd")) {

                mRemoteViews.setImageViewResource(R.id.notificationIsReadingJoy,
                        R.drawable.push_logo_iyd_round);

            } else if (iconUrl.equals("icon_push_no_iyd")) {

                mRemoteViews.setImageViewResource(R.id.notificationIsReadingJoy,
                        R.drawable.push_logo_2_iyd_round);
            }

        }
        return mRemoteViews;
    }

    private static final int BOOKUPDATE_NOTIFICATION_ID = 11011215;

    private int nextNotificationId() {
        return toNotificationId(System.currentTimeMillis());
    }

    private int toNotificationId(long id) {
        return (int) (id % 1000000000);
    }

    private int parsePushType(String msg) {
        int type = -1;
        try {
            if (msg != null) {
                JSONObject root = new JSONObject(msg);
                JSONArray jsonArray = root.getJSONArray("content");
                JSONObject item = (JSONObject) jsonArray.get(0);
                type = item.getInt("type");
            }
        } catch (Exception e) {
        }
        return type;
    }

    private PendingIntent wrapBroadcast(Context context, int id, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    private PendingIntent createTabPendingIntent(Context context, NavigationTarget tab) {
        return createPendingIntent(context, tab, null, null);
    }

    private PendingIntent createPagePendingIntent(Context context, PageType page, SecondPageData data) {
        return createPendingIntent(context, NavigationTarget.NONE, page, data);
    }

    private Intent createDownloadIntent(Context context, String bookUrl, String title, String action) {
        Intent intent = new Intent(context, PushNotificationReceiver.class);
        intent.setPackage(context.getPackageName());

        intent.putExtra("notifyType", "download");
        intent.putExtra("url", bookUrl);

        intent.putExtra("msgId", msgId);
        intent.putExtra("title", title);
        intent.putExtra("action", action);

        return intent;
    }

    final void handlePush(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String json = bundle.getString("msg");
            msgId = bundle.getString("msgId");
            ReadingJoyApp.iydSysConfig.putString("pushMsgId", msgId);
            if (!TextUtils.isEmpty(json)) {

                String title = bundle.getString("alerttitle");
                String alertText = bundle.getString("alerttext");
                String notiMode = bundle.getString("noti_mode");
                String icon = bundle.getString("smallIcon");
                boolean isStatusbar = "statusbar".equals(notiMode);
                json = "{\"content\":" + json + "}";
                int type = parsePushType(json);
                if (type == -1)
                    return;
                switch (type) {
                    case 1:
                        if (isStatusbar) {
                            showUpdateNotification(context, title, alertText, icon, createTabPendingIntent(context, NavigationTarget.SHELF));
                        } else {
                            launchTab(context, NavigationTarget.SHELF);
                        }
                        // 同步设置
                        CloudSyncManager.getReadyInstance().syncSettings("toClient");
                        break;
                    case 2:
                        if (isStatusbar) {
                            showBookUpdateNotification(context, "三味书屋", alertText, icon);
                        } else {
                            launchTab(context, NavigationTarget.SHELF);
                        }
                        if (MainTab.instance != null)
                            MainTab.instance.uploadBookshelf();
                        break;
                    case 6:
                        if (isStatusbar) {
                            showUpdateNotification(context, title, alertText, icon, createTabPendingIntent(context, NavigationTarget.SHELF));
                        } else {
                            launchTab(context, NavigationTarget.SHELF);
                        }
                        break;
                    case 7:
                    case 9:
                        if (isStatusbar) {
                            showUpdateNotification(context, title, alertText, icon, createTabPendingIntent(context, NavigationTarget.SHELF));
                        } else {
                            launchTab(context, NavigationTarget.SHELF);
                        }
                        // 同步书架-分组
                        CloudSyncManager.getReadyInstance().syncBookGroups();
                        break;
                    case 8:
                        try {

                            JSONObject root = new JSONObject(json);
                            JSONArray jsonArray = root.getJSONArray("content");
                            JSONObject item = (JSONObject) jsonArray.get(0);
                            String bookId = item.getString("bookId");
                            String bookName = item.optString("bookName");
                            String bookInfoUrl = "http://books.example/mobile/reader/bs/book/bookInfo?book_id=" + bookId;
                            String chapterListUrl = "http://books.example/mobile/reader/bs/book/chapterList?book_id=" + bookId;
                            if (isStatusbar) {
                                showUpdateNotification(context, title, alertText, icon, createPagePendingIntent(context, PageType.PAGE_BRIEF, new BriefData(bookId, bookName, bookInfoUrl, chapterListUrl)));
                            } else {
                                context.startActivity(createPageIntent(context, PageType.PAGE_BRIEF, new BriefData(bookId, bookName, bookInfoUrl, chapterListUrl)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 10:
                    case 12:
                        if (isStatusbar) {
                            showUpdateNotification(context, title, alertText, icon, createTabPendingIntent(context, NavigationTarget.SHELF));
                        } else {
                            launchTab(context, NavigationTarget.SHELF);
                        }
                        // 同步书籍
                        CloudSyncManager.getReadyInstance().startSyncIfReady();
                        break;
                    case 11:

                        try {
                            JSONObject root = new JSONObject(json);
                            JSONArray jsonArray = root.getJSONArray("content");
                            JSONObject item = (JSONObject) jsonArray.get(0);
                            JSONArray jsonArrayVersions = item.optJSONArray("tagVersions");
                            if (jsonArrayVersions != null) {
                                for (int i = 0; i < jsonArrayVersions.length(); i++) {
                                    String serveVersion = "";
                                    String tag = "";
                                    try {
                                        serveVersion = jsonArrayVersions.getJSONObject(i).getString("Id");
                                        tag = jsonArrayVersions.getJSONObject(i).getJSONObject("dataFrom").getString("tag");
                                        SharedPreferences.Editor editor = context.getSharedPreferences("version", Context.MODE_PRIVATE).edit();
                                        editor.putString("tag_" + tag, serveVersion);
                                        editor.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 13:
                        if (isStatusbar) {
                            showUpdateNotification(context, title, alertText, icon, createTabPendingIntent(context, NavigationTarget.SHELF));
                        } else {
                            launchTab(context, NavigationTarget.SHELF);
                        }
                        break;
                    case 14:
                        try {
                            JSONObject root = new JSONObject(json);
                            JSONArray jsonArray = root.getJSONArray("content");
                            JSONObject item = (JSONObject) jsonArray.get(0);
                            String page = item.getString("screen");
                            NavigationTarget tab = NavigationTarget.valueOf(page.toUpperCase());
                            switch (tab) {
                                case SHELF:
                                case HOMEPAGE:
                                case USERCENTER:
                                case SORT:
                                case RANK:
                                case KNOWLEDGE:
                                    if (isStatusbar) {
                                        showUpdateNotification(context, title, alertText, icon, createTabPendingIntent(context, tab));
                                    } else {
                                        launchTab(context, tab);
                                    }
                                    break;
                                default:
                                    if (isStatusbar) {
                                        showUpdateNotification(context, title, alertText, icon, createTabPendingIntent(context, NavigationTarget.NONE));
                                    } else {
                                        launchTab(context, NavigationTarget.NONE);
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (isStatusbar) {
                                showUpdateNotification(context, title, alertText, icon, createTabPendingIntent(context, NavigationTarget.NONE));
                            } else {
                                launchTab(context, NavigationTarget.NONE);
                            }
                        }
                        break;
                    case 101:

                        try {
                            JSONObject root = new JSONObject(json);
                            JSONArray jsonArray = root.getJSONArray("content");
                            JSONObject item = (JSONObject) jsonArray.get(0);
                            boolean visible = item.optBoolean("visable", true);
                            String url = item.optString("url", "");
                            String browserName = item.optString("open", "sys_browser");
                            if (browserName.equals("sys_browser")) {
                                if (visible) {
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nextNotificationId(), createBrowserIntent(context, url), PendingIntent.FLAG_CANCEL_CURRENT);
                                    showNotification(context, title, alertText, icon, pendingIntent);

                                } else {
                                    Uri uri = Uri.parse(url);
                                    Intent intentweb = new Intent(Intent.ACTION_VIEW, uri);
                                    intentweb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intentweb);
                                }
                            } else {
                                if (visible) {
                                    showUpdateNotification(context, title, alertText, icon, createPagePendingIntent(context, PageType.PAGE_NORMAL, new SecondPageData(url)));
                                } else {
                                    context.startActivity(createPageIntent(context, PageType.PAGE_NORMAL, new SecondPageData(url)));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 102:
                        try {
                            JSONObject root = new JSONObject(json);
                            JSONArray jsonArray = root.getJSONArray("content");
                            boolean visible = ((JSONObject) jsonArray.get(0)).getBoolean("visable");
                            String bookUrl = ((JSONObject) jsonArray.get(0)).getString("url");

                            String action = ((JSONObject) jsonArray.get(0)).getString("action");
                            if (visible) {
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nextNotificationId(), createDownloadIntent(context, bookUrl, title, action), PendingIntent.FLAG_CANCEL_CURRENT);
                                showNotification(context, title, alertText, icon, pendingIntent);

                            } else {
                                PushDownloader pushDownloader = new PushDownloader(context);
                                pushDownloader.setDownloadUrl(bookUrl);
                                pushDownloader.setTitle(title);
                                pushDownloader.setDownloadMode(action);
                                pushDownloader.downLib();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    private Intent createBrowserIntent(Context context, String url) {
        Intent intent = new Intent(context, PushNotificationReceiver.class);
        intent.setPackage(context.getPackageName());

        intent.putExtra("notifyType", "browser");
        intent.putExtra("url", url);

        intent.putExtra("msgId", msgId);

        return intent;
    }

    private void launchTab(Context context, NavigationTarget tab) {
        startTabActivity(context, tab, null, null);
    }

    private Intent createPageIntent(Context context, PageType page, SecondPageData data) {
        return createMainIntent(context, NavigationTarget.NONE, page, data);
    }

    private Intent createAppIntent(Context context, NavigationTarget tab, PageType page, SecondPageData data) {
        Intent intent = new Intent(context, PushNotificationReceiver.class);
        intent.setPackage(context.getPackageName());

        intent.putExtra("notifyType", "app");
        intent.putExtra("msgId", msgId);

        intent.putExtra("TAG_TAB", tab.getValue());
        if (page != null) {
            intent.putExtra("TAG_SECOND_PAGE", page.getValue());
            intent.putExtra("DATA_SECOND_PAGE", data);
        }
        return intent;
    }

    private Intent createMainIntent(Context context, NavigationTarget tab, PageType page, SecondPageData data) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, MainTab.class);
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.setFlags(flags);
        intent.putExtra("TAG_TAB", tab.getValue());
        if (page != null) {
            intent.putExtra("TAG_SECOND_PAGE", page.getValue());
            intent.putExtra("DATA_SECOND_PAGE", data);
        }
        return intent;
    }

    private void startTabActivity(Context context, NavigationTarget tab, PageType page, SecondPageData data) {
        try {
            context.startActivity(createMainIntent(context, tab, page, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSharedBuilder(Notification.Builder sharedBuilder) {
        ClientPushReceiver.sharedBuilder = sharedBuilder;
    }
}
