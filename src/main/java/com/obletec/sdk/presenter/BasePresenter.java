/*
 * Base for presenters that turn an Action into a PresenterRequest, send it through
 * RequestDispatcher, and receive the result through a per-instance ResultCallback. The callback
 * records an auth token when the result carries one and then calls the subclass's onResult.
 * Subclasses read the response body back from a cache file named after the request. They post a
 * Message to their Handler. The static request and callback lists hold queued pairs that
 * serviceConnection replays, by index, once a RemoteService connects.
 */
package com.obletec.sdk.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.obletec.sdk.Action;
import com.obletec.sdk.httpservice.aidl.BlockParcel;
import com.obletec.sdk.httpservice.aidl.RemoteService;
import com.obletec.sdk.httpservice.aidl.ResultCallback;
import com.obletec.sdk.httpservice.core.RequestDispatcher;
import com.obletec.sdk.presenter.request.AccessTokenRequest;
import com.obletec.sdk.presenter.request.ChapterInfoRequest;
import com.obletec.sdk.presenter.request.ChapterListRequest;
import com.obletec.sdk.presenter.request.ContentInfoRequest;
import com.obletec.sdk.presenter.request.DownloadContentAckRequest;
import com.obletec.sdk.presenter.request.DownloadContentRequest;
import com.obletec.sdk.presenter.request.PresenterRequest;
import com.obletec.sdk.util.AppLogger;
import com.obletec.sdk.util.ServerConfig;
import com.obletec.sdk.util.StorageUtil;
import com.obletec.sdk.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePresenter {
    protected ResultCallback resultCallback;
    /**
     * Static, so every presenter in the process shares one connected service; null until connected
     * and after disconnect.
     */
    protected static RemoteService service;

    /**
     * requests and callbacks are parallel lists: entry i of one pairs with entry i of the other,
     * so both must be added to and cleared together.
     */
    static List requests = new ArrayList();
    static List callbacks = new ArrayList();

    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iservice) {
            AppLogger.debug("AbsPresenter", "onServiceConnected");
            service = (RemoteService) iservice;
            // Replays queued pairs in insertion order, then empties both lists so none is sent
            // twice.
            for (int i = 0; i < requests.size(); i++) {
                PresenterRequest request = (PresenterRequest) requests.get(i);
                ResultCallback resultCallback = (ResultCallback) callbacks
                        .get(i);
                service.dispatch(request, resultCallback);
            }
            requests.clear();
            callbacks.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    protected PresenterRequest request;
    protected Handler handler;
    protected Context context;
    protected String content;
    private int requestId;

    public BasePresenter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Each presenter gets its own callback, bound to this instance, so results reach the
        // presenter that executed the request.
        resultCallback = new ResultCallback() {
            @Override
            public void onResult(String callbackUrl, BlockParcel blockParcel,
                    Bundle bundle) {
                // Only an "authenticate4" result with a non-empty tokenId updates ServerConfig;
                // every result then reaches onResult.
                String requestinterface = bundle.getString("reqInterfaceName");
                if (requestinterface != null
                        && "authenticate4".equals(requestinterface)) {
                    String extraInfo = bundle.getString("tokenId");
                    if (extraInfo != null && !"".equals(extraInfo)) {
                        ServerConfig.setExtraInfo(extraInfo);
                    }

                }
                BasePresenter.this.onResult(callbackUrl, bundle);
            }
        };
    }

    /**
     * Returns null for any action without a case here.
     */
    private PresenterRequest createRequest(Action action) {
        PresenterRequest request = null;
        switch (action) {
            case getContentInfo:
                request = new ContentInfoRequest();
                break;

            case getChapterInfo:
                request = new ChapterInfoRequest();
                break;

            case getChapterList:
                request = new ChapterListRequest();
                break;

            case downloadContent:
                request = new DownloadContentRequest();
                break;

            case access_token:
                request = new AccessTokenRequest();
                break;

            case downloadContentAck:
                request = new DownloadContentAckRequest();
                break;

        }

        return request;
    }

    /**
     * Runs its steps in a fixed order: new id, new request, subclass bundle changes, id and params
     * set, the onPrepared hook, then dispatch. Subclass hooks therefore see a fully set request.
     * The returned id matches the one stored on the request.
     */
    public final int execute(Bundle bnd) {
        generateRequestId();
        PresenterRequest request = createRequest(getAction());
        // prepareBundle edits the caller's bundle in place before it becomes the request's params.
        prepareBundle(bnd);

        this.request = request;
        this.request.setRequestId(requestId);

        this.request.setParams(bnd);
        // Called after this.request is set, so overrides can cast and configure it before
        // dispatch.
        onPrepared();

        // Dispatches directly through RequestDispatcher in this process and does not go through
        // the static service field.
        RequestDispatcher.getInstance().dispatch(request, resultCallback);
        return requestId;
    }

    protected void onPrepared() {
    }

    public abstract void onResult(String callbackUrl, Bundle bnd);

    protected abstract Action getAction();

    /**
     * Subclasses override this method to add something into the parameter
     * bundle before the request is executed.
     * 
     * @param input
     *            the original bundle used to start this request.
     */
    public void prepareBundle(Bundle input) {
    }

    /**
     * Builds the cache directory, the request's simple class name, "_" plus the cache key when the
     * key is non-empty, and then ".json". No separator is added after the directory. For example,
     * with directory D and key "42", a ChapterInfoRequest gives D + "ChapterInfoRequest_42.json".
     * It returns null before execute has run.
     */
    protected String getCacheFilePath() {
        if (request == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(
                StorageUtil.getCacheDir());
        builder.append(request.getClass().getSimpleName());

        if (!StringUtils.isEmpty(request.getCacheKey())) {
            builder.append("_");
            builder.append(request.getCacheKey());
        }

        builder.append(".json");
        return builder.toString();
    }

    /**
     * Read cached content from a file whose path is supplied by
     * {@link #getCacheFilePath()}.
     * 
     * @return the cached content, or <code>null</code> if read failed.
     */
    protected String readCachedContent() {
        String filename = getCacheFilePath();

        FileInputStream fis = null;
        StringBuffer taskBuf = null;
        String taskStr = null;
        try {
            // A null path makes the File constructor throw NullPointerException, and a missing
            // file throws here; both are caught and give null.
            fis = new FileInputStream(new File(filename));
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(fis));
            taskBuf = new StringBuffer();
            String line;

            // Lines are appended without their line breaks. If reading fails midway, the text read
            // so far is returned, not null.
            while ((line = reader.readLine()) != null) {
                taskBuf.append(line);
            }

        } catch (Exception e) {
            AppLogger.error(TAG,
                    "get doc from filename error : " + e.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (taskBuf != null) {
            taskStr = taskBuf.toString();
        }

        return taskStr;
    }

    protected void generateRequestId() {
        // Gives an int from 0 to 999999, for example 0.4567891 times 1000000 gives 456789. Two
        // calls can return the same id.
        this.requestId = (int) (Math.random() * 1000000);
    }

    private static final String TAG = "AbsPresenter";
}
