/*
 * Interprets a JSON message that holds an apiName and a params object. For native_call with
 * appFunc reload_specified_webview, it flags each entry of data.urlArray for refresh in the page
 * state cache and sends a reload broadcast. For viewTo with screenId normal, it passes the params
 * as jsonInfo to a new CustomClientToWeb activity. Any parse or lookup error is caught and
 * printed, and the rest of the message is left unprocessed.
 */
package cn.velvinor.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.velvinor.webview.CustomClientToWeb;
import cn.velvinor.webview.WebPageStateCache;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewJsBridge {

	private String mType;
	private String jsonText;
	private Context mContext;

	public WebViewJsBridge(String type, String json, Context ctx) {
		mType = type;
		jsonText = json;
		mContext = ctx;
	}

	/**
	 * Sends one reload broadcast per array entry, each one after that entry's refresh flag is set.
	 * An entry without a url ends the loop, and earlier entries keep their flags.
	 */
	private void reloadWebViews(JSONArray urlArray) {
		try {
			if (urlArray != null) {
				for (int i = 0; i < urlArray.length(); i++) {
					JSONObject urlObj = (JSONObject) urlArray.get(i);
					String url = urlObj.getString("url");
					WebPageStateCache.getInstance().setRefreshFlag(url, true);
					// For one fixed collection page URL only, a synKnowledgeFav value is also
					// stored next to the refresh flag.
					if ("http://s.bookstore.example/mobile/reader/bs/knowledge/collect".equals(url)) {
						WebPageStateCache.getInstance().putValue(url,"synKnowledgeFav","true" );
					}
					Intent intent = new Intent();
					intent.setAction("com.velvinor.readingjoy.reload_webview");
					mContext.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleApiCall() {
		// Null or empty text is ignored without parsing.
		if (!TextUtils.isEmpty(jsonText)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonText);
				String apiName = jsonObject.getString("apiName");
				JSONObject paramsObject = jsonObject.getJSONObject("params");
				if ("native_call".equals(apiName) && paramsObject != null) {					
					String appFunc = paramsObject.getString("appFunc");
					if (appFunc.equals("reload_specified_webview"))
					{
						JSONObject dataObj = paramsObject.getJSONObject("data");
						JSONArray urlArray = dataObj.getJSONArray("urlArray");
						reloadWebViews(urlArray);
					}
				}else if("viewTo".contentEquals(apiName) && paramsObject != null){
					String screenId = paramsObject.getString("screenId");
					if(screenId.contentEquals("normal")){
						Intent intent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("jsonInfo", paramsObject.toString());
						intent.putExtras(mBundle);
						intent.setClass(mContext, CustomClientToWeb.class);
						mContext.startActivity(intent);
						
						String screenDel = paramsObject.getString("screenDel");
					}
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
