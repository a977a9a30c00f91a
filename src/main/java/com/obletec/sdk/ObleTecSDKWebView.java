package com.obletec.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>File: ObleTecSDKWebView.java</p>
 * <p>Title: 重写WebView 为了在url请求时将Thirdparty_Uid附在请求中</p>
 * 
 */
public class ObleTecSDKWebView extends WebView
{

	public ObleTecSDKWebView(Context context)
	{
		super(context);
	}

	public ObleTecSDKWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ObleTecSDKWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ObleTecSDKWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing)
	{
		super(context, attrs, defStyle, privateBrowsing);
	}
	
	

	private Map getAdditionalHttpHeaders(Map map) 
	{  
		if(map == null)
			map = new HashMap();
		
		if(!map.containsKey("Thirdparty_Uid") && !TextUtils.isEmpty(ObleTec.mSDK_uid))
		{
			map.put("Thirdparty_Uid", ObleTec.mSDK_uid);
		}
		return map;
	} 
	
	@Override
	public void loadUrl(String url) 
	{
		loadUrl(url, null);
	}
	
	
	@Override
	public void loadUrl(String url, Map map)
	{
		super.loadUrl(url, getAdditionalHttpHeaders(map));
	}
	
	@Override
	public void postUrl(String url, byte[] postData)
	{
		String postStr = new String(postData);
		if(!postStr.contains("Thirdparty_Uid") && !TextUtils.isEmpty(ObleTec.mSDK_uid))
		{
			postStr += "&Thirdparty_Uid=" + ObleTec.mSDK_uid;
		}
		try {  
			postData = postStr.getBytes("UTF-8");  
		} catch (UnsupportedEncodingException e) {  
			e.printStackTrace();  
		} 
		super.postUrl(url, postData);
	}

}
