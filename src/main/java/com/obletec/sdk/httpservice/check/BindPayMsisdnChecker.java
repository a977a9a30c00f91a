/*
 * Asks a server whether a payment number is bound and sends the outcome to a Handler as a Bundle.
 * check() starts an AsyncTask that turns every entry of the params map into a query parameter and
 * sends a GET with the stored cookie and an optional uid header. It then keeps the first response
 * cookie and converts the JSON body with parseResult. The finally block always sends one Message,
 * with arg1 holding the HTTP status or -1.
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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

public class BindPayMsisdnChecker extends BaseCheckTask {
	
	/**
	 * Keys and values must be Strings, because the query builder casts both.
	 */
	HashMap params = new HashMap();
	
	Handler handler;
	
	Context context;
	

	public BindPayMsisdnChecker(Context context,HashMap params, Handler handler) {
		super();
		this.params = params;
		this.handler = handler;
		this.context = context;
	}

	public void check(final String url){
        AppLogger.warn("[CheckBindPayMsisdn]", "url = " + url);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... v) {
                List<NameValuePair> qparams = new LinkedList<NameValuePair>();
                // Every map entry becomes a query pair in HashMap iteration order, which need not
                // match insertion order. For example, {userId=7} gives "url?userId=7".
                for(Iterator it = params.entrySet().iterator(); it.hasNext();){
                    Map.Entry entity = (Map.Entry) it.next();
                    qparams.add(new BasicNameValuePair((String) entity.getKey(), (String) entity.getValue()));
                }
                String formatparams = URLEncodedUtils.format(qparams, "UTF-8");
                //拼接成一个完整的Url
                HttpGet getMethod = new HttpGet(url + "?" + formatparams);
                
                getMethod.setHeader("Cookie",
                        CookieUtil.getCookie(ObleTec.getInstance().getObleTecAppContext(), url));
            // The uid header is added only when the uid is non-empty.
            if(!TextUtils.isEmpty(ObleTec.mSDK_uid))
    			getMethod.setHeader("Thirdparty_Uid", ObleTec.mSDK_uid);

                httpClient = new DefaultHttpClient();
                HttpParams httpparams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpparams, connectTimeout);
                HttpConnectionParams.setSoTimeout(httpparams, soTimeout);
                httpClient.setParams(httpparams);
                //生成一个Msg用于返回消息
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                // arg1 stays -1 if execute throws; otherwise it becomes the HTTP status code, even
                // when the body later fails to parse.
                msg.arg1 = -1;//判断资源状态
                try{
                HttpResponse response = httpClient.execute(getMethod);

                final int resCode = response.getStatusLine().getStatusCode();
                msg.arg1 = resCode;
                
                final String result = EntityUtils.toString(response.getEntity(), "utf-8");
                AppLogger.debug("[CheckBindPayMsisdn]", "resCode = " + resCode);
                AppLogger.debug("[CheckBindPayMsisdn]", "result json = " + result);
                //保存Cookie    
                final List<Cookie> cookies = ((AbstractHttpClient)httpClient).getCookieStore().getCookies();
                // Only the first cookie is kept, as name=value, without path.
                if(cookies.size()>0){  
                    CookieUtil.setCookie(context,url,cookies.get(0).getName() + "=" + cookies.get(0).getValue());
                }
                // On success the parsed Bundle replaces the empty one. If anything throws before
                // this line, the catch blocks put resultCode -1 into the empty Bundle instead.
                data = parseResult(result);
                } catch (IOException e) {
                    data.putLong("resultCode", -1);
                    e.printStackTrace();
                } catch (Exception e) {
                	data.putLong("resultCode", -1);
                    e.printStackTrace();
                }finally {
                	//放入Msg并发送回Handler
                    msg.setData(data);
                    // The message carries whichever Bundle is current at this point, so the
                    // handler always receives a resultCode key.
                    handler.sendMessage(msg);
                    httpClient.getConnectionManager().shutdown();
                }
                return null;
            }
        }.execute();
        
	}
	
	/**
	 * Builds the reply Bundle from the JSON. resultCode is always copied, isBind only when
	 * resultCode is 200, and payMsisdn only when isBind is true. For example,
	 * {"resultCode":200,"isBind":true,"payMsisdn":12345} yields all three keys, while
	 * {"resultCode":500} yields only resultCode 500.
	 */
	protected Bundle parseResult(String json){
		Bundle data = new Bundle();
        try {
            JSONObject jobj = new JSONObject(json);
            int code = jobj.getInt("resultCode");
            data.putInt("resultCode", code);
            if(code == 200){
                boolean result = jobj.getBoolean("isBind");
                data.putBoolean("isBind",result);
                if(result)
                	data.putLong("payMsisdn",jobj.getLong("payMsisdn"));
            }
        } catch (JSONException e) {
           
        	// Replaces any resultCode already stored. For example, resultCode 200 with a missing
        	// isBind ends with resultCode -1 and no isBind key.
        	data.putLong("resultCode", -1);
            e.printStackTrace();
        }
        return data;
    }
}
