package com.obletec.sdk.presenter.request;

public class ChapterListRequest extends PresenterRequest {
	@Override
	public String getInterfaceName() {
		return "getChapterList";
	}
}
