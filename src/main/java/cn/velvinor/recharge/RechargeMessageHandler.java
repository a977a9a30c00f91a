/*
 * Turns worker results and timer ticks into changes on the quick-recharge screen, all on the
 * handler's thread. Message 524545 sends a recharge query built from the order id and receipt data
 * with request code 1690, the code the 1690 branch handles. That branch closes on success, shows
 * the result, or polls again through scheduleQuery. 524546 shows the result, 524547 rebuilds the
 * product list after a receipt is parsed, 1691 closes with the parsed success flag, and 32 fills
 * the remaining points and bound-phone views. Any exception is printed and not passed on.
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.bookcity.ListViewHeightUtil;
import cn.velvinor.service.http.BindInfo;
import cn.velvinor.service.http.ServiceRequests;

class RechargeMessageHandler extends Handler {

    final RechargeActivityQuick activity;

    RechargeMessageHandler(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            String carrierTag;
            JSONObject jsonData;
            switch (msg.what) {
                case 524545:
                    // The query is sent when querying is off or the polling window has not
                    // expired; otherwise the handler returns without sending.
                    if (!this.activity.queryEnabled || !this.activity.isExpired()) {
                        this.activity.showLoading("\u6b63\u5728\u5904\u7406\u4e2d");
                        // type starts as the selected sub-item's type, may be empty if there is
                        // none, and may be replaced by the type field of the receipt JSON.
                        String type = "";
                        PaymentItem subItem = this.activity.getSubItem(this.activity.selectedProductIndex, this.activity.selectedSubIndex);
                        if (subItem != null) {
                            type = subItem.type;
                        }
                        String payData = "";
                        // Receipt data that is not valid JSON is ignored, so payData stays empty
                        // and type stays as taken from the sub-item.
                        try {
                            JSONObject obj = new JSONObject(this.activity.receiptData);
                            payData = obj.optString("receipt_data", "");
                            type = obj.optString("type", type);
                        } catch (Exception e) {
                        }
                        // msg.arg1 goes into the request parameters unchanged.
                        this.activity.getRequestClient().request(
                            "https://z.reader.example/mobile/serverx/android/5.8", ServiceRequests.buildRechargeParams(this.activity.orderId, payData, type, msg.arg1), 
                            1690);
                        break;
                    }
                    return;
                case 524546:
                    this.activity.showResult();
                    break;
                case 524547:
                    // After a receipt is parsed, the list is rebuilt, the first product is shown,
                    // any loading dialog is dismissed and the scroll view goes back to the top,
                    // and only then does refresh run.
                    this.activity.showProductList();
                    this.activity.showProduct(this.activity.getFirstProductIndex());
                    if (this.activity.loadingDialog != null) {
                        this.activity.loadingDialog.dismiss();
                    }
                    ListViewHeightUtil.scrollToTop(this.activity.scrollView);
                    this.activity.refresh();
                    break;
                case 1690:
                    // Only a reply with arg1 1 and a non-null body is parsed; any other 1690
                    // message is dropped and schedules no further query.
                    if (msg.arg1 == 1 && msg.obj != null) {
                        carrierTag = (String) msg.obj;
                        try {
                            jsonData = new JSONObject(carrierTag);
                            // A flag of 1 stops polling and closes the activity without showing
                            // the result view.
                            this.activity.paySuccess = 1 == jsonData.optInt("flag");
                            if (this.activity.paySuccess) {
                                this.activity.stopQueryTimer();
                                this.activity.close();
                            } else {
                                // Otherwise the tip texts, the message and the remaining points
                                // are copied from the reply onto the activity before the status is
                                // mapped.
                                this.activity.resultTip1 = jsonData.optString("tipTitle");
                                this.activity.resultTip2 = jsonData.optString("tipDesc");
                                this.activity.mMessage = jsonData.optString("msg");
                                this.activity.remainText.setText(jsonData.optString("remainPointStr"));
                                // rechargeStatus maps to payResultCode: -1 gives 0, 1 gives 1, and
                                // any other value, including a missing field read as 0, gives 2.
                                switch (jsonData.optInt("rechargeStatus", 0)) {
                                    case -1:
                                        this.activity.payResultCode = 0;
                                        break;
                                    case 1:
                                        this.activity.payResultCode = 1;
                                        break;
                                    default:
                                        this.activity.payResultCode = 2;
                                        break;
                                }
                                // A final code (0 or 1), or code 2 once polling has expired, stops
                                // polling and shows the result. Every other case polls again after
                                // 1000 ms.
                                if (2 != this.activity.payResultCode || this.activity.isExpired()) {
                                    this.activity.stopQueryTimer();
                                    this.activity.showResult();
                                    break;
                                }
                                // e.g. status 0 inside the window gives code 2 and another query
                                // 1000 ms later, while status 1 gives code 1 and the result at
                                // once.
                                this.activity.scheduleQuery(true, 1, 1000L);
                            }
                        } catch (JSONException e2) {
                            // A reply that fails to parse is logged. Polling goes on, or the
                            // result is shown once polling has expired.
                            e2.printStackTrace();
                            if (this.activity.isExpired()) {
                                this.activity.stopQueryTimer();
                                this.activity.showResult();
                            } else {
                                this.activity.scheduleQuery(true, 1, 1000L);
                            }
                        }
                    }
                    break;
                case 1691:
                    if (msg.arg1 == 1 && msg.obj != null) {
                        carrierTag = (String) msg.obj;
                        try {
                            jsonData = new JSONObject(carrierTag);
                            // The flag is read as in 1690, but this reply closes the activity
                            // whatever it says; a body that fails to parse closes with paySuccess
                            // false, and a message without arg1 1 and a body does nothing.
                            this.activity.paySuccess = 1 == jsonData.optInt("flag");
                            this.activity.close();
                            break;
                        } catch (Exception e3) {
                            this.activity.paySuccess = false;
                            this.activity.close();
                            break;
                        }
                    }
                    break;
                case 32:
                    // The progress bar gives way to the remaining-points text whatever the reply
                    // holds.
                    this.activity.progressBar.setVisibility(View.GONE);
                    this.activity.remainText.setVisibility(View.VISIBLE);
                    // A failed or empty reply hides the phone, tip and rebind views and puts a
                    // fixed text in the remaining-points field.
                    if (msg.arg1 != 1 || msg.obj == null) {
                        this.activity.boundPhoneText.setVisibility(View.GONE);
                        this.activity.boundTipText.setVisibility(View.GONE);
                        this.activity.rebindButton.setVisibility(View.GONE);
                        this.activity.remainText.setText("\u83b7\u53d6\u5931\u8d25");
                    } else {
                        BindInfo bindData = new BindInfo();
                        // A body that BindInfo cannot parse is treated the same as a failed reply.
                        if (bindData.parse((String) msg.obj)) {
                            this.activity.remainText.setText(bindData.remainPoints);
                            this.activity.boundPhone = bindData.phone;
                            this.activity.carrierTag = bindData.tip;
                            // The bound-phone and rebind views appear only for the sms pay type
                            // with a non-empty bound phone.
                            if (this.activity.payType.equals("sms") && !TextUtils.isEmpty(this.activity.boundPhone)) {
                                // mask the middle digits of the phone number
                                try {
                                    // e.g. 12345678901 becomes 123****8901; with fewer than 11
                                    // characters substring throws and boundPhone keeps the value
                                    // it was given.
                                    this.activity.boundPhone = new StringBuilder(String.valueOf(this.activity.boundPhone.substring(0, 3))).append(
                                            "****").append(this.activity.boundPhone.substring(7, 11)).toString();
                                } catch (Exception e4) {
                                }
                                this.activity.rebindButton.setVisibility(View.VISIBLE);
                                this.activity.boundPhoneText.setVisibility(View.VISIBLE);
                                // The tip text is still set below, but its view stays hidden in
                                // this branch.
                                this.activity.boundTipText.setVisibility(View.GONE);
                                this.activity.boundPhoneText.setText("\u5f53\u524d\u7ed1\u5b9a\u7684\u624b\u673a\u53f7\uff1a" + this.activity.boundPhone);
                                this.activity.rebindButton.setText("\u91cd\u65b0\u7ed1\u5b9a");
                                this.activity.boundTipText.setText(this.activity.carrierTag);
                            } else {
                                this.activity.rebindButton.setVisibility(View.GONE);
                                this.activity.boundPhoneText.setVisibility(View.GONE);
                                this.activity.boundTipText.setVisibility(View.GONE);
                            }
                        } else {
                            this.activity.boundPhoneText.setVisibility(View.GONE);
                            this.activity.boundTipText.setVisibility(View.GONE);
                            this.activity.rebindButton.setVisibility(View.GONE);
                            this.activity.remainText.setText("\u83b7\u53d6\u5931\u8d25");
                        }
                    }
            }
        } catch (Exception e5) {
            // Any exception from the branches above is printed and the message is then dropped.
            e5.printStackTrace();
        }
    }
}
