package com.obletec.sdk.httpservice.transfer;

/** The app's listener for a whole-book download that DownloadContentPresenter hands to its request. */
public interface ContentCallback {
}
