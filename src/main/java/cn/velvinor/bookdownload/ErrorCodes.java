/*
 * Holds the numbers shown as "错误码:" plus the code when a chapter, package, queue, save or cleanup
 * callback gets a null info or a null or empty book id. Codes run from 601 to 622 in pairs: the
 * odd code is for null info and the even code for a missing book id. For example, 601 and 602
 * belong to the chapter-finished callback.
 */
package cn.velvinor.bookdownload;

public class ErrorCodes {
	public static int errChapterInfoNull = 601;// onChapterDownloadFinished(ChapterInfo2)
	public static int errChapterBookIdNull = 602;
	public static int errPackageInfoNull = 603;//onPackageDownloadFail(PackageInfo)
	public static int errPackageBookIdNull = 604;
	public static int errNoChapterInfoNull = 605;//onNoChapter(PackageInfo)
	public static int errNoChapterBookIdNull = 606;
	public static int errQueueFinishInfoNull = 607;//onDownloadFinished(DownloadInfo)
	public static int errQueueFinishBookIdNull = 608;
	/**
	 * These two are used by the queue error listener; 607 and 608 cover the normal queue listener.
	 */
	public static int errQueueErrInfoNull = 609;//onDownloadFinished(DownloadInfo)
	public static int errQueueErrBookIdNull = 610;
	public static int errSaveProgressInfoNull = 611;//onSaveProgress(SaveInfo)
	public static int errSaveProgressBookIdNull = 612;
	public static int errSaveFinishInfoNull = 613;//onSaveFinished(SaveInfo)
	public static int errSaveFinishBookIdNull = 614;
	public static int errSaveFailInfoNull = 615;//onSaveFail(SaveInfo)
	public static int errSaveFailBookIdNull = 616;
	public static int errCleanupProgressInfoNull = 617;//SaveCleanupListener
	public static int errCleanupProgressBookIdNull = 618;
	public static int errCleanupFailInfoNull = 619;//onSaveFail(SaveInfo info)
	public static int errCleanupFailBookIdNull = 620;
	public static int errCleanupFinishInfoNull = 621;//onSaveFinished
	public static int errCleanupFinishBookIdNull = 622;
	
}
