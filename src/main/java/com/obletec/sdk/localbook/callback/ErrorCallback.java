package com.obletec.sdk.localbook.callback;

public interface ErrorCallback {
	void handleError(int code);
}
