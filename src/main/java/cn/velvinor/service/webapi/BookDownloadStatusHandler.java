/*
 * Turns download-status broadcasts for one book and start chapter into UI actions on the bridge's
 * hosting activity. Success opens the book at that chapter, failure shows a failure screen,
 * progress updates a loading dialog and cancel hides it. A retry status restarts
 * BookDownloadService. Each handled status casts the bridge context to IydBaseActivity, so the
 * bridge must be hosted by one.
 */
package cn.velvinor.service.webapi;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.chapter.BookReadManager;

class BookDownloadStatusHandler implements DownloadCallback {

  BookDownloadStatusHandler(WebApiBridge bridge, String bookId, String chapterId) {
    this.owner = bridge;
    this.bookId = bookId;
    this.chapterId = chapterId;
  }

  @Override
  public void handleIntent(Intent intent) {
    // A missing status extra gives -1, which falls to the default branch and is ignored.
    int status = intent.getIntExtra("status", -1);
    switch (status) {
    /** 下载成功 */
    case 0:
      ((IydBaseActivity) owner.mContext).dismissLoading();
      // The book opens with the bridge's cloud-sync flag. Only this branch removes the book from
      // the activity's download map; failure and cancel leave the entry.
      new BookReadManager(owner.mContext, owner.getCloudSyncFlag()).openBook(bookId,
          chapterId, false);
      ((IydBaseActivity) owner.mContext).mDownloadHashMap.remove(bookId);
      break;
    /** 下载失败 */
    case 1:
      ((IydBaseActivity) owner.mContext).dismissLoading();
      ((IydBaseActivity) owner.mContext).showDownloadFailFragment(bookId);
      break;
    /** 下载中 */
    case 2:
      int progress = intent.getIntExtra("progress", 0);
      // Sizes and rates are integer-divided by 1024, so 1536 per second shows as 1KB/S and 2048 of
      // 10240 shows as 2/10KB.
      String speed = intent.getLongExtra("bitPerSec", 0) / 1024 + "KB/S";
      String statusMsg = intent.getStringExtra("msg");
      String message = intent.getLongExtra("complete", 0) / 1024 + "/"
          + intent.getLongExtra("totalSize", 0) / 1024 + "KB";
      // 显示下载进度框
      ((IydBaseActivity) owner.mContext).showDownloadLoading(statusMsg, progress, speed, message,
          bookId);
      break;
    /** 取消下载 */
    case 11:
      ((IydBaseActivity) owner.mContext).dismissLoading();
      break;
    /** 失败重试 */
    case 13:
      // 通知service 失败重试
      Bundle bun = new Bundle();
      // The retry restarts from the originally requested chapter and reuses the bridge's
      // cloud-sync flag as the work directory.
      bun.putString("bookid", bookId);// 书本ID
      bun.putString("packorder", "0");
      bun.putString("chapterid", chapterId);// 开始下载章节ID
      bun.putBoolean("getbookinfo", true);
      bun.putInt("work_dir", owner.getCloudSyncFlag());
      Intent serviceIntent = new Intent(owner.mContext, BookDownloadService.class);
      serviceIntent.putExtras(bun);
      owner.mContext.startService(serviceIntent);// 启动service
      // 显示网络加载框。
      ((IydBaseActivity) owner.mContext).showGetNetDataDialog(bookId);
      break;
    default:
      break;
    }
  }

  final WebApiBridge owner;
  private final String bookId;
  private final String chapterId;
}
