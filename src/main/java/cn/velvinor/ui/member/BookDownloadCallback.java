/*
 * Turns status intents for one whole-book download into UI actions for the book and chapter it was
 * built with. MemberBookHandler.downloadBook registers it in the activity's mDownloadHashMap under
 * the book id. Progress updates the loading view. Success opens the book at that chapter, failure
 * shows the fail fragment, and a reported download id is saved through ShelfHelper.
 */
package cn.velvinor.ui.member;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.ui.shelf.ShelfHelper;

class BookDownloadCallback implements DownloadCallback{
final MemberBookHandler owner;
private final String bookId;
private final String chapterId;

BookDownloadCallback(MemberBookHandler owner, String bookId, String chapterId){
    this.owner = owner;
    this.bookId=bookId;
    this.chapterId = chapterId;
}
@Override
public void handleIntent(Intent mIntent) {
    // A missing status defaults to -1, which falls to the no-op default branch.
    int status = mIntent.getIntExtra("status", -1);
    switch(status){
        case 2:// 下载进度
            int progress = mIntent.getIntExtra("progress", 0);
            // Integer division truncates, so bitPerSec 2048 gives "2KB/S", and complete 5120 with
            // totalSize 10240 gives "5/10KB" below.
            String speed = mIntent.getLongExtra("bitPerSec", 0)/1024 + "KB/S";
            String msg = mIntent.getStringExtra("msg");
            String size = mIntent.getLongExtra("complete", 0)/1024 + "/"
                    + mIntent.getLongExtra("totalSize", 0)/1024 + "KB";
            ((IydBaseActivity)owner.mContext).showDownloadLoading(msg, progress, speed, size, bookId);
            ShelfHelper.sendShelfRefresh(owner.mContext, false);
            break;
        case 0:// 下载成功
            ((IydBaseActivity)owner.mContext).dismissLoading();
            // Only a non-empty id is marked opened, but the reader below is opened with whatever
            // id was given.
            if (null!=bookId&&!bookId.equals("")){
                owner.shelfCallback.markBookOpened(bookId);
            }
            BookReadManager 位置MarkOperateBookDbHelper = new BookReadManager(owner.mContext, MemberBookHandler.isMemberUser());
            位置MarkOperateBookDbHelper.openBook(bookId, chapterId, false);
            ShelfHelper.sendShelfRefresh(owner.mContext, true);
            break;
        case 1:// 下载失败
            ((IydBaseActivity)owner.mContext).dismissLoading();
            ((IydBaseActivity)owner.mContext).showDownloadFailFragment(bookId);
            break;
        case 4:
        case 14:
            long downloadId = mIntent.getLongExtra("downloadId", -1);
            // -1 is the default when the intent carries no downloadId, so nothing is saved then.
            if (downloadId!=-1){
                ShelfHelper.saveDownloadId(owner.mContext, bookId, downloadId);
            }
            break;
        case 11:
            ((IydBaseActivity)owner.mContext).dismissLoading();
            break;
        case 13:
            // Sends the same book and chapter to BookDownloadService again, with book info and
            // bookmark requested, and shows the fetch dialog again.
            Bundle bundle = new Bundle();
            bundle.putString("bookid", bookId);
            bundle.putString("packorder", "0");
            bundle.putString("chapterid", chapterId);
            bundle.putBoolean("getbookinfo", true);
            bundle.putBoolean("bookmark", true);
            bundle.putInt("work_dir", MemberBookHandler.isMemberUser());
            Intent intent = new Intent(owner.mContext, BookDownloadService.class);
            intent.putExtras(bundle);
            owner.mContext.startService(intent);
            ((IydBaseActivity)owner.mContext).showGetNetDataDialog(bookId);
            break;
        default:
            break;
    }

}

}
