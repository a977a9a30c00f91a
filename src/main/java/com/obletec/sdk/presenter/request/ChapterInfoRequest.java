package com.obletec.sdk.presenter.request;

public class ChapterInfoRequest extends PresenterRequest {
	@Override
	public String getInterfaceName() {
		return "getChapterInfo";
	}
}
