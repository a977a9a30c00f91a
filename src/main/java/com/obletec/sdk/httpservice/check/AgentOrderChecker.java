/*
 * Asks a server whether an order exists for a content item, and optionally for one of its
 * chapters, then reports the answer to a Handler. check() copies the ids out of the params map and
 * starts an AsyncTask. The task sends a GET carrying the stored cookie and an optional uid header,
 * saves any cookies the response sets, and parses the JSON body with parseResult. Exactly one
 * Message goes to the handler per call, whether the request succeeds or fails.
 */
package com.obletec.sdk.httpservice.check;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.util.AppLogger;
import com.obletec.sdk.util.CookieUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentOrderChecker extends BaseCheckTask {
    
    Handler handler;
    
    Context context;
    
    /**
     * Expected to hold String values under "contentId" and, optionally, "chapterId"; check() casts
     * them to String.
     */
    HashMap params = new HashMap();
    
    String contentId = "";    
    String chapterId = "";

    public AgentOrderChecker(Context context, HashMap params, Handler handler) {
        super();
        this.params = params;
        this.handler = handler;
        this.context = context;
    }
    public void check(final String url){
        // The ids are copied into fields when check() is called, and the background task reads
        // those fields. A second check() on the same instance overwrites them.
        contentId = (String) params.get("contentId");
        chapterId = (String) params.get("chapterId");
        AppLogger.warn("[CheckAgentOrder]", "url = "   + url);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                List<NameValuePair> qparams = new LinkedList<NameValuePair>();
                
                qparams.add(new BasicNameValuePair("contentId", AgentOrderChecker.this.contentId));
                // chapterId is added only when it is non-empty. For example, contentId 12 with
                // chapterId "" gives "url?contentId=12", and with chapterId 3 gives
                // "url?contentId=12&chapterId=3".
                if(!TextUtils.isEmpty(AgentOrderChecker.this.chapterId)){
                    qparams.add(new BasicNameValuePair("chapterId", AgentOrderChecker.this.chapterId));
                }
                String formatparams = URLEncodedUtils.format(qparams, "UTF-8");
                // 拼接成一个完整的Url
                HttpGet getMethod = new HttpGet(url + "?" + formatparams);
                
                getMethod.setHeader("Cookie",
                        CookieUtil.getCookie(ObleTec.getInstance().getObleTecAppContext(), url));
                if(!TextUtils.isEmpty(ObleTec.mSDK_uid)){
        			getMethod.setHeader("Thirdparty_Uid", ObleTec.mSDK_uid);
        		}

                // httpClient, connectTimeout and soTimeout are inherited from the superclass. A
                // new client is built for each run, and the finally block shuts down its
                // connection manager.
                httpClient = new DefaultHttpClient();
                HttpParams httpparams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpparams, connectTimeout);
                HttpConnectionParams.setSoTimeout(httpparams, soTimeout);
                httpClient.setParams(httpparams);
                // 生成一个Msg用于返回消息
                Message msg = Message.obtain();
                // These defaults describe a failed call: arg1 -1 means no response arrived and obj
                // false means no order. If execute succeeds but a later step throws, arg1 keeps
                // the HTTP status and obj stays false.
                msg.arg1 = -1;
                msg.obj = false;
                Bundle data = new Bundle();
                // The queried ids are echoed in the message data, so the receiver can tell which
                // content or chapter the answer belongs to.
                data.putString("contentId", AgentOrderChecker.this.contentId);
                if(!TextUtils.isEmpty(AgentOrderChecker.this.chapterId)){
                    data.putString("chapterId", AgentOrderChecker.this.chapterId);
                }
                msg.setData(data);
                try {
                    HttpResponse response = httpClient.execute(getMethod);

                    final int resCode = response.getStatusLine().getStatusCode();
                    msg.arg1 = resCode;

                    final String result = EntityUtils.toString(response.getEntity(), "utf-8");
                    AppLogger.debug("[CheckAgentOrder]", "resCode = " + resCode);
                    AppLogger.debug("[CheckAgentOrder]", "result json = " + result);
                    // 保存Cookie
                    final List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore()
                            .getCookies();
                    // Each cookie left in the client's store is written back for this url as
                    // "name=value;path=p".
                    for (Cookie cookie : cookies) {
                        CookieUtil.setCookie(
                                context,
                                url,
                                (cookie.getName() + "=" + cookie.getValue()) + ";path="
                                        + cookie.getPath());
                    }
                    
                    msg.obj = parseResult(result);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Sending from finally guarantees one reply per check on every path. The
                    // Handler delivers the message on its own looper thread, not on this
                    // background thread.
                    handler.sendMessage(msg);
                    httpClient.getConnectionManager().shutdown();
                }
                return null;
            }
        }.execute();
    }
    
    /**
     * Reads the boolean "result" key. Unparseable JSON, a missing key or a non-boolean value all
     * yield false. For example, {"result":true} gives true and {} gives false. org.json's
     * getBoolean also accepts the strings "true" and "false".
     */
    protected Boolean parseResult(String json){
        boolean result = false;
        try {
            JSONObject jobj = new JSONObject(json);
            result = jobj.getBoolean("result");
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


}
