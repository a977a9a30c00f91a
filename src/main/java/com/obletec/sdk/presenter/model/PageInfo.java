package com.obletec.sdk.presenter.model;

import java.io.Serializable;

/** One page of a chapter: where it lies in the book (src) and its text once loaded. */
public class PageInfo implements Serializable {
	private String src;
	private String pageContent;

	public PageInfo(String src) {
		this.src = src;
	}

	public String getSrc() {
		return src;
	}

	public String getPageContent() {
		return pageContent;
	}

	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}
}
