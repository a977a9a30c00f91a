package com.obletec.sdk.presenter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One chapter, from the server (getChapterInfo, with its text in pageContent) or from a local .meb
 * book (with its pages in pageList).
 */
public class ChapterInfo implements Serializable {
	private String chapterID;
	private String chapterName;
	private String volumnID = "";
	private String volumnName = "";
	private String previousChapterId;
	private String nextChapterId;
	private String pageContent;
	private int orderNum;
	private int type;
	private List pageList = new ArrayList();

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getVolumnID() {
		return volumnID;
	}

	public String getVolumnName() {
		return volumnName;
	}

	public void setVolumn(String id, String name) {
		volumnID = id == null ? "" : id;
		volumnName = name == null ? "" : name;
	}

	public void setPreviousChapterId(String id) {
		previousChapterId = id;
	}

	public void setNextChapterId(String id) {
		nextChapterId = id;
	}

	public String getPageContent() {
		return pageContent;
	}

	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getType() {
		return type;
	}

	public List getPageList() {
		return pageList;
	}
}
