/*
 * Presenter for the download-content action. Before dispatch it hands its ContentCallback to the
 * request. On result code 0 with non-empty cached content, it copies the transaction id, URL, size
 * and MIME type into the bundle. It starts a ParseThread only when the incoming bundle's
 * DownloadData has a non-zero dataPosition. It then posts a message with what 20.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.Action;
import com.obletec.sdk.download.data.DownloadData;
import com.obletec.sdk.httpservice.transfer.ContentCallback;
import com.obletec.sdk.localbook.ParseThread;
import com.obletec.sdk.presenter.model.downloadContentInfo;
import com.obletec.sdk.presenter.parser.DownloadContentInfoParser;
import com.obletec.sdk.presenter.request.DownloadContentRequest;

import org.json.JSONException;

public class DownloadContentPresenter extends BasePresenter {

    private ContentCallback callback;
    protected final String tag = "DownloadContentPresenter";

    public DownloadContentPresenter(Context context, Handler handler, ContentCallback callback) {
        super(context, handler);
        this.callback = callback;
    }

    /**
     * Exceptions thrown while creating or starting the thread are printed, not passed on, so the
     * result message is still sent.
     */
    private void startDownload(String filename, String resourceURL, String fileType) {
        try {
            ParseThread thread = new ParseThread(filename, resourceURL, fileType, 2);
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPrepared() {
        // The instanceof check skips the callback for any request type other than
        // DownloadContentRequest.
        if (request instanceof DownloadContentRequest) {
            ((DownloadContentRequest) request).setContentCallback(callback);
        }
    }

    @Override
    public void onResult(String callbackUrl, Bundle bnd) {
        Message msg = Message.obtain();
        int result = -1;
        // Gives 0 only for a callbackUrl such as "0"; empty or non-numeric text gives -1.
        if (!TextUtils.isEmpty(callbackUrl)) {
            try {
                result = Integer.parseInt(callbackUrl);
            } catch (final NumberFormatException e) {
                result = -1;
            }
        }

        // The message gets a copy, but DownloadData below is read from the original bnd.
        Bundle bundle = bnd == null ? new Bundle() : (Bundle) bnd.clone();

        content = readCachedContent();
        if (!TextUtils.isEmpty(content)) {
            switch (result) {
                case 0:
                    try {
                        // If parsing throws, none of the four download fields are added and no
                        // download starts.
                        downloadContentInfo downloadContentInfo = new DownloadContentInfoParser(
                                content).parse();
                        bundle.putString("transactionId", downloadContentInfo.getTransactionId());
                        bundle.putString("downloadUrl", downloadContentInfo.getUrl());

                        bundle.putLong("size", downloadContentInfo.getSize());
                        bundle.putString("mimeType", downloadContentInfo.getMimeType());

                        DownloadData downloadData = null;
                        // A null bnd means no DownloadData, so no download starts.
                        if (bnd != null) {
                            downloadData = (DownloadData) bnd.getSerializable("downloadData");
                        }
                        // A dataPosition of 0 skips the download, while any other value, negative
                        // ones included, starts it.
                        if (downloadData != null && downloadData.dataPosition != 0) {
                            // fileType is passed as its decimal text, for example 3 becomes "3".
                            startDownload(downloadData.fileName, downloadData.resourceUrl,
                                    String.valueOf(downloadData.fileType));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        msg.setData(bundle);
        msg.arg1 = result;
        msg.what = 20;
        handler.sendMessage(msg);
    }

    @Override
    protected Action getAction() {
        return Action.downloadContent;
    }
}
