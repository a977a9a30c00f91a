/*
 * Receives status intents for one chapter download started by CmChapterList.downloadChapter and
 * updates the shared CmChapterList's adapter, its book view and the hosting activity's dialogs.
 * Status 0 refreshes the list and view, then, if book info is present, dismisses loading, sends
 * the subscribe broadcast, reads the chapter and removes this listener from the activity's
 * download map. Status 1 shows the failure view, 2 shows progress, 11 dismisses loading and 13
 * starts the same download again.
 */
package cn.velvinor.bookcity;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.ui.shelf.ShelfHelper;

class DownloadStatusListener2 implements DownloadCallback {
	/**
	 * The chapter this listener was created for; its ids are reused both for reading after
	 * completion and for retries.
	 */
	private final TocItem chapterItem;
	final CmChapterList manager;
	DownloadStatusListener2(CmChapterList ccla, TocItem chapterItem) {
		manager = ccla;
		this.chapterItem = chapterItem;
		
	}
	@Override
	public void handleIntent(Intent tempIntent) {
		CmChapterList.logDebug("CmChpaterListAdapter BookDownLoad: doAction");	
		  // A missing status reads as -1 and falls to default, which ignores it.
		  int status = tempIntent.getIntExtra("status", -1);
		  long bitPerSec = 0;//count download speed
	      switch (status) {
	      	case 0: {
	      		// 章节下载完成
	      		if(manager.adapter != null) {
	      			manager.adapter.refresh();
	      		}
	      		if(manager.bookView != null) {
	      			manager.bookView.reloadContent();
	      			manager.bookView.setChapterChanged(false);
	      			manager.bookView.invalidate();
	      		}
			      
	      		// When bookInfo is null, none of these steps run, so loading stays shown and the
	      		// listener stays registered.
	      		if(manager.bookInfo != null) {
	      			try {
	      				CmChapterList.logDebug("CmChpaterListAdapter BookDownLoad: mBookid = " + manager.bookId + "cmChpterId" + chapterItem.cmChapterId);
	      				((IydBaseActivity)manager.mContext).dismissLoading();
	      				//发送订购广播
	      				manager.sendSubscribeBroadcast(manager.mContext);
	      				BookReadManager brm = new BookReadManager(manager.mContext, 0);
						brm.readMebChapter(manager.bookId, chapterItem.cmChapterId);
						((IydBaseActivity)manager.mContext).mDownloadHashMap.remove(manager.bookId);
						ShelfHelper.sendShelfRefresh(manager.mContext, true);
	      			} catch (Exception e) {
	      				CmChapterList.logDebug("CmChpaterListAdapter BookDownLoad: e = " + e);
	      				e.printStackTrace();
	      			}
	      		}
	      		break;
	     	} 
	      	case 1: {
	      		// 下载失败
				((IydBaseActivity)manager.mContext).dismissLoading();
				((IydBaseActivity)manager.mContext).showDownloadFailFragment(manager.bookId);		
				break;
			}
	      	case 2: {
	      		// 下载进度
				int progress = tempIntent.getIntExtra("progress", 0);
				// Byte counts are divided by 1024 with truncation. Example: bitPerSec 204800 gives
				// "200KB/S", and complete 51200 with totalSize 102400 gives "50/100KB".
				bitPerSec = tempIntent.getLongExtra("bitPerSec", 0)/1024;
		        String speed = bitPerSec + "KB/S" ;
		        String msg=tempIntent.getStringExtra("msg");
		        long complete = tempIntent.getLongExtra("complete", 0)/1024;
		        long totalSize = tempIntent.getLongExtra("totalSize", 0)/1024;
		        String showSize = complete + "/" + totalSize+"KB";
				((IydBaseActivity)manager.mContext).showDownloadLoading(msg,progress, speed, showSize, manager.bookId);	
				break;
			}
	      	case 11:
	      		((IydBaseActivity)manager.mContext).dismissLoading();
				break;
			case 13:
				// 重新发起章节下载
				Bundle bundle = new Bundle();
				bundle.putString("bookId", chapterItem.bookId);
				bundle.putString("chapterId", chapterItem.chapterId);
				bundle.putString("cmBookId", chapterItem.cmBookId);
				bundle.putString("cmChapterId", chapterItem.cmChapterId);
				bundle.putBoolean("isDownloadAllChapter", false);
				// The retry adds work_dir from the manager, which the first request in
				// downloadChapter does not send.
				bundle.putInt("work_dir", manager.workDir);
				Intent downloadIntent = new Intent();
				downloadIntent.putExtras(bundle);
				downloadIntent.setClass(manager.mContext, CMBookDownloadService.class);
				manager.mContext.startService(downloadIntent);	
				((IydBaseActivity)manager.mContext).showGetNetDataDialog(manager.bookId);
			   break;
			default:
				break;
	      }
	}
	
   
}
