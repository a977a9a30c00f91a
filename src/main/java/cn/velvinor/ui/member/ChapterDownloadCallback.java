/*
 * Handles status intents for a download started by MemberBookHandler.downloadBookWithChapter, for
 * one book and its starting chapter. It uses the same status codes as BookDownloadCallback. It
 * refreshes and saves download ids through MemberBookUtil instead of ShelfHelper, and it does not
 * mark the book opened on success.
 */
package cn.velvinor.ui.member;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.chapter.BookReadManager;

class ChapterDownloadCallback implements DownloadCallback{
final MemberBookHandler owner;
private final String bookId;
private final String chapterId;

ChapterDownloadCallback(MemberBookHandler owner, String bookId, String chapterId){
    this.owner = owner;
    this.bookId=bookId;
    this.chapterId = chapterId;
}
@Override
public void handleIntent(Intent mIntent) {
    int status = mIntent.getIntExtra("status", -1);
    switch(status){
        case 2:// 下载进度
            int progress = mIntent.getIntExtra("progress", 0);
            // Speed and sizes are whole KB by integer division, so complete 1536 shows as 1.
            String speed = mIntent.getLongExtra("bitPerSec", 0)/1024 + "KB/S";
            String msg = mIntent.getStringExtra("msg");
            String size = mIntent.getLongExtra("complete", 0)/1024 + "/"
                    + mIntent.getLongExtra("totalSize", 0)/1024 + "KB";
            ((IydBaseActivity)owner.mContext).showDownloadLoading(msg, progress, speed, size, bookId);
            // Both progress and success send the refresh with false, where BookDownloadCallback
            // sends true on success.
            MemberBookUtil.sendMemberRefresh(owner.mContext, false);
            break;
        case 0:// 下载成功
            ((IydBaseActivity)owner.mContext).dismissLoading();
            // On success the book opens at the chapter chosen when the download was requested,
            // with the work directory flag from isMemberUser.
            BookReadManager 位置MarkOperateBookDbHelper = new BookReadManager(owner.mContext, MemberBookHandler.isMemberUser());
            位置MarkOperateBookDbHelper.openBook(bookId, chapterId, false);
            MemberBookUtil.sendMemberRefresh(owner.mContext, false);
            break;
        case 1:// 下载失败
            ((IydBaseActivity)owner.mContext).dismissLoading();
            ((IydBaseActivity)owner.mContext).showDownloadFailFragment(bookId);
            break;
        case 4:
        case 14:
            long downloadId = mIntent.getLongExtra("downloadId", -1);
            // Only a real id is stored, because -1 means the intent had none.
            if (downloadId!=-1){
                MemberBookUtil.saveDownloadId(owner.mContext, bookId, downloadId);
            }
            break;
        case 11:
            ((IydBaseActivity)owner.mContext).dismissLoading();
            break;
        case 13:
            // Rebuilds the same request as downloadBookWithChapter, including isDownloadCurChapter
            // false, and restarts the service.
            Bundle bundle = new Bundle();
            bundle.putString("bookid", bookId);
            bundle.putString("packorder", "0");
            bundle.putBoolean("getbookinfo", true);
            bundle.putInt("work_dir", MemberBookHandler.isMemberUser());
            bundle.putString("chapterid", chapterId);
            bundle.putBoolean("isDownloadCurChapter", false);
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
