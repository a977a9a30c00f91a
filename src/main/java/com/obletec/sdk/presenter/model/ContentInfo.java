package com.obletec.sdk.presenter.model;

import java.io.Serializable;

/** A book on the server, as far as getContentInfo tells: whether it may be downloaded. */
public class ContentInfo implements Serializable {
	private boolean canDownload;

	public ContentInfo(boolean canDownload) {
		this.canDownload = canDownload;
	}

	public boolean isCanDownload() {
		return canDownload;
	}
}
