/*
 * Message dispatcher for the recharge result screen: each message code picks one step of the
 * payment flow and writes to the RechargeActivityResult's views and fields. Code 524545 starts a
 * payment query through RechargeActivity.loader, whose PayQueryCallback answers with 524546
 * (redraw through refreshResultView) or 524547 (error fields only). Code 653 parses an order
 * reply, stores subscription state and then posts 524546 itself. Code 32 shows account data in
 * errorView. An exception thrown while handling any message is printed, and the rest of that
 * message is skipped.
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.service.http.OrderInfo2;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserSession;

class PayResultHandler extends Handler {
    final RechargeActivityResult result;

    /**
     * Uses Handler's no-argument constructor, so messages are handled on the Looper of the thread
     * that creates this handler.
     */
    PayResultHandler(RechargeActivityResult result) {
        this.result = result;
    }

    public void handleMessage(Message msg) {
        try {
            JSONObject jSONObject;
            JSONObject orderobj;
            switch (msg.what) {
                case 32:
                    // Only a reply with arg1 == 1 and a payload is handled; any other reply leaves
                    // the progress bar and errorView as they were.
                    if (msg.arg1 == 1 && msg.obj != null) {
                        OrderInfo2 orderinfo = ServiceRequests.parseUserInfo(msg.obj.toString());
                        this.result.progressBar.setVisibility(8);
                        // In normal mode errorView is made VISIBLE and shows remainPoint, or a
                        // fixed text when parsing returned null; in the other mode its visibility
                        // is left unchanged and it shows one of two fixed texts.
                        if (this.result.isNormalMode()) {
                            this.result.errorView.setVisibility(0);
                            if (orderinfo != null) {
                                this.result.errorView.setText(orderinfo.remainPoint);
                                return;
                            } else {
                                this.result.errorView.setText("\u83b7\u53d6\u5931\u8d25");
                                return;
                            }
                        } else if (orderinfo != null) {
                            this.result.errorView.setText("\u5df2\u529e\u7406");
                            return;
                        } else {
                            this.result.errorView.setText("\u83b7\u53d6\u5931\u8d25");
                            return;
                        }
                    }
                    return;
                case 524545:
                    // skip the query once the deadline has passed for a repeated query
                    boolean queryData = msg.arg1 == 1;
                    // arg1 == 1 marks a repeated query, which runs only while isDeadlinePassed()
                    // is false; any other arg1 always runs. Example: arg1 = 0 queries even after
                    // the deadline.
                    if (!queryData || !this.result.isDeadlinePassed()) {
                        // Shows only the processing layout: the status icon, status text, tip2,
                        // result buttons and description are set to GONE. hintView shows msg.obj,
                        // which must be a String or null, or the cast throws into the outer catch.
                        this.result.processingLayout.setVisibility(0);
                        this.result.statusIcon.setVisibility(8);
                        this.result.statusText.setVisibility(8);
                        this.result.tip2View.setVisibility(8);
                        this.result.resultButtonsLayout.setVisibility(8);
                        this.result.descLayout.setVisibility(8);
                        this.result.hintView.setText((String) msg.obj);
                        Map<String, String> params2 = new HashMap();
                        params2.put("receipt", this.result.receipt);
                        // arg2 is sent as the verify_nums text, e.g. arg2 = 3 gives "3"; receipt
                        // is whatever the activity currently holds, which can be null before any
                        // reply has been parsed.
                        params2.put("verify_nums", new StringBuilder(String.valueOf(msg.arg2)).toString());
                        // Each query gets a new PayQueryCallback, which answers by posting 524546
                        // or 524547 to the activity's mHandler.
                        RechargeActivity.loader.queryPayResult(new PayQueryCallback(result), params2);
                        return;
                    }
                    return;
                case 524546:
                    // Posted by PayQueryCallback, QueryTimeoutTask and the 653 case after they
                    // have set the fields.
                    this.result.refreshResultView();
                    return;
                case 524547:
                    // Only fields change here: resultCode 0 and a fixed tip1. Nothing is redrawn
                    // unless a 524546 arrives later.
                    this.result.resultCode = 0;
                    this.result.tip1 = "\u652f\u4ed8\u5931\u8d25";
                    return;
                case 653:
                    // order result: store the returned subscription state
                    this.result.loadingDialog.dismiss();
                    if (msg.arg1 == 1 && msg.obj != null) {
                        jSONObject = new JSONObject(msg.obj.toString());
                        this.result.tip2 = jSONObject.getString("msg");
                        orderobj = jSONObject.getJSONObject("order");
                        // tip2 is read from "msg" first, so a missing "msg" key throws before
                        // payStatus is checked. payStatus 1 sets resultCode 1 and a fixed tip1;
                        // any other value sets resultCode 0 and the same tip1 text used by 524547.
                        if (orderobj.getInt("payStatus") == 1) {
                            this.result.resultCode = 1;
                            this.result.tip1 = "\u652f\u4ed8\u6210\u529f";
                            JSONObject sobj = jSONObject.getJSONObject("subscribeInfo");
                            // subStatus 1 stores expireDate, timestamp and currentDate from the
                            // reply as a subscribed record. Any other value stores an unsubscribed
                            // record with all three times 0. Both records carry the current user
                            // and are saved through AppStoragePaths.updateShelfData with a new
                            // SubscriptionManager.
                            if (sobj.getInt("subStatus") == 1) {
                                long endTime = sobj.getLong("expireDate");
                                long bookflag = sobj.getLong("timestamp");
                                long startTime = sobj.getLong("currentDate");
                                SubscriptionInfo info = new SubscriptionInfo();
                                info.subscribed = true;
                                info.startDate = startTime;
                                info.serverTimestamp = bookflag;
                                info.expireDate = endTime;
                                info.userId = UserSession.getUSER();
                                AppStoragePaths.updateShelfData(new SubscriptionManager(this.result, UserSession.getUSER()), info);
                            } else {
                                SubscriptionInfo info2 = new SubscriptionInfo();
                                info2.subscribed = false;
                                info2.startDate = 0L;
                                info2.expireDate = 0L;
                                info2.serverTimestamp = 0L;
                                info2.userId = UserSession.getUSER();
                                AppStoragePaths.updateShelfData(new SubscriptionManager(this.result, UserSession.getUSER()), info2);
                            }
                        } else {
                            this.result.resultCode = 0;
                            this.result.tip1 = "\u652f\u4ed8\u5931\u8d25";
                        }
                    }
                    // Reached after an unsuccessful reply too (arg1 != 1 or no payload), so the
                    // screen is redrawn every time unless something above threw.
                    sendEmptyMessage(524546);
                    return;
                default:
                    // Any code not listed above sets the same fields as 524547, without a redraw.
                    this.result.resultCode = 0;
                    this.result.tip1 = "\u652f\u4ed8\u5931\u8d25";
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
