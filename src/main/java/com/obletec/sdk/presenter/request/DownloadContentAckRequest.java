package com.obletec.sdk.presenter.request;

public class DownloadContentAckRequest extends PresenterRequest {
	@Override
	public String getInterfaceName() {
		return "downloadContentAck";
	}
}
