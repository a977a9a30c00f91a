package com.obletec.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.sdk.util.AppLogger;

/**
 * WebViewClient
 *
 */
public class ObleTecSDKWebViewClient {
	ObleTecSDKWebViewClient mInstance;
	
	private static final String TAG = "ObleTecSDKWebViewClient";
	private Context mContext;
	private WebViewClient mWebViewClient;
	
	public ObleTecSDKWebViewClient(Context cxt) {
		mContext = cxt;	
		// 将系统回调转发给本对象的同名方法
		mWebViewClient = new WebViewClient(){
			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				mInstance.doUpdateVisitedHistory(view, url, isReload);
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				mInstance.onFormResubmission(view, dontResend, resend);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				mInstance.onLoadResource(view, url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mInstance.onPageFinished(view, url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mInstance.onPageStarted(view, url, favicon);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mInstance.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				
				mInstance.onReceivedHttpAuthRequest(view, handler, host, realm);
			}

			@Override
			public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
				mInstance.onReceivedLoginRequest(view, realm, account, args);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				mInstance.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				mInstance.onScaleChanged(view, oldScale, newScale);
			}

			@Override
			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
				mInstance.onUnhandledKeyEvent(view, event);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return mInstance.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return mInstance.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				AppLogger.debug(TAG, "url = " + url);											
				return mInstance.shouldOverrideUrlLoading(view, url);
			}
		};
		mInstance = this;
	}
	
	/**
	 * 返回webviewclient
	 * */
	WebViewClient getWebViewClient() {
		return mWebViewClient;
	}
	

	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
	}

	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		
	}

	public void onLoadResource(WebView view, String url) {

	}

	public void onPageFinished(WebView view, String url) {

	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {

	}

	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		
	}

	public void onReceivedHttpAuthRequest(WebView view,
            HttpAuthHandler handler, String host, String realm) {
		handler.cancel();
		
	}

	public void onReceivedLoginRequest(WebView view, String realm,
            String account, String args) {
		
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel();
		
	}

	public void onScaleChanged(WebView view, float oldScale, float newScale){
		
	}

	@SuppressLint("NewApi")
	public void onUnhandledKeyEvent(WebView view, KeyEvent event){
		
	}

	@SuppressLint("NewApi")
	public WebResourceResponse shouldInterceptRequest(WebView view,
			String url) {
		return null;
	}

	@SuppressLint("NewApi")
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return false;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

}
