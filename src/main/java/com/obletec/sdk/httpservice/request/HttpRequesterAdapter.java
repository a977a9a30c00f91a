/*
 * Exposes HttpRequester through the HttpClient interface, passing each call straight to one
 * private HttpRequester instance. State such as headers, timeouts and the last response therefore
 * lives in that requester between calls.
 */
package com.obletec.sdk.httpservice.request;

import com.obletec.sdk.httpservice.client.api.HttpClient;
import com.obletec.sdk.httpservice.client.api.RequestMethod;
import com.obletec.sdk.httpservice.client.api.ResultListener;

import java.io.InputStream;
import java.util.Map;

public class HttpRequesterAdapter implements HttpClient {
	
	private HttpRequester requester;
	
	public HttpRequesterAdapter() {
		requester = new HttpRequester();
	}

	@Override
	public int getStatusCode() {
		return requester.getStatusCode();
	}

	@Override
	public String getHeader(String fieldName) {
		return requester.getHeader(fieldName);
	}
	
	@Override
	public InputStream getContent() {
		return requester.getContent();
	}

	
	@Override
	public void setConnectTimeout(int connectTimeout) {
		requester.setConnectTimeout(connectTimeout);
		
	}


	@Override
	public void setCallback(ResultListener callback, Object parameter) {
		
		requester.setCallback(callback, parameter);
		
	}


	@Override
	public void setHeaders(Map headers) {
		requester.setHeaders(headers);
		
	}

	
	/**
	 * The interface takes the url first, while HttpRequester.send takes the method first, so the
	 * first two arguments are swapped here.
	 */
	@Override
	public boolean send(String url, RequestMethod method,
			boolean secureConnection) {
		return requester.send(method, url, secureConnection);
	}
	
	@Override
	public void setSoTimeout(int soTimeout) {
		this.requester.setSoTimeout(soTimeout);
		
	}

}
