/*
 * Dispatches calls from page script, by method name, to knowledge-feed actions. These cover
 * reading and adding local tags, opening articles, refreshing items, share prompt settings, and
 * checking whether a category is followed. Two actions issue HTTP requests whose answers come back
 * on BridgeHandler as codes 334 and 335. The follow check stores the page's callback in jsFunc so
 * that handler can call it later, and each later check overwrites it. Replies reach the page
 * through javascript: URLs. Exceptions from any call are printed and swallowed.
 */
package cn.velvinor.service.webapi.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.knowledge.ArticleOpener;
import cn.velvinor.provider.sync.FeedStore;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBridge {
    private Context mContext;
    WebView mWebView;
    Handler handler;
    /**
     * Set by judgeAttentionState and read by BridgeHandler when a 334 answer arrives. It stays
     * null until a check arrives with a function name.
     */
    String jsFunc;

    private static String jsLiteral(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * Calls ifs.bridge.ready() first, then ifs.bridge.callreturn with the escaped callback name.
     * Null arguments become empty strings.
     */
    private void callReturn(String callback, String returnValue, boolean isObject) {
        if (callback == null)
            callback = "";
        if (returnValue == null)
            returnValue = "";
        mWebView.loadUrl("javascript:ifs.bridge.ready()");
        // An object value is inserted as raw script, with each % written as %25 so it survives the
        // URL's percent-decoding. Any other value goes in as an escaped string literal.
        if (isObject) {
            mWebView.loadUrl("javascript:ifs.bridge.callreturn(" + jsLiteral(callback) + ","
                    + returnValue.replace("%", "%25") + ")");
        } else {
            mWebView.loadUrl("javascript:ifs.bridge.callreturn(" + jsLiteral(callback) + ","
                    + jsLiteral(returnValue) + ")");
        }
    }

    /**
     * Null or empty names are ignored. A name that already exists shows a toast on the UI thread
     * and is not added. The cast requires mContext to be an Activity.
     */
    private void addLocalTag(String tagName) {
        if (tagName == null || tagName.equals("")) {
            return;
        }
        FeedStore store = FeedStore.getInstance();
        if (store.hasTagNamed(tagName)) {
            ((Activity) mContext).runOnUiThread(new ToastRunnable(this));
        } else {
            store.addLocalTag(tagName);
        }
    }

    /**
     * Empty URLs send nothing. Otherwise the answer arrives on BridgeHandler as code 335, which
     * rebroadcasts its kr_id.
     */
    private void fetchKnowledge(String url) {
        if (!TextUtils.isEmpty(url)) {
            HttpRequester re = new HttpRequester(mContext, handler);
            re.request(ServiceRequests.appendCommonParams(url), 335);
        }
    }

    /**
     * Sends an in-package news broadcast with the flag dyn_news_item_num and the kr id. Null or
     * empty ids send nothing. It is used here for refreshes and by BridgeHandler for 335 answers.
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
     * First broadcasts update_news_tag. Then it returns recent shares to the callback as an object
     * of the form {"tagsArray":[{id,name,udate,cdate,type},...]}. No rows still returns an empty
     * array, and a JSON error sends no reply.
     */
    private void fillKnowledgeTags(final String callback) {
        Cursor cursor = null;
        Intent intentdyn = new Intent();
        intentdyn.setPackage(mContext.getPackageName());
        intentdyn.setAction("android.intent.action.news_action");
        Bundle mBundle = new Bundle();
        mBundle.putString("flag", "update_news_tag");
        intentdyn.putExtras(mBundle);
        mContext.sendBroadcast(intentdyn);
        try {
            FeedStore store = FeedStore.getInstance();
            cursor = store.queryRecentShares();
            JSONObject wrapper;
            JSONArray jsonArray = new JSONArray();
            wrapper = new JSONObject();
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", cursor.getString(cursor.getColumnIndex("id")));
                jsonObject.put("name", cursor.getString(cursor.getColumnIndex("name")));
                jsonObject.put("udate", cursor.getString(cursor.getColumnIndex("udate")));
                jsonObject.put("cdate", cursor.getString(cursor.getColumnIndex("cdate")));
                jsonObject.put("type", cursor.getString(cursor.getColumnIndex("type")));
                jsonArray.put(jsonObject);
            }
            wrapper.put("tagsArray", jsonArray);
            callReturn(callback, wrapper.toString(), true);
        } catch (JSONException e) {
        } finally {
            // The cursor is closed whether or not building the reply failed.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * The fields are read in order, so a missing name throws before jsFunc is read. That leaves
     * func null, and nothing is sent. With both present, a missing url answers at once with
     * 'false'. Otherwise the url is fetched and BridgeHandler answers from the 334 reply.
     */
    private void judgeAttentionState(JSONObject object) {
        if (object != null) {
            String sortName = null;
            String url = null;
            String func = null;
            try {
                sortName = object.getString("name");
                url = object.optString("url");
                func = object.getString("jsFunc");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(func)) {
                // Stored before the request goes out, so the handler can find the callback when
                // the answer comes back.
                jsFunc = func;
                if (!TextUtils.isEmpty(sortName)) {
                    if (TextUtils.isEmpty(url)) {
                        mWebView.loadUrl("javascript:" + jsFunc + "(" + jsLiteral(sortName)
                                + ",'false')");
                    } else {
                        HttpRequester re = new HttpRequester(mContext, handler);
                        re.request(ServiceRequests.appendCommonParams(url), 334);
                    }
                }
            }
        }
    }

    /**
     * Broadcasts action_rss_reader_get_data within this app's package; a refresh sends it right
     * after the item broadcast.
     */
    private void requestRssData() {
        Intent intentToRss = new Intent("action_rss_reader_get_data");
        intentToRss.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intentToRss);
    }

    public WebViewBridge(WebView webview) {
        handler = new BridgeHandler(this);
        mContext = webview.getContext();
        mWebView = webview;
    }

    public void handleCall(final String methodName, JSONObject js, String callback) {

        try {
            if ("fill_knowledge_tag".equals(methodName)) {
                fillKnowledgeTags(callback);
            } else if ("add_knowledge_local_tag".equals(methodName)) {
                String tagName = js.getString("tagName");
                addLocalTag(tagName);
            } else if ("get_knowledge_data_item".equals(methodName)) {

                // Every share field is read with getString, so a missing one throws and the
                // article is not opened.
                String epubUrl = js.getString("epubUrl");
                String id = js.getString("id");
                ArticleOpener opener = new ArticleOpener(mContext);
                opener.setShareInfo(js.getString("comments"), js.getString("share"),
                        js.getString("collection"), js.getString("commentsStr"),
                        js.getString("shareStr"), js.getString("collectionStr"),
                        js.getString("score"), id);
                opener.openArticle(epubUrl);
            } else if ("refreshKnowledgeItem".equals(methodName)) {
                String id = js.getString("id");
                broadcastKnowledgeUpdate(id);
                requestRssData();
            }
            // 分享 接收js判定是否关注
            else if ("judge_knowledge_tag_attention_state".equals(methodName)) {
                judgeAttentionState(js);
            }
            else if ("knowledge_share_isPrompt".equals(methodName)) {
                String jsFunc = js.getString("jsFunction");
                // The prompt flag defaults to false, and knowledge_share_close_prompt sets it to
                // true.
                boolean shareIsPrompt = ReadingJoyApp.iydSysConfig.getBoolean(
                        "knowledgeShareIsPrompt", false);
                mWebView.loadUrl("javascript:" + jsFunc + "('" + shareIsPrompt + "')");
            } else if ("knowledge_share_close_prompt".equals(methodName)) {
                ReadingJoyApp.iydSysConfig.putBoolean("knowledgeShareIsPrompt", true);
            } else if ("knowledge_share_platform".equals(methodName)) {
                String jsFunc = js.getString("jsFunction");
                String selectedPlatform = ReadingJoyApp.iydSysConfig.getString(
                        "shareSelectedPlatform", "");
                // With no saved platform, the default empty string reaches the page as ''.
                mWebView.loadUrl("javascript:" + jsFunc + "(" + jsLiteral(selectedPlatform) + ")");
            } else if ("knowledge_share_selected_platform".equals(methodName)) {
                String selectedPlatform = js.getString("platform");
                ReadingJoyApp.iydSysConfig.putString("shareSelectedPlatform", selectedPlatform);
            } else if ("recommend_knowledge_item".equals(methodName)) {
                String url = js.getString("url");
                fetchKnowledge(url);
            } else if (methodName.equals("abolish_attention")) {
                FeedStore store = FeedStore.getInstance();
                // Clears posts and sends nothing back to the page.
                store.clearPosts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
