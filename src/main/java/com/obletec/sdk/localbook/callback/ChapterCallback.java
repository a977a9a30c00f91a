package com.obletec.sdk.localbook.callback;

import com.obletec.sdk.presenter.model.ChapterInfo;

import java.util.ArrayList;

/** Told what MebParser loads from a local book, or why it failed. */
public interface ChapterCallback {
	void handleError(int status, int type, String chapterId);

	void notifyChapterInfo(ChapterInfo chapterInfo);

	void notifyChapterList(ArrayList chapters);

	void notifyVolumeList(ArrayList volumes);
}
