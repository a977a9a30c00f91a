package cn.velvinor.service.pushmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;

import java.io.File;

public class PushNotificationReceiver extends BroadcastReceiver {
    HttpRequester pushLogger;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            String notifyType = intent.getExtras().getString("notifyType");
            if (notifyType.equals("install")) {
                String path = intent.getExtras().getString("apppath");
                Intent i = new Intent();
                i.setAction(android.content.Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {

                String msgID = intent.getExtras().getString("msgId");
                pushLogger = new HttpRequester(context, null);
                pushLogger.request("http://push.example/push/webServer/clickPushLog", ServiceRequests.buildMsgParams(msgID), 0);

                if ("browser".equals(notifyType)) {
                    String url = intent.getExtras().getString("url");
                    Intent intentweb = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intentweb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentweb);
                } else if ("download".equals(notifyType)) {
                    String url = intent.getExtras().getString("url");
                    String title = intent.getExtras().getString("title");

                    String action = intent.getExtras().getString("action");
                    PushDownloader pushDownloader = new PushDownloader(context);
                    pushDownloader.setDownloadUrl(url);
                    pushDownloader.setTitle(title);
                    pushDownloader.setDownloadMode(action);
                    pushDownloader.downLib();

                } else {
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, MainTab.class);
                    int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                    intent.setFlags(flags);
                    context.startActivity(intent);
                }
            }

        }
    }
}
