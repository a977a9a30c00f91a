/*
 * Runs one book-download request against the book service and turns the JSON reply into callbacks.
 * downloadPackage checks the PackageInfo, fills bookInfo from the local database, and picks one of
 * four request kinds (tags 193, 188, 158 or 192). It sends that request through an HttpRequester
 * whose ResultHandler is bound to the main looper. handleNetDataBatch splits a combined reply into
 * its JSON objects and hands each tagged piece to handleNetData. handleNetData parses the piece
 * with the parser chosen by pInfo.netTag, pushes subscription data to the shelf, and lets the pop
 * value choose the callback. PackageInfo is the shared state that every step reads and changes.
 */
package cn.velvinor.bookdownload.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.service.http.BookInfo;
import cn.velvinor.service.http.DownloadInfo;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.OrderInfo;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.BookDetailFragment;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载类，可单例调用。
 */
public class PackageDownloader {

    /**
     * Shared instance created lazily by getInstance; the constructor stays public, so callers can
     * still create separate downloaders.
     */
    private static PackageDownloader instance;

    /**
     * Replaced on every downloadPackage call, so cancelNetConnect only reaches the requests made
     * by the most recent call on this object.
     */
    private HttpRequester networkClient;

    /**
     * Built once per PackageDownloader with the user who is current at construction; handleNetData
     * passes it to AppStoragePaths.updateShelfData with each parsed subscription.
     */
    private SubscriptionManager memberManager = new SubscriptionManager(ReadingJoyApp.iydSysApp, UserSession.getUSER());

    /**
     * Writes to the app log under the [COMMON] and [DEBUG] tags with the class name in front;
     * every step below reports through it.
     */
    static void debugLog(String msg) {
        ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", "PackageDownloader " + msg,
                false);
    }

    public PackageDownloader() {
    }

    /**
     * The outer null test skips the lock once the instance exists; the inner test, made while
     * holding the class lock, stops a second thread that also saw null from replacing the first
     * instance.
     */
    public static PackageDownloader getInstance() {
        debugLog("getIns: start");
        if (instance == null) {
            debugLog("getIns: 1:ins == null");
            synchronized (PackageDownloader.class) {
                if (instance == null) {
                    debugLog("getIns: 2:ins == null");
                    instance = new PackageDownloader();
                }
            }
        }
        debugLog("getIns: end ");
        return instance;
    }

    /**
     * @param context      上下文
     * @param pInfo        数据封装类
     * @param downCallback 下载回调接口
     */
    public void downloadPackage(Context context, PackageInfo pInfo,
                                DownloadCallback downCallback) {

        debugLog("downloadPackage: start");

        // Checks run in order and stop at the first failure. A null context is only logged, with
        // no toast. The other failures post the matching ErrorCodes value as a toast; for example,
        // a blank bookId shows "错误码:502". None of these paths calls the callback.
        if (context == null) {
            debugLog("downloadPackage: context == null");
        } else if (pInfo == null) {
            debugLog("downloadPackage: pInfo == null");
            postErrorMessage(context, "错误码:" + ErrorCodes.errorCodeNoInfo);
        } else if (pInfo.bookId == null || "".equals(pInfo.bookId)) {
            debugLog("downloadPackage: pInfo.bookId == null || \"\".equals(pInfo.bookId)");
            postErrorMessage(context, "错误码:" + ErrorCodes.errorCodeNoBookId);
        } else if (downCallback == null) {
            debugLog("downloadPackage: start");
            postErrorMessage(context, "错误码:" + ErrorCodes.errorCodeNoCallback);
        } else {

            //先从数据库获取书籍信息
            pInfo.bookInfo = getBookInfoFromDb(ReadingJoyApp.iydSysApp, pInfo.bookId);//查询不到会为空

            // The ResultHandler is given the main looper, this pInfo, the context and the
            // callback, so the reply is handled with the same PackageInfo that this call changes.
            networkClient = new HttpRequester(context, new ResultHandler(this, Looper.getMainLooper(), pInfo, context, downCallback));
            List params;
            // Branch order matters. Tag 193 is checked first. useTag188 is honoured only while
            // netTag is not 158. netTag 158 comes next. Every other value, including the default
            // 0, becomes a tag 192 request. Each branch uses one parameter builder when the
            // database had no record of the book (bookInfo null) and a different one when it did,
            // then adds the referer.
            if (pInfo.netTag == 193) {
                debugLog("downloadPackage: TAG_193 pInfo.bookInfo = " + pInfo.bookInfo);
                // Precondition: pInfo.downloadInfo must hold at least one order, because the id of
                // its first order is sent; that DownloadInfo comes from an earlier reply.
                params = ServiceRequests.addRefParams(pInfo.bookInfo == null ?
                        ServiceRequests.buildOrderParamsWithData(pInfo.bookId, pInfo.downloadInfo.orders[0].id, pInfo.sourceTag, pInfo.sourceType)
                        : ServiceRequests.buildOrderParamsSimple(pInfo.downloadInfo.orders[0].id, pInfo.sourceTag, pInfo.bookId, pInfo.sourceType)
                        , pInfo.referer);
                Log.v(AppStoragePaths.buildTraceTag("baobiao"), "ref=" + pInfo.referer);
                // As in every branch, netTag is set to the tag of the request because
                // handleNetData uses it to pick the parser for the reply.
                pInfo.netTag = 193;
                networkClient.request("http://z.bookapp.example/mobile/serverx/android/5.8", params, 193);
            } else if (pInfo.useTag188 && (pInfo.netTag != 158)) {

                debugLog("downloadPackage: TAG_188 pInfo.bookInfo = " + pInfo.bookInfo);
                pInfo.netTag = 188;
                params = ServiceRequests.addRefParams(pInfo.bookInfo == null ? ServiceRequests.buildBatchConfirmParams(pInfo.bookId, "", pInfo.channel, pInfo.sourceType)
                        : ServiceRequests.buildConfirmParams(pInfo.bookId, "", pInfo.channel, pInfo.sourceType), pInfo.referer);
                Log.v(AppStoragePaths.buildTraceTag("baobiao"), "ref=" + pInfo.referer);
                networkClient.request("http://z.bookapp.example/mobile/serverx/android/5.8", params, 188);
            } else if (pInfo.netTag == 158) {

                debugLog("downloadPackage: TAG_158 pInfo.bookInfo = " + pInfo.bookInfo);
                // Same precondition as tag 193: the first order of an earlier downloadInfo
                // supplies the order id.
                params = ServiceRequests.addRefParams(pInfo.bookInfo == null ? ServiceRequests.buildOrderParamsJson(pInfo.bookId, pInfo.downloadInfo.orders[0].id, pInfo.sourceTag, pInfo.sourceType)
                        : ServiceRequests.buildOrderParams(pInfo.downloadInfo.orders[0].id, pInfo.sourceTag, pInfo.bookId, pInfo.sourceType), pInfo.referer);
                Log.v(AppStoragePaths.buildTraceTag("baobiao"), "ref=" + pInfo.referer);
                pInfo.netTag = 158;
                networkClient.request("http://z.bookapp.example/mobile/serverx/android/5.8", params, 158);

            } else {

                debugLog("downloadPackage: TAG_192 pInfo.bookInfo = " + pInfo.bookInfo);
                params = ServiceRequests.addRefParams(pInfo.bookInfo == null ? ServiceRequests.buildBatchOrderParams(pInfo.bookId, pInfo.channelId, pInfo.channel, pInfo.flagRS, pInfo.sourceType)
                        : ServiceRequests.buildSubscribeParams(pInfo.bookId, pInfo.channelId, pInfo.channel, pInfo.flagRS, pInfo.sourceType),
                        pInfo.referer);
                Log.v(AppStoragePaths.buildTraceTag("baobiao"), "ref=" + pInfo.referer);

                pInfo.netTag = 192;
                // An empty ref source sends to the plain address. Otherwise the ref source is
                // appended as a query string, joined with "?" because the address has none; for
                // example, ref "a=1" becomes the address followed by "?a=1".
                String url = BookDetailFragment.getRefSource();
                if (url.equals(""))
                    networkClient.request("http://z.bookapp.example/mobile/serverx/android/5.8", params, 192);
                else {
                    if ("http://z.bookapp.example/mobile/serverx/android/5.8".contains("?")) {
                        url = "http://z.bookapp.example/mobile/serverx/android/5.8" + "&" + url;
                    } else {
                        url = "http://z.bookapp.example/mobile/serverx/android/5.8" + "?" + url;
                    }
                    ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]", url, false);
                    networkClient.request(url, params, 192);
                }
            }


            debugLog("downloadPackage: end");
        }
    }

    /**
     * 取消下载
     */
    public void cancelNetConnect() {
        // Cancels through the client of the last downloadPackage call; before any call it does
        // nothing.
        debugLog("cancelNetConnect:start");
        if (networkClient != null) {
            debugLog("cancelNetConnect:mNet != null");
            networkClient.cancelAll();
        }
    }

    /**
     * @param context 上下文
     * @param content 要显示的内容
     */
    private void postErrorMessage(Context context, final String content) {
        // Posts the toast task to the main looper so errors can be reported from any thread; the
        // context argument is not used here.
        final Handler handler = new Handler(Looper.getMainLooper());
        //在主线程显示提示
        handler.post(new ErrorToastTask(this, content));
    }


    /**
     * Turns one JSON reply into callbacks. netTag must already match the reply, since it chooses
     * the parser. A null or empty body only triggers onFailure.
     */
    private void handleNetData(Context context, PackageInfo pInfo, DownloadCallback callback, byte[] arrayOfByte) {
        if ((arrayOfByte == null) || (arrayOfByte.length == 0)) {
            callback.onFailure(pInfo);
            return;
        }
        // Decodes the bytes with the platform default charset.
        String response = new String(arrayOfByte);
        debugLog("handleNetData: start");

        // Overwrites rawResponse with this reply. When handleNetDataBatch calls this method the
        // reply is a single segment; that batch loop is not disturbed because it iterates its own
        // split array.
        pInfo.rawResponse = response;

        debugLog("handleNetData: pInfo.netTag = " + pInfo.netTag);

        // Tags 188 and 192 build a fresh DownloadInfo from the reply. Tags 158 and 193 only update
        // pop, msg and the first order's urls on the DownloadInfo already in pInfo. Any other tag
        // leaves downloadInfo as it was.
        switch (pInfo.netTag) {
            case 188:
                pInfo.downloadInfo = getStatusFrom188(response, pInfo);
                break;
            case 158:
                pInfo.downloadInfo = getStatusFrom158(response, pInfo);
                break;
            case 193:
                pInfo.downloadInfo = parseRechargeStatus(response, pInfo);
                break;
            case 192:
                pInfo.downloadInfo = getStatusFrom192(response, pInfo);
                break;
            default:
        }

        // Subscription data is read and pushed to the shelf before the download result is checked,
        // so this happens even when the download part failed to parse.
        SubscriptionInfo sub = parseSubscriptionInfo(response);

        AppStoragePaths.updateShelfData(memberManager, sub);

        if (pInfo.downloadInfo != null) {
            debugLog("handleNetData: null != pInfo.downloadInfo");
            // Code 1001 ends processing early: onCode1001 is the only callback made, and the flag
            // check below is skipped.
            if (pInfo.downloadInfo.code == 1001) {
                debugLog("handleNetData: pInfo.downloadInfo.code == 1001");
                callback.onCode1001(pInfo);
                return;
            }

            // Makes sure bookInfo exists so the order's book name can be stored even when neither
            // the database nor a tag 41 reply supplied one.
            if (pInfo.bookInfo == null) {
                debugLog("handleNetData: null == pInfo.bookInfo");
                pInfo.bookInfo = new BookInfo();
            }

            // Only the first order feeds bookInfo.name and chapterUrls. A zero-length orders
            // array, which tag 192 returns when there are no orders, leaves both unchanged.
            if ((pInfo.downloadInfo.orders != null) && (pInfo.downloadInfo.orders.length > 0)) {
                debugLog("handleNetData:pInfo.downloadInfo.chaptersUtls != null && pInfo.downloadInfo.chaptersUtls.length > 0");
                pInfo.bookInfo.name = pInfo.downloadInfo.orders[0].bookName;
                pInfo.chapterUrls = pInfo.downloadInfo.orders[0].urls;
            }

            // pop selects at most one of the following actions; an unrecognised pop is only
            // logged.
            if (("ucRecharge".equals(pInfo.downloadInfo.pop)) ||
                    ("expressRecharge".equals(pInfo.downloadInfo.pop)) ||
                    ("payconfirm".equals(pInfo.downloadInfo.pop))) {
                debugLog("handleNetData: \"ucRecharge\".equals(pInfo.downloadInfo.pop) || " +
                        "\"expressRecharge\".equals(pInfo.downloadInfo.pop)|| " +
                        "\"payconfirm\".equals(pInfo.downloadInfo.pop)");
                callback.onRechargeRequired(pInfo);

            } else if (("dlurl".equals(pInfo.downloadInfo.pop)) ||
                    ("dldefault".equals(pInfo.downloadInfo.pop)) ||
                    ("dldirect".equals(pInfo.downloadInfo.pop))) {
                debugLog("handleNetData: \"dlurl\".equals(pInfo.downloadInfo.pop) || " +
                        "\"dldefault\".equals(pInfo.downloadInfo.pop)|| " +
                        "\"dldirect\".equals(pInfo.downloadInfo.pop)");
                callback.onDownloadReady(pInfo);
            } else if ("default".equals(pInfo.downloadInfo.pop)) {
                debugLog("handleNetData: \"default\".equals(pInfo.downloadInfo.pop)");
                // The server message is kept in pInfo.msg and shown as a toast; no callback is
                // made here, though onFailure may still follow below.
                pInfo.msg = pInfo.downloadInfo.msg;
                ToastUtil.makeText(pInfo.msg, 0).show();
            } else {
                debugLog("handleNetData: !\"default\".equals(pInfo.downloadInfo.pop)");
            }

            // This check does not depend on pop, so a reply with pop "dlurl" and flag 0 calls
            // onDownloadReady and then onFailure. For tags 158 and 193, flag is the value kept
            // from the earlier DownloadInfo, because those parsers do not read it.
            if (1 != pInfo.downloadInfo.flag) {
                callback.onFailure(pInfo);
            }

        } else {
            debugLog("handleNetData: null == pInfo.downloadInfo");
            // A null result means the parser could not read required fields; for tags 188 and 192
            // that is a missing tag, pop or msg.
            pInfo.msg = context.getString(R.string.error_in_parser_response);
            callback.onFailure(pInfo);
        }

        debugLog("handleNetData: end");
    }

    // 拆分合并返回的结果：先解析书籍信息（tag 41），再按tag分发处理
    final void handleNetDataBatch(Context context, PackageInfo pInfo, DownloadCallback callback) {
        debugLog("handleNetData start");

        // A null rawResponse ends the method without any callback.
        if (pInfo.rawResponse != null) {

            // rawResponse may hold several JSON objects written back to back. Splitting on "}{"
            // removes those braces, so each piece gets them back below. For example,
            // {"tag":41,...}{"tag":192,...} gives {"tag":41,... and "tag":192,...}, which are
            // rebuilt into two whole objects.
            String[] responses = ServiceRequests.split(pInfo.rawResponse, "}{");
            // 没有tag 41的结果时视为成功
            boolean isSuc = true;
            for (String resp : responses) {
                if (!resp.startsWith("{")) {
                    resp = "{" + resp;
                }
                if (!resp.endsWith("}")) {
                    resp = resp + "}";
                }
                // Only the first segment that contains "tag":41, written with no space after the
                // colon, is parsed as book info. If that parse fails, the batch ends with
                // onFailure; if no such segment exists, isSuc stays true.
                if (resp.indexOf("\"tag\":41") != -1) {
                    debugLog("handleNetData 41 ");
                    isSuc = this.parseBookInfo(resp.getBytes(), pInfo);
                    break;
                }
            }


            if (!isSuc) {
                callback.onFailure(pInfo);
                return;
            }

            // bookInfo may instead come from the database lookup in downloadPackage; if neither
            // source gives a bookId, the batch fails.
            if ((pInfo.bookInfo == null) || (TextUtils.isEmpty(pInfo.bookInfo.bookId))) {
                callback.onFailure(pInfo);
                return;
            }

            // Each segment is matched by its tag text, and netTag is set first because
            // handleNetData dispatches on it. Tag 192 is handled and ends the scan. Tags 193, 188
            // and 158 do not end it, so several such segments in one reply each run handleNetData,
            // and each may fire callbacks.
            for (String resp : responses) {
                if (!resp.startsWith("{")) {
                    resp = "{" + resp;
                }
                if (!resp.endsWith("}")) {
                    resp = resp + "}";
                }

                if (resp.indexOf("\"tag\":192") != -1) {
                    debugLog("handleNetData 192 ");
                    pInfo.netTag = 192;
                    handleNetData(context, pInfo, callback, resp.getBytes());
                    break;
                } else if (resp.indexOf("\"tag\":193") != -1) {
                    debugLog("handleNetData 193 ");
                    pInfo.netTag = 193;
                    handleNetData(context, pInfo, callback, resp.getBytes());
                } else if (resp.indexOf("\"tag\":188") != -1) {
                    debugLog("handleNetData 188 ");
                    pInfo.netTag = 188;
                    handleNetData(context, pInfo, callback, resp.getBytes());
                } else if (resp.indexOf("\"tag\":158") != -1) {
                    debugLog("handleNetData 158 ");
                    pInfo.netTag = 158;
                    handleNetData(context, pInfo, callback, resp.getBytes());
                } else {
                    debugLog("handleNetData else ");
                }
            }


        }

    }


    /**
     * Parses a tag 41 segment into pInfo.bookInfo, replacing any copy from the database. Returns
     * false when the data is empty or when parsing gives null.
     */
    private boolean parseBookInfo(byte[] data, PackageInfo pInfo) {
        boolean isSuc = false;
        if ((data == null) || (data.length == 0) || (pInfo == null))
            return false;

        String response = new String(data);
        if ((response == null) || (response.equals(""))) {
            isSuc = false;
        } else {
            pInfo.bookInfo = ServiceRequests.parseBookDetail(response);

            if (pInfo.bookInfo != null) {
                debugLog("getBookInfo:handleMessage pInfo.bookInfo != null");
                isSuc = true;

                // Caches feeType under the requested bookId; getFeeType reads this key to fill
                // feeType on later database lookups.
                ReadingJoyApp.iydSysConfig.putString("feetypebookid_" + pInfo.bookId, pInfo.bookInfo.feeType
                        + "");
            }
        }

        return isSuc;
    }

    /**
     * 获取下载的状态
     *
     * @param responses 返回结果
     * @param pInfo     数据封装类
     * @return 下载状态，解析失败返回null
     */
    public DownloadInfo getStatusFrom188(String responses, PackageInfo pInfo) {
        debugLog("getStatusFrom188: start");

        DownloadInfo status = new DownloadInfo();
        try {

            // tag, pop and msg are required: if any is missing, the JSONException makes the method
            // return null. The opt reads below default to 0, false or an empty string instead of
            // failing.
            JSONObject jsonRsult = new JSONObject(responses);
            int tag = jsonRsult.getInt("tag");
            String pop = jsonRsult.getString("pop");
            String msg = jsonRsult.getString("msg");

            pInfo.showOpenMember = jsonRsult.optBoolean("showOpenMember");

            // The recharge notice sits deep inside rechareInfo. A missing level or a value of the
            // wrong type is caught and only printed, leaving rechargeNotice as it was. The other
            // parsers read it the same way without printing.
            try {
                JSONObject product = jsonRsult.getJSONObject("rechareInfo")
                        .getJSONObject("productList")
                        .getJSONArray("billingInfo")
                        .getJSONObject(0)
                        .getJSONArray("product")
                        .getJSONObject(0);
                pInfo.rechargeNotice = product.getString("notice");
            } catch (Exception e) {
                e.printStackTrace();
            }
            int sendDelay = jsonRsult.optInt("sendDelay");
            int activeStatus = jsonRsult.optInt("activeStatus");
            int monthlyStatus = jsonRsult.optInt("monthStatus");
            int flag = jsonRsult.optInt("flag");
            int code = jsonRsult.optInt("code");
            String remain = jsonRsult.optString("remain");
            String vipHelp = jsonRsult.optString("vipHelp");
            String monthHelp = jsonRsult.optString("monthHelp");
            String activeHelp = jsonRsult.optString("activeHelp");

            OrderInfo[] orders = null;
            // A tag 188 reply carries at most one order, as an object, and orders stays null
            // without it. The order's single url is read from the top level of the reply, not from
            // the order.
            JSONObject orderJSON = jsonRsult.optJSONObject("order");
            if (orderJSON != null) {
                debugLog("getStatus:order != null");
                orders = new OrderInfo[1];
                orders[0] = new OrderInfo();
                orders[0].urls = new String[1];
                orders[0].fromChapter = orderJSON.optString("from");
                orders[0].toChapter = orderJSON.optString("to");
                orders[0].id = orderJSON.optString("id");
                orders[0].size = orderJSON.optInt("size");
                orders[0].point = orderJSON.optString("point");
                orders[0].pointStr = orderJSON.optString("pointStr");
                debugLog("getStatus: chapterPoint = " + orders[0].point +
                        " chapterPointStr = " + orders[0].pointStr);
                orders[0].packType = orderJSON.optString("packType");
                orders[0].bookName = orderJSON.optString("bookName");
                orders[0].urls[0] = jsonRsult.optString("url");
                orders[0].wordCount = orderJSON.optString("wordCount");
                orders[0].paperPrice = orderJSON.optString("paperPrice");
            }

            status.orders = (orders);
            JSONObject messJSON = jsonRsult.optJSONObject("messType");
            if (messJSON != null) {
                debugLog("getStatus:messType != null");
                JSONObject cmdJSON = messJSON.optJSONObject("cmd");
                if (cmdJSON != null) {
                    debugLog("getStatus:cmd != null");
                    status.cmdKey = cmdJSON.optString("key");
                }
            }

            status.tag = tag;
            status.activeStatus = activeStatus;
            status.pop = pop;
            status.msg = msg;
            status.monthStatus = monthlyStatus;
            status.flag = flag;
            status.code = code;
            status.remain = remain;
            status.vipHelp = vipHelp;
            status.monthHelp = monthHelp;
            status.activeHelp = activeHelp;
            status.sendDelay = sendDelay;
        } catch (JSONException e) {
            debugLog("getStatus:catch exception return");
            return null;
        }

        debugLog("getStatusFrom188:end");
        return status;
    }

    /**
     * Unlike tags 188 and 192, this updates pInfo.downloadInfo in place and returns that same
     * object, so it relies on the DownloadInfo from an earlier reply. Every exception is
     * swallowed, so a reply missing pop or msg returns the previous DownloadInfo unchanged.
     */
    private DownloadInfo getStatusFrom158(String responses, PackageInfo pInfo) {
        debugLog("getStatusFrom158: start");

        try {

            JSONObject jsonRsult = new JSONObject(responses);
            String pop = jsonRsult.getString("pop");
            String msg = jsonRsult.getString("msg");
            try {
                JSONObject product = jsonRsult.getJSONObject("rechareInfo")
                        .getJSONObject("productList")
                        .getJSONArray("billingInfo")
                        .getJSONObject(0)
                        .getJSONArray("product")
                        .getJSONObject(0);
                pInfo.rechargeNotice = product.getString("notice");
            } catch (Exception e) {
            }

            String urlString = null;

            pInfo.showOpenMember = jsonRsult.optBoolean("showOpenMember");

            urlString = jsonRsult.optString("url");

            if ((pInfo == null) ||
                    (pInfo.downloadInfo == null)) {
                debugLog("getStatus: pInfo == null || pInfo.downloadInfo == null");
                return pInfo.downloadInfo;
            }

            pInfo.downloadInfo.pop = (pop);
            pInfo.downloadInfo.msg = (msg);

            // With no existing order there is nowhere to store the url, so pop and msg are updated
            // but urls are not.
            if ((pInfo.downloadInfo.orders == null) ||
                    (pInfo.downloadInfo.orders.length == 0)) {
                debugLog("getStatus: pInfo.downloadInfo.chaptersUtls == null || " +
                        "pInfo.downloadInfo.chaptersUtls.length == 0");
                return pInfo.downloadInfo;
            }

            if (TextUtils.isEmpty(urlString)) {
                debugLog("getStatus: urlJsonArray == null || urlJsonArray.length() == 0");
                return pInfo.downloadInfo;
            }

            // Replaces the first order's urls with exactly the one url from the reply; an empty
            // url keeps the old urls.
            pInfo.downloadInfo.orders[0].urls = new String[1];
            pInfo.downloadInfo.orders[0].urls[0] = urlString;

        } catch (Exception e) {
        }

        debugLog("getStatusFrom158: end");
        return pInfo.downloadInfo;
    }

    /**
     * 获取下载状态
     *
     * @param str   返回的数据
     * @param pInfo 数据封装类
     * @return 下载状态 DownloadInfo，解析失败返回null
     */
    public DownloadInfo getStatusFrom192(String str, PackageInfo pInfo) {
        debugLog("getStatus: start");
        DownloadInfo downloadInfo = new DownloadInfo();

        try {
            // Builds a new DownloadInfo. As with tag 188, a missing tag, pop or msg, or an orders
            // entry that is not an object, makes the method return null.
            JSONObject jsonInfo = new JSONObject(str);

            int tag = jsonInfo.getInt("tag");
            String pop = jsonInfo.getString("pop");
            String msg = jsonInfo.getString("msg");
            try {
                JSONObject product = jsonInfo.getJSONObject("rechareInfo")
                        .getJSONObject("productList")
                        .getJSONArray("billingInfo")
                        .getJSONObject(0)
                        .getJSONArray("product")
                        .getJSONObject(0);
                pInfo.rechargeNotice = product.getString("notice");
            } catch (Exception e) {
            }

            pInfo.showOpenMember = jsonInfo.optBoolean("showOpenMember");

            int sendDelay = jsonInfo.optInt("sendDelay");
            int activeStatus = jsonInfo.optInt("activeStatus");
            int monthlyStatus = jsonInfo.optInt("monthStatus");
            int flag = jsonInfo.optInt("flag");
            int code = jsonInfo.optInt("code");
            String remain = jsonInfo.optString("remain");
            String vipHelp = jsonInfo.optString("vipHelp");
            String monthHelp = jsonInfo.optString("monthHelp");
            String activeHelp = jsonInfo.optString("activeHelp");
            OrderInfo[] orders;

            debugLog("getStatus: pInfo.netTag == 192");
            JSONArray ordersJsonArray = jsonInfo.optJSONArray("orders");
            // Missing or empty orders gives a zero-length array rather than null, so the loop
            // below never reads from a null ordersJsonArray.
            if ((ordersJsonArray == null) || (ordersJsonArray.length() == 0)) {
                debugLog("getStatus: ordersJsonArray == null || ordersJsonArray.length() == 0");
                orders = new OrderInfo[0];
            } else {
                debugLog("getStatus: ordersJsonArray != null && ordersJsonArray.length() != 0");
                orders = new OrderInfo[ordersJsonArray.length()];
            }

            for (int i = 0; i < orders.length; i++) {
                orders[i] = new OrderInfo();
                JSONObject jsonElement = ordersJsonArray.getJSONObject(i);

                orders[i].fromChapter = (jsonElement.optString("from"));
                orders[i].toChapter = (jsonElement.optString("to"));
                orders[i].id = (jsonElement.optString("id"));
                orders[i].size = (jsonElement.optInt("size"));
                orders[i].point = (jsonElement.optString("point"));
                orders[i].pointStr = (jsonElement.optString("pointStr"));

                orders[i].packType = (jsonElement.optString("packType"));
                orders[i].bookName = (jsonElement.optString("bookName"));
                orders[i].freeChapters = (jsonElement.optInt("freeChapters"));
                orders[i].wordCount = (jsonElement.optString("wordCount"));
                orders[i].paperPrice = (jsonElement.optString("paperPrice"));

                // An order without urls gets no urls assigned here. Otherwise every entry is
                // copied; for example, two url strings give urls of length 2.
                JSONArray urlJsonArray = jsonElement.optJSONArray("urls");
                if ((urlJsonArray == null) || (urlJsonArray.length() == 0)) {
                    continue;
                }
                debugLog("getStatus: urlJsonArray != null && urlJsonArray.length() != 0");
                orders[i].urls = new String[urlJsonArray.length()];

                for (int j = 0; j < orders[i].urls.length; j++) {
                    orders[i].urls[j] = urlJsonArray.getString(j);
                }
            }
            downloadInfo.orders = orders;

            JSONObject messJSON = jsonInfo.optJSONObject("messType");
            if (messJSON != null) {
                debugLog("getStatus:messType != null");
                JSONObject cmdJSON = messJSON.optJSONObject("cmd");
                if (cmdJSON != null) {
                    debugLog("getStatus:cmd != null");
                    downloadInfo.cmdKey = cmdJSON.optString("key");
                }
            }


            downloadInfo.tag = tag;
            downloadInfo.activeStatus = activeStatus;
            downloadInfo.pop = pop;
            downloadInfo.msg = msg;
            downloadInfo.monthStatus = monthlyStatus;
            downloadInfo.flag = flag;
            downloadInfo.code = code;
            downloadInfo.remain = remain;
            downloadInfo.vipHelp = vipHelp;
            downloadInfo.monthHelp = monthHelp;
            downloadInfo.activeHelp = activeHelp;
            downloadInfo.sendDelay = sendDelay;


        } catch (JSONException e) {
            debugLog("getStatus:catch exception return");
            return null;
        }

        debugLog("getStatus:end");
        return downloadInfo;
    }

    /**
     * The DAO depends on the current user's stored subscription: subscribed users are looked up
     * through BookDao2, others through BookDao. A missing record returns null, and downloadPackage
     * then uses the other set of parameter builders.
     */
    private BookInfo getBookInfoFromDb(Context context, String bookId) {
        BookInfo bookInfo = null;
        BookListItem bookList = null;
        debugLog("getBookInfoFromDB:start");

        if (SubscriptionManager.loadSubscription(UserSession.getUSER()).subscribed) {
            debugLog("getBookInfoFromDB:MemberMgr.getMemberInfo(Userinfor.getUSER())." +
                    "isSubscribed");
            bookList = new BookDao2().queryBook(context, bookId,
                    UserSession.getUSER());
        } else {
            debugLog("getBookInfoFromDB:!MemberMgr.getMemberInfo(Userinfor.getUSER())." +
                    "isSubscribed");
            bookList = new BookDao().queryBook(context, bookId,
                    UserSession.getUSER());
        }
        if (bookList != null) {
            debugLog("getBookInfoFromDB:bookList != null");
            bookInfo = new BookInfo();
            bookInfo.bookId = bookList.bookId;
            bookInfo.name = bookList.name;
            bookInfo.author = bookList.author;
            bookInfo.bookStatus = bookList.bookStatus;
            bookInfo.chapterCount = bookList.chapterCount;
            // feeType is the value cached by parseBookInfo, or 13 when none was stored.
            bookInfo.feeType = getFeeType(bookId);

        }
        debugLog("getBookInfoFromDB:end");
        return bookInfo;
    }

    /**
     * The tag 193 counterpart of getStatusFrom158. It edits pInfo.downloadInfo in place, swallows
     * every exception, and copies every entry of the top-level urls array into the first order;
     * for example, three urls give urls of length 3.
     */
    private DownloadInfo parseRechargeStatus(String str, PackageInfo pInfo) {
        DownloadInfo downloadInfo;
        try {
            JSONObject jsonInfo = new JSONObject(str);
            String pop = jsonInfo.getString("pop");
            String msg = jsonInfo.getString("msg");
            try {
                JSONObject product = jsonInfo.getJSONObject("rechareInfo")
                        .getJSONObject("productList")
                        .getJSONArray("billingInfo")
                        .getJSONObject(0)
                        .getJSONArray("product")
                        .getJSONObject(0);
                pInfo.rechargeNotice = product.getString("notice");
            } catch (Exception e) {
            }

            pInfo.showOpenMember = jsonInfo.optBoolean("showOpenMember");

            JSONArray urlArray = jsonInfo.optJSONArray("urls");

            downloadInfo = pInfo.downloadInfo;

            if ((pInfo == null) ||
                    (downloadInfo == null)) {
                debugLog("getStatus: pInfo == null || pInfo.downloadInfo == null");
                return pInfo.downloadInfo;
            }

            downloadInfo.pop = (pop);
            downloadInfo.msg = (msg);

            if ((downloadInfo.orders == null) ||
                    (downloadInfo.orders.length == 0)) {
                debugLog("getStatus: pInfo.downloadInfo.chaptersUtls == null || pInfo.downloadInfo.chaptersUtls.length == 0");
                return pInfo.downloadInfo;
            }

            if ((urlArray == null) ||
                    (urlArray.length() == 0)) {
                debugLog("getStatus: urlJsonArray == null || urlJsonArray.length() == 0");
                return pInfo.downloadInfo;
            }


            downloadInfo.orders[0].urls = new String[urlArray.length()];

            for (int i = 0; i < downloadInfo.orders[0].urls.length; i++) {
                downloadInfo.orders[0].urls[i] = urlArray.getString(i);
            }
        } catch (Exception e) {
        }

        return pInfo.downloadInfo;
    }

    /**
     * Reads the subscription object from the same reply. Flag 1 fills in the dates and timestamp;
     * any other flag sets them to 0. A missing object or field discards the partial result, even
     * after flag 1 has started filling values, and returns the subscription stored for the current
     * user.
     */
    private SubscriptionInfo parseSubscriptionInfo(String response) {
        debugLog("getSubscriptionInfoFromData: start");

        SubscriptionInfo sub = new SubscriptionInfo();

        try {
            JSONObject subsObj = new JSONObject(response).getJSONObject("subscription");

            if (subsObj.getInt("flag") == 1) {
                debugLog("getSubscriptionInfoFromData: flag == MemberMgr.MEMBER");
                sub.subscribed = true;
                sub.startDate = subsObj.getLong("startDate");
                sub.expireDate = subsObj.getLong("expireDate");
                sub.serverTimestamp = subsObj.getLong("timestamp");
                sub.userId = UserSession.getUSER();
            } else {
                debugLog("getSubscriptionInfoFromData: flag != MemberMgr.MEMBER");
                sub.subscribed = false;
                sub.startDate = 0L;
                sub.expireDate = 0L;
                sub.serverTimestamp = 0L;
                sub.userId = UserSession.getUSER();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            sub = SubscriptionManager.loadSubscription(UserSession.getUSER());
        }

        debugLog("getSubscriptionInfoFromData: end");
        return sub;
    }

    /**
     * Reads the fee type that parseBookInfo cached for this book. The default 13 is kept when the
     * key is absent, empty or not a number: "5" gives 5, and "abc" gives 13.
     */
    private int getFeeType(String bookId) {
        debugLog("getfeetype:start");

        int feetype = 13;

        String type = ReadingJoyApp.iydSysConfig.getString("feetypebookid_" + bookId, null);

        if ((type != null) && (!type.equals(""))) {
            debugLog("getfeetype: type != null && !type.equals(\"\")");
            try {
                feetype = Integer.valueOf(type).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        debugLog("getfeetype:end");
        return feetype;
    }
}
