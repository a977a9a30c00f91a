package com.obletec.sdk.httpservice.client.api;

public enum RequestMethod {
	HTTP_GET,
	HTTP_POST
}
