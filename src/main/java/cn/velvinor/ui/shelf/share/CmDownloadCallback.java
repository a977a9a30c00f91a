/*
 * Reacts to status intents from CMBookDownloadService for one book whose chapter download
 * CmBookSender started. It keeps the ids, order and ref needed to restart the same download, and
 * uses the owner's context, which must be an IydBaseActivity. On success it reads the chapter,
 * removes the bookId entry from the activity's download map and broadcasts a shelf refresh; other
 * statuses update or dismiss the loading UI or restart the service.
 */
package cn.velvinor.ui.shelf.share;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.ui.shelf.ShelfHelper;

 /*package*/class CmDownloadCallback implements DownloadCallback {
    
    final CmBookSender owner;
    
    private final String bookId;
	private final String cmChapterId;
	private final String chapterId;
	private final String cmBookId;
	private final int order;
	private final String ref;
	
	 /**
	  * Argument order is book id, CM chapter id, chapter id, CM book id, order, ref; CmBookSender
	  * passes mebChapterId second and mebBookId fourth, so swapping them would send the retry to
	  * the wrong ids.
	  */
	 CmDownloadCallback(CmBookSender sender, String paramString1,
			String paramString2, String paramString3, String paramString4,
			int paramInt, String paramString5) {
		owner = sender;
		this.bookId = paramString1;
		this.cmChapterId = paramString2;
		this.chapterId = paramString3;
		this.cmBookId = paramString4;
		this.order = paramInt;
		this.ref = paramString5;
	}

    @Override
    public void handleIntent(Intent intent) {
        // A missing status gives -1, which matches no case; other unmatched values are ignored
        // too.
        int status = intent.getIntExtra("status", -1);
        switch (status) {
            case 11:
            	owner.logInfo("cmChapterRead: " + "STATUS_CANCEL_DOWNLOAD");
                ((IydBaseActivity) owner.mContext).dismissLoading();
                break;
            case 1:
            	owner.logInfo("cmChapterRead: " + "STATUS_FIRST_PACKAGE_DOWNLOAD_FAIL");
                ((IydBaseActivity) owner.mContext).dismissLoading();
                ((IydBaseActivity) owner.mContext).showDownloadFailFragment(bookId);
                break;
            case 0:
            	owner.logInfo("cmChapterRead: " + "STATUS_FIRST_PACKAGE_DOWNLOAD_SUCCESS");
                ((IydBaseActivity) owner.mContext).dismissLoading();

                BookReadManager brm = new BookReadManager(owner.mContext, 0);
                brm.readMebChapter(bookId, cmChapterId);
                ((IydBaseActivity) owner.mContext).mDownloadHashMap.remove(bookId);
                ShelfHelper.sendShelfRefresh(owner.mContext, true);
                break;
            case 2:
            	owner.logInfo("cmChapterRead: " + "STATUS_FIRST_PACKAGE_DOWNLOAD_PROGRESS");
                int progress = intent.getIntExtra("progress", 0);
                // Byte counts use integer division by 1024, so 1536 complete out of 10240 total
                // shows as "1/10KB"; the speed extra is divided the same way.
                String speed = (intent.getLongExtra("bitPerSec", 0) / 1024) + "KB/S";
                String content = intent.getStringExtra("msg");
                String fileSize = (intent.getLongExtra("complete", 0) / 1024) + "/" + (intent.getLongExtra("totalSize", 0) / 1024) + "KB";
                ((IydBaseActivity) owner.mContext).showDownloadLoading(content, progress, speed, fileSize, bookId);
                break;
            case 13:
            	owner.logInfo("cmChapterRead: " + "STATUS_RETRY_DOWNLOAD");
                // Rebuilds the same extras as the first start in CmBookSender, so the service gets
                // an identical request; the download map entry stays in place for later status
                // updates.
                Bundle bundle = new Bundle();
                bundle.putString("bookId", bookId);
                bundle.putString("chapterId", chapterId);
                bundle.putString("cmBookId", cmBookId);
                bundle.putInt("order", order);
                bundle.putString("ref", ref);
                bundle.putString("cmChapterId", cmChapterId);
                bundle.putBoolean("isDownloadAllChapter", false);
                Intent intent2 = new Intent(owner.mContext, CMBookDownloadService.class);
                intent2.putExtras(bundle);
                owner.mContext.startService(intent2);
                ((IydBaseActivity) owner.mContext).showGetNetDataDialog(bookId);
                break;
        }
    }
}
