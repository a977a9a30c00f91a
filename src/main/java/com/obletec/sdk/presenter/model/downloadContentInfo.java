package com.obletec.sdk.presenter.model;

/** The server's answer to downloadContent: where the book file is and what it is. */
public class downloadContentInfo {
	private String transactionId;
	private String url;
	private long size;
	private String mimeType;

	public downloadContentInfo(String transactionId, String url, long size, String mimeType) {
		this.transactionId = transactionId;
		this.url = url;
		this.size = size;
		this.mimeType = mimeType;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getUrl() {
		return url;
	}

	public long getSize() {
		return size;
	}

	public String getMimeType() {
		return mimeType;
	}
}
