package com.obletec.sdk.presenter.request;

public class ContentInfoRequest extends PresenterRequest {
	@Override
	public String getInterfaceName() {
		return "getContentInfo";
	}
}
