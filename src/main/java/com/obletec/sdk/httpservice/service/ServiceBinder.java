/*
 * In-process Binder that exposes RemoteService by passing every dispatch straight to the
 * RequestDispatcher singleton, together with the caller's callback.
 */
package com.obletec.sdk.httpservice.service;

import android.os.Binder;

import com.obletec.sdk.httpservice.aidl.RemoteService;
import com.obletec.sdk.httpservice.aidl.ResultCallback;
import com.obletec.sdk.httpservice.core.RequestDispatcher;
import com.obletec.sdk.presenter.request.PresenterRequest;

class ServiceBinder extends Binder implements RemoteService {
    final MainService service;

    ServiceBinder(MainService service) {
        this.service = service;
    }

    @Override
    public void dispatch(PresenterRequest request, ResultCallback resultCallback) {
        // The stored service reference is not used here; routing depends only on
        // RequestDispatcher.
        RequestDispatcher.getInstance().dispatch(request, resultCallback);
    }
}
