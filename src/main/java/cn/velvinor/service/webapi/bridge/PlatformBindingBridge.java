/*
 * Dispatches calls from page script, by method name, to social-platform actions: checking
 * authorization, binding and unbinding accounts, sharing by SMS or platform, and a share request.
 * The share request's answer arrives on PlatformBindingHandler and becomes a news broadcast.
 * Platform names from the page map to integer codes through two parallel arrays. Replies reach the
 * page by loading javascript: URLs that call a function named in the request. Any exception is
 * printed and swallowed, so the page then gets no reply.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.tabview.util.ShareHelper;

import org.json.JSONObject;

public class PlatformBindingBridge {
    Handler handler;
    Context mContext;
    /**
     * Index-aligned with platformCodes: the name at index i maps to the code at index i.
     */
    private String[] platformNames = new String[] {
            "TYPE_RR", "TYPE_SINA", "TYPE_TXWB", "TYPE_WX"
    };
    private int[] platformCodes = new int[] {
            3, 1, 2, 0
    };
    WebView mWebView;

    public PlatformBindingBridge(WebView webview) {
        handler = new PlatformBindingHandler(this);
        mContext = webview.getContext();
        mWebView = webview;
    }

    /**
     * Sends an in-package news broadcast with the flag dyn_news_item_num and the given kr id. A
     * null or empty id sends nothing.
     */
    final void broadcastKnowledgeUpdate(String krId) {
        if (!TextUtils.isEmpty(krId)) {
            Intent intentDyn = new Intent();
            intentDyn.setPackage(mContext.getPackageName());
            intentDyn.setAction("android.intent.action.news_action");
            Bundle mBundle = new Bundle();
            mBundle.putString("flag", "dyn_news_item_num");
            mBundle.putString("krid", krId);
            intentDyn.putExtras(mBundle);
            mContext.sendBroadcast(intentDyn);
        }
    }

    /**
     * Returns the code paired with an exact name match, or 999 when none matches. For example,
     * "TYPE_SINA" gives 1 and "sina" gives 999.
     */
    private int toPlatformCode(String platform) {
        int index = 999;
        for (int i = 0; i < platformNames.length; i++) {
            if (platformNames[i].equals(platform)) {
                index = platformCodes[i];
                break;
            }
        }
        return index;
    }

    public void handleCall(String methodName, JSONObject js, String callback) {

        try {
            if ("is_authorize".equals(methodName)) {
                String jsFunction = js.getString("jsFunction");
                boolean isAuthorized = false;
                // The loop stops one short of the end, so it checks codes 3, 1 and 2 but not the
                // final 0. It reports true as soon as any checked platform is authorized.
                for (int i = 0; i < platformCodes.length - 1; i++) {
                    ShareHelper helper = new ShareHelper(mContext);
                    isAuthorized = helper.isAuthorized(mContext, platformCodes[i]);
                    if (isAuthorized) {
                        break;
                    }
                }
                // The result is sent as a quoted string, and jsFunction is placed into the script
                // as given.
                mWebView.loadUrl("javascript:" + jsFunction + "('" + isAuthorized + "')");
            } else if ("binding_platform".equals(methodName)) {
                String platformType = js.getString("type");
                String jsFunc = js.getString("jsFunc");
                int type = toPlatformCode(platformType.trim());
                // Only code 1, from "TYPE_SINA", leads to binding. Any other type does nothing and
                // sends no reply.
                if (type == 1) {
                    ShareHelper helper = new ShareHelper(mContext);
                    helper.bindWebView(mContext, type, mWebView, jsFunc);
                }
            } else if ("send_share".equals(methodName)) {
                // The answer's krId goes out as a news broadcast (handler, 333).
                new HttpRequester(mContext, handler).request(
                        ServiceRequests.appendCommonParams(js.getString("url")), 333);
            } else if ("share_by_sms".equals(methodName)) {
                // The smsto: URI has no number, so the user picks the recipient. The body is msg
                // followed by spread_url, with either one empty when missing.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", js.optString("msg") + js.optString("spread_url"));
                mContext.startActivity(intent);
            } else if (methodName.startsWith("share_by_")) {
                // WeChat 0, WeChat moments ("weixin_friend") 4, Sina Weibo 1, as the share screens
                // give them.
                int platform = "share_by_sina".equals(methodName) ? 1
                        : "share_by_weixin_friend".equals(methodName) ? 4 : 0;
                // Any share_by_ name not matched above falls to code 0. For example, share_by_qq
                // gives 0, just like share_by_weixin.
                new ShareHelper(mContext).shareText(mContext, js.optString("title"),
                        js.optString("msg") + js.optString("spread_url"), platform, null);
            } else if (methodName.equals("cancel_binding")) {
                String platformType = js.getString("type");
                String jsFunc = js.getString("jsFunc");
                int type = toPlatformCode(platformType.trim());
                // An unrecognised type name passes 999 as both the style and the platform code.
                PlatformBindDialog dialog = new PlatformBindDialog(this, mContext, type, type,
                        jsFunc);
                dialog.showAtAnchor(mWebView, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
