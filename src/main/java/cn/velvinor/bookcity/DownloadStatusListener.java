/*
 * Receives status intents for one chapter download started by ChapterListController and updates
 * the screen through the controller's fields and its IydBaseActivity. The "status" extra picks the
 * branch. 0 reloads the visible adapter and opens the chapter, 2 updates the progress display, and
 * 1 hides loading and shows the failure view. 11 only hides loading, and 13 sends the same
 * download request again. Any other value, including the default -1, is ignored.
 */
package cn.velvinor.bookcity;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.ui.shelf.ShelfHelper;

class DownloadStatusListener implements DownloadCallback {
	private final String chapterId;

	final ChapterListController owner;

	DownloadStatusListener(ChapterListController owner, String chapterId) {
		this.owner = owner;
		this.chapterId = chapterId;
	}

	@Override
	public void handleIntent(Intent intent) {
		int status = intent.getIntExtra("status", -1);
		// Defaults to 0; comparing it with the controller's workDir decides how the chapter is
		// opened.
		int workDir = intent.getIntExtra("workDir", 0);
		
		owner.loadBookInfo(owner.bookId);
		switch (status) {
		// Reloading resets each row's download state to unchecked, so the finished chapter is
		// checked again and drawn as downloaded.
		case 0:
			((IydBaseActivity)owner.mContext).dismissLoading();
			if(owner.feeType==1){
				if(owner.secondAdapter!=null){
					owner.secondAdapter.reloadItems();
				}
			} else {
				if(owner.chapterAdapter!=null){
					owner.chapterAdapter.reloadItems();
				}
			}
			// If the download landed in a different work dir, the shelf is refreshed and the book
			// is opened with BookReadManager in the intent's work dir. Otherwise the current
			// BookView reloads and the chapter opens the way ChapterOpenListener would open it.
			if(owner.workDir!=workDir){
				if(owner.bookInfo!=null){
					try{
						//下载后更新数据
						ShelfHelper.sendShelfRefresh(owner.mContext, true);
						
						BookReadManager bookReadManager = new BookReadManager(owner.mContext, workDir);
						bookReadManager.openBook(owner.bookId, chapterId, false);
						
						if(owner.workDir==1){
							((IydBaseActivity) owner.mContext).popFg("meber_fragment_toc");
						}else{
							((IydBaseActivity) owner.mContext).popFg("fragment_toc");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}else{
				if(owner.bookView != null) {
					owner.bookView.reloadContent();
					owner.bookView.setChapterChanged(false);
					owner.bookView.invalidate();
				}
				
				if(owner.bookInfo!=null){
					try{
						if(owner.readMode==1) {
							BookReadManager bookReadManager = new BookReadManager(owner.mContext, owner.workDir);
							bookReadManager.openBook(owner.bookId, chapterId, false);
						} else {
							owner.openChapter(owner.buildBookPath(owner.bookInfo.bookId), owner.bookInfo, chapterId);
						}
						
						if(owner.workDir==1){
							((IydBaseActivity) owner.mContext).popFg("meber_fragment_toc");
						}else{
							((IydBaseActivity) owner.mContext).popFg("fragment_toc");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			break;
		case 11:
			((IydBaseActivity)owner.mContext).dismissLoading();
			break;
		case 2:
			int progress = intent.getIntExtra("progress", 0);
			// Speed and sizes use integer division by 1024. For example, bitPerSec 5000 shows
			// "4KB/S", and complete 3072 of totalSize 10240 shows "3/10KB".
			String speed = intent.getLongExtra("bitPerSec", 0) / 1024L + "KB/S";
			String title = intent.getStringExtra("msg");
			String size = intent.getLongExtra("complete", 0) / 1024L + "/" + intent.getLongExtra("totalSize", 0) / 1024L + "KB";
			((IydBaseActivity)owner.mContext).showDownloadLoading(title, progress, speed, size, owner.bookId);
			break;
		case 1:
			((IydBaseActivity)owner.mContext).dismissLoading();
			((IydBaseActivity)owner.mContext).showDownloadFailFragment(owner.bookId);
			break;
		// Sends again the request that downloadChapter built, with this listener's chapter id,
		// then shows the network dialog again.
		case 13:
			Bundle bundle = new Bundle();
			bundle.putString("bookid", owner.bookId);
			bundle.putString("packorder", "0");
			bundle.putString("chapterid", chapterId);
			bundle.putString("confirmMode", "confirm");
			bundle.putBoolean("getbookinfo", true);
			bundle.putInt("work_dir", owner.workDir);
			Intent serviceIntent = new Intent(owner.mContext, BookDownloadService.class);
			serviceIntent.putExtras(bundle);
			owner.mContext.startService(serviceIntent);
			((IydBaseActivity)owner.mContext).showGetNetDataDialog(owner.bookId);
			break;
		}
	}
}
