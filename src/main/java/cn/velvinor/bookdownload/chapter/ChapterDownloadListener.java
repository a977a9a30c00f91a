package cn.velvinor.bookdownload.chapter;

public interface ChapterDownloadListener {
	void onChapterDownloadFinished(ChapterInfo2 info);

	void onChapterDownloadFail(ChapterInfo2 info);
}
