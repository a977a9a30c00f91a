package com.obletec.sdk.httpservice.client.api;

/** Listener a caller may leave with an HttpClient together with the next request body. */
public interface ResultListener {
}
