package com.obletec.sdk.httpservice.check;

import org.apache.http.impl.client.DefaultHttpClient;

/** What the server checks share: their client and its timeouts. */
public class BaseCheckTask {
	protected DefaultHttpClient httpClient;
	protected int connectTimeout = 12000;
	protected int soTimeout = 12000;
}
