/*
 * Sends one statistics ping from a background thread that runs its own message loop, so the
 * requester's reply Handler has a queue on that thread. The URL is the fixed counter address
 * followed by the common query parameters.
 */
package cn.velvinor.iyd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;

class PingThread extends Thread {
    @Override
    public void run() {
        // This must come before the Handler below is built, because Android throws when a Handler
        // is created on a thread without a Looper.
        Looper.prepare();
        // The reply ends the loop below, so the thread finishes.
        HttpRequester localHttpRequester = new HttpRequester(ReadingJoyApp.iydSysApp, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getLooper().quit();
            }
        });
        String url = ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp, null);
        // The counter address already holds a '?', so the common query is joined with '&'.
        if (("http://stats.example/mobile/reader/statistics?counter_id=" + "com.readingjoy.connection.ping").contains("?"))
            url = "http://stats.example/mobile/reader/statistics?counter_id=" + "com.readingjoy.connection.ping" + "&" + url;
        else
            url = "http://stats.example/mobile/reader/statistics?counter_id=" + "com.readingjoy.connection.ping" + "?" + url;
        localHttpRequester.request(url, 5439);
        Looper.loop();
    }
}
