package cn.velvinor.service.pushmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;

public class NotiClickBookUpReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent received) {
        String pushMsgId = ReadingJoyApp.iydSysConfig.getString("pushMsgId", "-1");
        if (!pushMsgId.equals("-1")) {
            String url = "http://push.example/push/webServer/clickPushLog";

            HttpRequester httpRequester = new HttpRequester(context, null);
            httpRequester.request(url, ServiceRequests.buildMsgParams(pushMsgId), 0);
        }

        ClientPushReceiver.setSharedBuilder(null);
        Intent intent = new Intent();
        intent.setClass(context, MainTab.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("TAG_TAB", 0);
        context.startActivity(intent);
    }

}
