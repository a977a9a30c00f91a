package com.obletec.sdk.httpservice.aidl;

import com.obletec.sdk.presenter.request.PresenterRequest;

/** What a client bound to MainService may ask: run a request and answer through the callback. */
public interface RemoteService {
	void dispatch(PresenterRequest request, ResultCallback resultCallback);
}
