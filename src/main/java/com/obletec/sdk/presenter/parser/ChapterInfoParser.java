package com.obletec.sdk.presenter.parser;

import com.obletec.sdk.httpservice.transfer.JsonWrapper;
import com.obletec.sdk.presenter.model.ChapterInfo;

import org.json.JSONException;

/** Reads a getChapterInfo answer: chapterId, chapterName, orderNum, volumeId, volumeName, content. */
public class ChapterInfoParser extends JsonWrapper {

	public ChapterInfoParser(String json) throws JSONException {
		super(json);
	}

	public ChapterInfo parse() throws JSONException {
		return parseChapter(this);
	}

	static ChapterInfo parseChapter(JsonWrapper json) {
		ChapterInfo info = new ChapterInfo();
		info.setChapterID(json.getString("chapterId"));
		info.setChapterName(json.getString("chapterName"));
		info.setOrderNum(json.getInt("orderNum"));
		info.setVolumn(json.getString("volumeId"), json.getString("volumeName"));
		info.setPageContent(json.getString("content"));
		return info;
	}
}
