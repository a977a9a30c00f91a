/*
 * Sends a book purchase either to an order confirmation dialog or to a quick recharge screen, and
 * turns what comes back into a PayResult for a PayListener. payBook picks the route from the
 * server's pop value and showDialog builds the launch intent. isValidPayData decides whether the
 * pay data holds enough billing info to go straight to recharge. Both screens get the PayInfo as a
 * serializable extra plus a request code. handlePayResult reads these back from the returned
 * intent to set status and result code.
 */
package cn.velvinor.bookdownload.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.downloadDialog;
import cn.velvinor.recharge.RechargeActivityQuick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookPayer {

    /**
     * Created on the first getInstance call and reused afterwards; the class holds no other state.
     */
    private static BookPayer instance;

    private BookPayer() {
    }

    private void log(String msg) {
        ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "BookPayer->" + msg, false);
    }

    public static BookPayer getInstance() {
        if (instance == null) {
            instance = new BookPayer();
        }
        return instance;
    }

    public void payBook(Context activity, PayInfo payInfo) {
        log("payBook start");

        if(activity == null){
            log("payBook context == null");
            log("payBook end");
            return;
        }

        if(payInfo == null){
            showToast(activity, "错误码:" + ErrorCodes.ERROR_CODE_DEFAULT);
            log("payBook payInfo == null");
            log("payBook end");
            return;
        }

        // Only three pop values lead anywhere. ucRecharge always gets the confirmation dialog
        // (flag 0) and sets isShowDialog. expressRecharge and payconfirm use flag 1, which opens
        // recharge when the pay data is valid. Any other pop value ends without showing anything.
        if ("ucRecharge".equals(payInfo.downloadInfo.pop)) {
            payInfo.isShowDialog = true;
            showDialog(activity, 0, payInfo);
            log("payBook ucRecharge.equals(payInfo.downloadInfo.pop)钱不够、充值  ");
        } else if ("expressRecharge".equals(payInfo.downloadInfo.pop)) {
            payInfo.isShowDialog = false;
            showDialog(activity, 1, payInfo);
            log("payBook expressRecharge.equals(payInfo.downloadInfo.pop)快速充值 ");
        } else if ("payconfirm".equals(payInfo.downloadInfo.pop)) {
            payInfo.isShowDialog = false;
            showDialog(activity, 1, payInfo);
            log("payBook payconfirm.equals(payInfo.downloadInfo.pop) 扣钱确认 ");
        }
        log("payBook end");
    }

    private void showDialog(Context activity, int flag, PayInfo payInfo) {
        log("showDialog start");
        // Flag 1 with billing info goes to the recharge screen; flag 0, or flag 1 whose pay data
        // fails isValidPayData, falls back to the confirmation dialog.
        if(1 == flag && isValidPayData(payInfo.payData)){
            String orderId = null;
            log("showDialog  余额不足");
            // Only the first order's id is passed; with no orders the recharge screen gets a null
            // order id.
            if(payInfo.downloadInfo != null && payInfo.downloadInfo.orders != null && payInfo.downloadInfo.orders.length > 0){
                orderId = payInfo.downloadInfo.orders[0].id;
                log("showDialog 余额不足 orderId = " + orderId);
            }

            startIydPay(activity, payInfo.payData, orderId, payInfo);
        }else {
            log("showDialog   订单确认");

            // The dialog's fields are copied into extras; order details come only from the first
            // order, and their keys are absent when downloadInfo or orders are missing.
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 0);
            if(payInfo.downloadInfo != null){
                bundle.putString("message", payInfo.downloadInfo.msg);
                bundle.putString("remain", payInfo.downloadInfo.remain);
                log("showDialog   订单确认   payInfo.downloadInfo != null");
                if(payInfo.downloadInfo.orders != null && payInfo.downloadInfo.orders.length > 0){
                    bundle.putString("from", payInfo.downloadInfo.orders[0].fromChapter);
                    bundle.putString("to", payInfo.downloadInfo.orders[0].toChapter);
                    bundle.putInt("size", payInfo.downloadInfo.orders[0].size);
                    bundle.putString("point", payInfo.downloadInfo.orders[0].point);
                    bundle.putString("pointStr", payInfo.downloadInfo.orders[0].pointStr);
                    log("showDialog2222: chapterPoint = " + payInfo.downloadInfo.orders[0].point + " chapterPointStr = " + payInfo.downloadInfo.orders[0].pointStr);
                    bundle.putString("packtype", payInfo.downloadInfo.orders[0].packType);
                    bundle.putString("bookname", payInfo.downloadInfo.orders[0].bookName);
                    bundle.putString("wordCount", payInfo.downloadInfo.orders[0].wordCount);
                    bundle.putString("paperPrice", payInfo.downloadInfo.orders[0].paperPrice);
                    log("showDialog   订单确认  payInfo.downloadInfo.chaptersUtls != null");
                }

                bundle.putString("pop", payInfo.downloadInfo.pop);
                bundle.putString("position", payInfo.position);
            }
            // An empty notice is treated like a missing one and left out.
            if(payInfo.rechargeNotice != null && !payInfo.rechargeNotice.equals("")){
                bundle.putString("notice", payInfo.rechargeNotice);
                log("showDialog   订单确认  payInfo.rechargeNotice != null");
            }
            bundle.putString("data", payInfo.payData);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(activity, downloadDialog.class);
            // handlePayResult reads these same two keys, BookDownloadPayInfo and requestCode, from
            // the returned intent.
            intent.putExtra("BookDownloadPayInfo", payInfo);
            intent.putExtra("requestCode", 0);
            // NEW_TASK is required because the context may be any Context rather than an Activity,
            // such as a service or application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        log("showDialog end");
    }

    /**
     * Valid means the text parses as JSON and holds rechareInfo.productList.billingInfo as a
     * non-empty array. For example, {"rechareInfo":{"productList":{"billingInfo":[{}]}}} gives
     * true and an empty billingInfo array gives false. A missing key or malformed text throws
     * JSONException, which is caught and also gives false.
     */
    private boolean isValidPayData(String message) {
        boolean flag = false;
        log("isValidPayData start");
        if(message == null){
            log("isValidPayData return false ");
            log("isValidPayData end");
            return flag;
        }
        try {

            JSONObject json = new JSONObject(message);
            JSONObject rechareInfo = json.getJSONObject("rechareInfo");

            JSONObject productList = rechareInfo.getJSONObject("productList");
            JSONArray billingInfoArray = productList.getJSONArray("billingInfo");

            if(billingInfoArray.length() > 0){
                flag = true;
                log("isValidPayData return true ");
            }else{
                log("isValidPayData return false ");
                log("isValidPayData end");
                return flag;
            }

        } catch (JSONException e) {
            e.printStackTrace();

            log("isValidPayData return false ");
            log("isValidPayData end");

            return flag;

        }
        return flag;
    }
    
    /**
     * Opens the quick recharge screen with request code 10664, which handlePayResult matches in
     * its second case; nothing happens when the pay data is null.
     */
    private void startIydPay(Context activity, String msg, String orderId, PayInfo payInfo) {
        log("startIydPay start");
        if (msg != null) {
            log("startIydPay jsonStr != null");
            Intent intent = new Intent();
            intent.setClass(activity, RechargeActivityQuick.class);
            intent.putExtra("data", msg);
            intent.putExtra("orderid", orderId);
            intent.putExtra("position", payInfo.position);
            intent.putExtra("BookDownloadPayInfo", payInfo);
            intent.putExtra("requestCode", 10664);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        log("startIydPay end");
    }

    //处理付费确认框或充值界面返回的结果
    public void handlePayResult(Context activity, Intent data, PayListener payListener) {
        // Builds one PayResult and passes it to the listener once, unless the context, intent,
        // listener or serialized PayInfo is missing, in which case nothing is reported.
        log("payResultHandler start");

        if(activity == null){
            log("payResultHandler context = null");
            log("payResultHandler end");
            return;
        }
        if (data == null || payListener == null) {
            log("payResultHandler intent == null || payHandler == null");
            log("payResultHandler end");
            return;
        }

        PayResult payResult = new PayResult();

        // Both codes come from intent extras and default to 0. A missing resultCode therefore
        // equals Activity.RESULT_CANCELED, and a missing requestCode lands in the confirmation
        // dialog case.
        int requestCode = data.getIntExtra("requestCode", 0);
        int resultCode = data.getIntExtra("resultCode", 0);
        payResult.type = data.getStringExtra("type");
        payResult.action = data.getStringExtra("action");
        PayInfo payInfo = (PayInfo) data.getSerializableExtra("BookDownloadPayInfo");
        if (payInfo == null) {
            log("payResultHandler payInfo == null");
            log("payResultHandler end");
            return;
        }

        // Book identity and options are copied unchanged from the PayInfo that travelled through
        // the launched screen.
        payResult.bookId = payInfo.bookId;
        payResult.bookInfo = payInfo.bookInfo;
        payResult.bookType = payInfo.bookType;
        payResult.isBatch = payInfo.isBatch;
        payResult.isOffline = payInfo.isOffline;
        payResult.bookUrl = payInfo.bookUrl;
        payResult.position = payInfo.position;
        payResult.chapterIds = payInfo.chapterIds;
        payResult.storageType = payInfo.storageType;
        payResult.downloadInfo = payInfo.downloadInfo;
        payResult.isWholeBook = payInfo.isWholeBook;
        payResult.bookTitle = payInfo.bookTitle;

        switch (requestCode) {
            // Confirmation dialog result: OK gives status 1. resultCode is then 104 for the
            // offline whole-book action, otherwise 103 with messageId 158 for batch or 193 for
            // single purchases and no SMS result. Anything else gives status 2.
            case 0:
                log("payResultHandler requestCode == downloadDialog.DIALOG_TAG_PAY");
                if(resultCode == Activity.RESULT_OK){
                    log("payResultHandler resultCode == Activity.RESULT_OK");
                    payResult.status = 1;
                    log("DIALOG_TAG_PAY277 离线全本result.action:" + payResult.action);
                    if("dlwholebookoffline".equals(payResult.action)){
                        payResult.resultCode = 104;
                    }else{
                        payResult.resultCode = 103;
                        if(payResult.isBatch){
                            payResult.messageId = 158;
                        }else{
                            payResult.messageId = 193;
                        }
                        payResult.smsResult = null;
                    }

                }else{
                   log("payResultHandler resultCode != Activity.RESULT_OK");
                   payResult.status = 2;
                }

                break;
            // Recharge screen result: OK gives status 1 and picks resultCode from the action and
            // pop, canceled gives status 2, and any other code gives status 0 with an error
            // message.
            case 10664:
                log("payResultHandler requestCode == PayMgr.REQ_PAY_CODE");
                System.out.println("resultCode:" + resultCode);
                String smsResult;
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        log("payResultHandler resultCode == Activity.RESULT_OK");
                        smsResult = data.getStringExtra("sms_result");
                        payResult.status = 1;
                        // Checked in order: the offline whole-book action gives 104 and pop dlurl
                        // gives 102. dldirect gives 102 or 101 depending on isShowDialog, and the
                        // recharge pops give 103 with the SMS result attached. A pop matching none
                        // of these leaves resultCode at 0.
                        if("dlwholebookoffline".equals(payResult.action)){
                            log("PayMgr.REQ_PAY_CODE233 离线全本:");
                            payResult.resultCode = 104;
                        }else if("dlurl".equals(payInfo.downloadInfo.pop)){
                            log("payResultHandler dlurl.equals(payInfo.downloadInfo.pop)");
                            payResult.resultCode = 102;
                        }else if("dldirect".equals(payInfo.downloadInfo.pop)){
                            log("payResultHandler dldirect.equals(payInfo.downloadInfo.pop)");
                            if (payInfo.isShowDialog) {
                                payResult.resultCode = 102;
                                log("payResultHandler payInfo.isShowDialog is true");
                            } else {
                                log("payResultHandler payInfo.isShowDialog is false");
                                payResult.resultCode = 101;
                            }
                        }else if("expressRecharge".equals(payInfo.downloadInfo.pop) ||
                                "ucRecharge".equals(payInfo.downloadInfo.pop)){
                            log("payResultHandler ucRecharge||expressRecharge.equals(payInfo.downloadInfo.pop)");
                            payResult.resultCode = 103;
                            if(payResult.isBatch){
                                payResult.messageId = 158;
                            }else{
                                payResult.messageId = 193;
                            }
                            payResult.smsResult = smsResult;
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        log("payResultHandler resultCode == Activity.RESULT_CANCELED");
                        payResult.status = 2;
                        break;
                    default:
                        log("payResultHandler resultCode == default");
                        payResult.status = 0;
                        payResult.msg = activity.getString(2131362129);
                        break;
                }
                break;
            // An unknown request code still reaches the listener, with status and resultCode at
            // their default 0.
            default:
                log("payResultHandler requestCode default");
                break;
        }

        payListener.onPayResult(payResult);
        log("payResultHandler end");
    }

    //显示错误码
    private void showToast(Context context, String error){
         // The toast goes through the main looper, so payBook may report errors from any thread.
         new Handler(Looper.getMainLooper()).post(new MessageToast(this, error));
    }
}
