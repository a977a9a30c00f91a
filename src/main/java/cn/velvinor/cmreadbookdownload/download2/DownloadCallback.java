package cn.velvinor.cmreadbookdownload.download2;

/**
 * Told what the CM SDK said about a package request (see CMPackageDownloader).
 */
public interface DownloadCallback {
	/** The chapter must be bought first. */
	void onPurchase(DownloadResult result);

	/** The content URL is known. */
	void onDownloadUrlReady(DownloadResult result);

	/** The book or chapter information could not be had. */
	void onBookInfoFailed(DownloadResult result);

	/** The chapter's content was loaded. */
	void onChapterLoaded(DownloadResult result);

	/** There is no next chapter to fetch. */
	void onNoNextChapter(DownloadResult result);
}
