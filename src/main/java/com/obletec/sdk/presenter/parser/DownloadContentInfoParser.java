package com.obletec.sdk.presenter.parser;

import com.obletec.sdk.httpservice.transfer.JsonWrapper;
import com.obletec.sdk.presenter.model.downloadContentInfo;

import org.json.JSONException;

/** Reads a downloadContent answer: transactionId, url, size and mimeType. */
public class DownloadContentInfoParser extends JsonWrapper {

	public DownloadContentInfoParser(String json) throws JSONException {
		super(json);
	}

	public downloadContentInfo parse() throws JSONException {
		return new downloadContentInfo(getString("transactionId"), getString("url"),
				getLong("size"), getString("mimeType"));
	}
}
