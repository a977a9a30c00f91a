package com.obletec.sdk.presenter.request;

import com.obletec.sdk.httpservice.transfer.ContentCallback;

/** Asks the server where a whole book can be downloaded. */
public class DownloadContentRequest extends PresenterRequest {
	private ContentCallback contentCallback;

	@Override
	public String getInterfaceName() {
		return "downloadContent";
	}

	public void setContentCallback(ContentCallback contentCallback) {
		this.contentCallback = contentCallback;
	}
}
