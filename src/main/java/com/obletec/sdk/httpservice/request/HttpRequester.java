/*
 * Sends HTTP GET and POST requests through one long-lived DefaultHttpClient and keeps the last
 * response for later reading. send() records the method, builds a fresh HttpGet or HttpPost for
 * the url, and runs sendGet or sendPost. Those apply timeouts and headers, attach the body for
 * POST, and try up to three times. send() then calls reset(), which clears the headers, body and
 * host, while the timeouts stay set. Callers must therefore set headers and body before each send,
 * and read getStatusCode, getHeader or getContent afterwards.
 */
package com.obletec.sdk.httpservice.request;

import android.net.Uri;

import com.obletec.sdk.httpservice.core.ProxyHelper;
import com.obletec.sdk.httpservice.client.api.RequestMethod;
import com.obletec.sdk.httpservice.client.api.ResultListener;
import com.obletec.sdk.httpservice.network.NetworkManager;
import com.obletec.sdk.httpservice.network.NetworkType;
import com.obletec.sdk.util.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequester {
	
	private String host;
	private int port;
	
	private HttpHost httpHost;
	
	private boolean secure;
	
	private Uri uri;
	
	private RequestMethod method;
	
	/**
	 * Zero means unset; initParams then falls back to 12000 ms.
	 */
	private int connectTimeout = 0;
	private int soTimeout = 0;
	
	private ResultListener callback;
	
	private Map headers;
	
	private Object body;
	
	private HttpParams params;
	
	private HttpGet getRequest;
	
	private HttpPost postRequest;
	
	private HttpResponse response;
	
	
	/**
	 * This one client is reused for every send, and each send replaces its params.
	 */
	private DefaultHttpClient httpClient = new DefaultHttpClient();
	
	private NetworkType requestConfig;
	
    public HttpRequester() {
    	super();
	}

    /**
     * 说明：打印request
     * @param tag
     * @param request
     */
	public static void logRequest(String tag, HttpRequest request) {
        AppLogger.info(tag, "Print Reques ###");
		
        // 打印请求行
        AppLogger.info(tag, "Print Reques RequestLine_Method : " + request.getRequestLine().getMethod());
        AppLogger.info(tag, "Print Reques RequestLine_Uri : " + request.getRequestLine().getUri());
        
        // 打印头域
        Header[] header = request.getAllHeaders();
        for (int i = 0; i < header.length; i++) {
        	AppLogger.info(tag, "Print Reques header Name : " + header[i].getName() + " : " + header[i].getValue());
		}
        // 打印protocol版本
        AppLogger.info(tag, "Print Reques ProtocolVersion : " + request.getProtocolVersion());
        
        // 打印参数
        HttpParams params = request.getParams();
        if(null != params) {
	        HttpHost httpHost = (HttpHost) params.getParameter(ConnRoutePNames.DEFAULT_PROXY);
	        InetAddress localaddress = ConnRouteParams.getLocalAddress(params);
	        AppLogger.info(tag, "Print Reques " + ConnRoutePNames.DEFAULT_PROXY + " : " + (httpHost == null ? "none" : httpHost.toHostString()));
	        AppLogger.info(tag, "Print Reques " + ConnRoutePNames.LOCAL_ADDRESS + " : " + (localaddress == null ? "none" : localaddress.toString()));
        }

        AppLogger.info(tag, "###");
	}
	
    /**
     * 说明：打印response 
     * @param tag
     * @param response
     */
    public static void logResponse(String tag, HttpResponse response) {
        AppLogger.warn(tag, "Print response ###");
    	
    	// Everything is inside try, so a failure while logging is reported and cannot abort the
    	// send that called it.
    	try {
    	
	        // 打印头域
	        Header[] header = response.getAllHeaders();
	        for (int i = 0; i < header.length; i++) {
	        	AppLogger.warn(tag, "Print response header Name : " + header[i].getName() + " : " + header[i].getValue());
			}
	        // 打印protocol版本
	        AppLogger.warn(tag, "Print response ProtocolVersion : " + response.getProtocolVersion());
	        
	        // 打印参数
	        HttpParams params = response.getParams();
	        if(null != params) {
		        HttpHost httpHost = (HttpHost) params.getParameter(ConnRoutePNames.DEFAULT_PROXY);
		        InetAddress localaddress = ConnRouteParams.getLocalAddress(params);
		        AppLogger.warn(tag, "Print response " + ConnRoutePNames.DEFAULT_PROXY + " : " + (httpHost == null ? "none" : httpHost.toHostString()));
		        AppLogger.warn(tag, "Print response " + ConnRoutePNames.LOCAL_ADDRESS + " : " + (localaddress == null ? "none" : localaddress.toString()));
	        }
	        // 状态行信息
	        AppLogger.warn(tag, "Print response StatusLine : " + response.getStatusLine().toString());
    	} catch (Exception e) {
    		e.printStackTrace();
    		AppLogger.error(tag, "Print response error.");
    	}

        
        AppLogger.warn(tag, "###");
	}
	
	/**
	 * Adds every entry, with keys and values cast to String, to the request that matches the
	 * current method field. Any other method adds nothing.
	 */
	private void addHeaders(Map headers) {
		Set set = headers.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();

			String value = (String) headers.get(key);
			
			switch (method) {
			case HTTP_GET:
				getRequest.addHeader(key, value);
				break;
			case HTTP_POST:
				postRequest.addHeader(key, value);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 在这里设置一些HTTP头域。
	 */
	private void applyGetHeaders() {
		if(null != headers) {
			addHeaders(headers);
		}
		
	}

	private void applyPostHeaders() {
		if(null != headers) {
			addHeaders(headers);
		}
	
	}
	
	/**
	 * Body text is converted with the platform default charset. A null body leaves the POST
	 * without an entity.
	 */
	private void setRequestBody() {
		if (null != body) {
			AppLogger.error("CM_ClientManager", body.toString());
			byte[] bodyBytes = body.toString().getBytes();
			ByteArrayEntity requestEntity = new ByteArrayEntity(bodyBytes);
			postRequest.setEntity(requestEntity);
		}
	}
	
	/**
	 * With no host set, the default host from ProxyHelper on port 80 is used; otherwise host and
	 * port are taken as stored.
	 */
	private void initHost() {
		if(null == host) {
			httpHost = new HttpHost(ProxyHelper.getDefaultHost(), 80);
		} else {
			httpHost = new HttpHost(host, port);
		}

	}
	
	private void applyRequestHeaders() {
		switch (method) {
		case HTTP_GET:
			applyGetHeaders();
			break;
		case HTTP_POST:
			applyPostHeaders();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each timeout uses its stored value when non-zero and 12000 ms otherwise. For example,
	 * setConnectTimeout(5000) with soTimeout 0 gives a 5000 ms connect timeout and a 12000 ms
	 * socket timeout.
	 */
	private void initParams() {
		params = new BasicHttpParams();
		if (this.connectTimeout != 0) 
		{
			HttpConnectionParams.setConnectionTimeout(params, this.connectTimeout);
		}
		else
		{
			HttpConnectionParams.setConnectionTimeout(params, 12000);
		}
		if (this.soTimeout != 0) 
		{
			HttpConnectionParams.setSoTimeout(params, this.soTimeout);
		}
		else
		{
			HttpConnectionParams.setSoTimeout(params, 12000);
		}
		httpClient.setParams(params);
	}
	
	/**
	 * Timeouts and the callback are kept, so they carry over to the next send.
	 */
	private void reset() {
		headers = null;
		body = null;
		
		// 还原host
		host = null;
		port = 0;
	}
	
	public String getHeader(String fieldName) {
		// Returns the value of the first header with that name from the last response, or null if
		// there is no response or no such header.
		if(response != null && response.getFirstHeader(fieldName) != null)
		{
			return response.getFirstHeader(fieldName).getValue();
		}
		else
		{
			return null;
		}
	}
	
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	
	public void setCallback(ResultListener callback, Object parameter) {
		this.callback = callback;
		this.body = parameter;
	}
	
	public void setHeaders(Map headers) {
		this.headers = headers;
	}
	
	/**
	 * Relies on send() having set method and built getRequest. execute returns up to three times.
	 * An UnknownHostException ends the loop without retry. Protocol, I/O and null-pointer failures
	 * wait 6 s and try again. sign becomes true once execute returns, whatever the status code.
	 */
	public boolean sendGet() {
		boolean sign = false;
	
		initParams();
		applyRequestHeaders();
		
		for (int i = 0; i < 3; i++) {
			boolean needRepet = false;
			try {
				if (getRequest == null)
				{
					AppLogger.debug("CM_ClientManager", "mHttpGet is NULL " + Thread.currentThread().getName());
				}
				AppLogger.debug("CM_ClientManager", "Send Request of the thread is " + Thread.currentThread().getName());
				logRequest("newnet", getRequest);
				response = httpClient.execute(getRequest);
				sign = true;
				logResponse("newnet", response);
				needRepet = false;
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e){
				e.printStackTrace();
				AppLogger.error("CM_ClientManager", "sendGetRequest method exception message is " + e.toString());
				needRepet = true;
			} catch (IOException e){
				e.printStackTrace();
				AppLogger.error("CM_ClientManager", "sendGetRequest method exception message is " + e.toString());
				needRepet = true;
			} catch (NullPointerException e){
				e.printStackTrace();
				needRepet = true;
			}
			if (needRepet) {
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
		}
		return sign;
	}
	
	
	public boolean send(RequestMethod method, String url, boolean secureConnection) {
		AppLogger.error("CM_ClientManager", "request url = " + url);

		boolean sign = false;	
		
		// requestConfig, secure and uri are recorded here; the request itself is built from the
		// url string.
		uri = Uri.parse(url);
		requestConfig = NetworkManager.getNetworkType();
		this.secure = secureConnection;
		this.method = method;
		initHost();
		// Clearing the old response means a send that never gets a response reports status 0 and
		// null content, not the previous result.
		if (response != null)
		{
			response = null;
		}
		
		switch (this.method) {
		case HTTP_GET: {
			//重设uri
			if (null != getRequest) {
				// An earlier request still held is aborted, unless it is already aborted, before a
				// new object replaces it.
				if (!getRequest.isAborted()) {
					getRequest.abort();
					getRequest.setURI(URI.create(url));
				}
			}
			getRequest = new HttpGet(url);
			sign = sendGet();
			break;
		}
		case HTTP_POST: {
			//重设uri
			if (null != postRequest) {
				if (!postRequest.isAborted()) {
					postRequest.abort();
					postRequest.setURI(URI.create(url));
				}
			}
			postRequest = new HttpPost(url);
			sign = sendPost();
			break;
		}
		default:
			break;
		}
		// Runs after both branches, so headers and body set for this send are not reused by the
		// next one.
		reset();
		return sign;

	}
	
	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}
	
	/**
	 * Follows the same three-attempt loop as sendGet, with the same 6 s wait on protocol, I/O and
	 * null-pointer failures and no retry on UnknownHostException.
	 */
	public boolean sendPost() {
		boolean sign = false;
		initParams();
		applyRequestHeaders();

		setRequestBody();
		// a failed attempt sets the body again before the next one
		boolean needRepet = false;
		for (int i = 0; i < 3; i++) {
			try {
				if (needRepet) {
					setRequestBody();
					needRepet = false;
				}
				logRequest("newnet", postRequest);
				response = httpClient.execute(postRequest);
				sign = true;
				logResponse("newnet", response);
				AppLogger.error("CM_ClientManager", "send request success"); 
				needRepet = false;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				needRepet = false;
			} catch (ClientProtocolException e){
				e.printStackTrace();
				AppLogger.error("CM_ClientManager", "sendPostRequest method exception message is " + e.toString());
				needRepet = true;
			} catch (IOException e){
				e.printStackTrace();
				AppLogger.error("CM_ClientManager", "sendPostRequest method exception message is " + e.toString());
				needRepet = true;
			} catch (NullPointerException e){
				e.printStackTrace();
				needRepet = true;
			}
			if (needRepet) {
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
		}
		return sign;
	}
	
	/**
	 * Returns the entity stream of the last response, or null when there is none or the entity
	 * cannot be opened. A streamed entity can usually be read only once.
	 */
	public InputStream getContent() {
		InputStream content = null;
		if(response != null)
		{
			try {
				content = response.getEntity().getContent();
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
		}
		return content;
	}
	
	public int getStatusCode() {
		// Returns 0 when no response is held, for example before any send or after every attempt
		// failed.
		return (response != null) ? response.getStatusLine().getStatusCode() : 0;
	} 

}
