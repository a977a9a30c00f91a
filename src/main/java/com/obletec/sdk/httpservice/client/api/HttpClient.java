package com.obletec.sdk.httpservice.client.api;

import java.io.InputStream;
import java.util.Map;

/** One HTTP connection of the SDK: send a request, then read the status, headers and body. */
public interface HttpClient {
	int getStatusCode();

	String getHeader(String fieldName);

	InputStream getContent();

	void setConnectTimeout(int connectTimeout);

	void setSoTimeout(int soTimeout);

	void setCallback(ResultListener callback, Object parameter);

	void setHeaders(Map headers);

	boolean send(String url, RequestMethod method, boolean secureConnection);
}
