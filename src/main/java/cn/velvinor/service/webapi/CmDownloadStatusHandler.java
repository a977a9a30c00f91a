/*
 * Turns download-status broadcasts for one CM book into UI actions on the bridge's hosting
 * activity, in the same pattern as the plain book handler but with extra steps. Success,
 * first-package failure and cancel each send the bridge's subscribe broadcast. Success also opens
 * the chapter by its CM chapter ID with work flag 0 and refreshes the shelf. A retry status
 * restarts CMBookDownloadService carrying every stored field.
 */
package cn.velvinor.service.webapi;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.ui.shelf.ShelfHelper;

class CmDownloadStatusHandler implements DownloadCallback {

  CmDownloadStatusHandler(final WebApiBridge bridge, String bookId, String cmChapterId,
                          String chapterId, String cmBookId, int order, String ref) {
    this.owner = bridge;
    this.bookId = bookId;
    this.cmChapterId = cmChapterId;
    this.chapterId = chapterId;
    this.cmBookId = cmBookId;
    this.order = order;
    this.ref = ref;
  }

  @Override
  public void handleIntent(Intent intent) {
    // A missing status extra gives -1 and is ignored by the default branch.
    int status = intent.getIntExtra("status", -1);
    switch (status) {

    case 0:
      WebApiBridge.logDebug("cmChapterRead: STATUS_FIRST_PACKAGE_DOWNLOAD_SUCCESS");
      ((IydBaseActivity) owner.mContext).dismissLoading();
      owner.sendSubscribeBroadcast(owner.mContext);
      // Reading uses cmChapterId, not chapterId, and a fixed work flag of 0 instead of the
      // bridge's cloud-sync flag.
      new BookReadManager(owner.mContext, 0).readMebChapter(bookId,
          cmChapterId);
      ((IydBaseActivity) owner.mContext).mDownloadHashMap.remove(bookId);
      // Only success clears the book's download-map entry and sends a shelf refresh; failure and
      // cancel leave both untouched.
      ShelfHelper.sendShelfRefresh(owner.mContext, true);
      break;

  case 1:
      // 第一个分包下载失败
      WebApiBridge.logDebug("cmChapterRead: STATUS_FIRST_PACKAGE_DOWNLOAD_FAIL");
      ((IydBaseActivity) owner.mContext).dismissLoading();
      owner.sendSubscribeBroadcast(owner.mContext);
      ((IydBaseActivity) owner.mContext).showDownloadFailFragment(bookId);
      break;
    case 2:
      // 第一个分包下载中
      WebApiBridge.logDebug("cmChapterRead: STATUS_FIRST_PACKAGE_DOWNLOAD_PROGRESS");
      int progress = intent.getIntExtra("progress", 0);
      String speed = intent.getLongExtra("bitPerSec", 0) / 1024 + "KB/S";
      String msg = intent.getStringExtra("msg");
      // Uses the same integer division by 1024 as the plain handler, so 5120 of 20480 shows as
      // 5/20KB.
      String message = intent.getLongExtra("complete", 0) / 1024 + "/"
          + intent.getLongExtra("totalSize", 0) / 1024 + "KB";
      // 显示下载进度框
      ((IydBaseActivity) owner.mContext).showDownloadLoading(msg, progress, speed, message,
          bookId);
      break;
    case 11:

      WebApiBridge.logDebug("cmChapterRead: STATUS_CANCEL_DOWNLOAD");
      ((IydBaseActivity) owner.mContext).dismissLoading();
      owner.sendSubscribeBroadcast(owner.mContext);
      break;
    case 13:

      WebApiBridge.logDebug("cmChapterRead: STATUS_RETRY_DOWNLOAD");
      // 通知service 失败重试
      Bundle bundle = new Bundle();
      // Keys here are camelCase, unlike the lowercase keys the plain handler sends to
      // BookDownloadService.
      bundle.putString("bookId", bookId);// 书本ID
      bundle.putString("chapterId", chapterId);
      bundle.putString("cmBookId", cmBookId);
      bundle.putInt("order", order);
      bundle.putString("ref", ref);
      bundle.putString("cmChapterId", cmChapterId);
      // Retry always sets isDownloadAllChapter to false, whatever the original request was.
      bundle.putBoolean("isDownloadAllChapter", false);
      Intent serviceIntent = new Intent(owner.mContext, CMBookDownloadService.class);
      serviceIntent.putExtras(bundle);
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
  private final String cmChapterId;
  private final String chapterId;
  private final String cmBookId;
  private final int order;
  private final String ref;
}
