/*
 * Fetches a user's subscription status from the server, stores it in app config and reports
 * progress to a caller's handler. start records the UI handler, resets the retry counter and, if
 * storage is available, calls requestServer. SubscriptionHandler then either parses the reply with
 * parseSubscriptionJson and posts the stored record, or calls requestServer again. The counter
 * allows one immediate request, one delayed retry on a background thread, then a failure message.
 * Values are kept under keys formed by prefixing the user id, and loadSubscription and
 * saveSubscription use the same keys.
 */
package cn.velvinor.subscription;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.user.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionManager {
    private final int maxRetries = 1;
    private final int initialRetry = 0;
    private String userId;
    Handler handler;
    HttpRequester serverRequester;
    /**
     * Counts requestServer calls since the last start; start resets it, so each start gets a fresh
     * retry budget.
     */
    private int retryCount;
    private Handler uiHandler;
    private Context mContext;

    public SubscriptionManager(Context mContext, String userId) {
        this.retryCount = initialRetry;
        this.userId = null;
        this.handler = new SubscriptionHandler(this);
        this.mContext = mContext;
        this.userId = userId;
    }

    public static SubscriptionInfo loadSubscription(String userId) {
        SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
        // Concatenating with an empty string means a null userId reads keys such as
        // nullSubscription; missing keys give false and 0.
        subscriptionInfo.subscribed = ReadingJoyApp.iydSysConfig.getBoolean("" + userId + "Subscription", false);
        subscriptionInfo.startDate = ReadingJoyApp.iydSysConfig.getLong("" + userId + "SubscriptionStart", 0);
        subscriptionInfo.expireDate = ReadingJoyApp.iydSysConfig.getLong("" + userId + "SubscriptionEnd", 0);
        subscriptionInfo.serverTimestamp = ReadingJoyApp.iydSysConfig.getLong("" + userId + "SubscriptionServerCurrent", 0);
        subscriptionInfo.userId = userId;
        return subscriptionInfo;
    }

    /**
     * Returns the flag read from the JSON, or 0 when the string is null, empty or not parsable. A
     * flag other than 1 produces an unsubscribed record with zero dates.
     */
    final int parseSubscriptionJson(String subscriptionStr) {
        int flag = 0;
        if (subscriptionStr != null && !subscriptionStr.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(subscriptionStr);
                flag = jsonObject.getInt("flag");
                SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
                if (flag == 1) {
                    subscriptionInfo.subscribed = true;
                    // If any of these three fields is missing, JSONException skips the update
                    // below, yet the method still returns 1.
                    subscriptionInfo.startDate = jsonObject.getLong("startDate");
                    subscriptionInfo.expireDate = jsonObject.getLong("expireDate");
                    subscriptionInfo.serverTimestamp = jsonObject.getLong("timestamp");
                    subscriptionInfo.userId = this.userId;
                } else {
                    subscriptionInfo.subscribed = false;
                    subscriptionInfo.startDate = 0L;
                    subscriptionInfo.expireDate = 0L;
                    subscriptionInfo.serverTimestamp = 0L;
                    subscriptionInfo.userId = this.userId;
                }

                AppStoragePaths.updateShelfData(this, subscriptionInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    private void sendSuccessMessage() {
        // what 0 is posted to the caller's handler as the first request goes out; what -1 marks
        // failure and what 1 carries the stored record.
        if (this.uiHandler != null) {
            Message msg = new Message();
            msg.what = 0;
            this.uiHandler.sendMessage(msg);
        }
    }

    private void sendFailureMessage() {
        if (this.uiHandler != null) {
            Message msg = new Message();
            msg.what = -1;
            this.uiHandler.sendMessage(msg);
        }
    }

    final void sendLocalSubscriptionMessage() {
        if (this.uiHandler != null) {
            // Reads the stored record for UserSession.getUSER(), not for this.userId, and sends it
            // as msg.obj.
            SubscriptionInfo subscriptionInfo = loadSubscription(UserSession.getUSER());
            Message msg = new Message();
            msg.what = 1;
            msg.obj = subscriptionInfo;
            this.uiHandler.sendMessage(msg);
        }
    }

    final void requestServer() {
        // The requester is created once and reused, so the retry task finds it already set.
        if (this.serverRequester == null) {
            this.serverRequester = new HttpRequester(this.mContext, this.handler);
        }

        // Trace from start: count 0 sends the request and becomes 1. The next call compares 1 <=
        // 1, becomes 2 and starts the retry task. A third call compares 2 <= 1 and sends failure.
        if (this.retryCount == 0) {
            this.retryCount++;
            this.sendSuccessMessage();
            this.serverRequester.request("https://api.readerservice.example/mobile/serverx/android/5.8", ServiceRequests.buildBaseParams("166"), 0);
        } else if (this.retryCount++ <= maxRetries) {
            (new Thread(new SubscriptionRetryTask(this))).start();
        } else {
            this.sendFailureMessage();
        }

    }

    public boolean saveSubscription(SubscriptionInfo subscriptionInfo) {
        boolean saved = false;
        // Nothing is written when the info is null or this.userId is null or empty; the return
        // value reports whether it was saved.
        if (subscriptionInfo != null && this.userId != null && !this.userId.equals("")) {
            ReadingJoyApp.iydSysConfig.putBoolean("" + this.userId + "Subscription", subscriptionInfo.subscribed);
            if (subscriptionInfo.subscribed) {
                ShelfHelper.saveMemberRenew(ReadingJoyApp.iydSysApp, false);
            }

            ReadingJoyApp.iydSysConfig.putLong("" + this.userId + "SubscriptionStart", subscriptionInfo.startDate);
            ReadingJoyApp.iydSysConfig.putLong("" + this.userId + "SubscriptionEnd", subscriptionInfo.expireDate);
            ReadingJoyApp.iydSysConfig.putLong("" + this.userId + "SubscriptionServerCurrent", subscriptionInfo.serverTimestamp);
            saved = true;
        }

        return saved;
    }

    public void start(Handler handler) {
        this.uiHandler = handler;
        this.retryCount = initialRetry;
        // Without available storage no request is made, and the caller gets what -1 at once.
        if (AppStoragePaths.isAvailable()) {
            this.requestServer();
        } else {
            this.sendFailureMessage();
        }

    }
}
