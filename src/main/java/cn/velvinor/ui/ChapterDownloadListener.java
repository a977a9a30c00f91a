/*
 * Handles download status broadcasts for one book and chapter like the whole-book listener, but it
 * keeps no pending-load map and does not add the book to the shelf. Progress and success refresh
 * the member list when the host work directory is 1 and refresh the shelf otherwise. On success
 * the book is always opened with a null chapter, whatever chapter was requested.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.chapter.BookReadManager;
import cn.velvinor.ui.member.MemberBookUtil;

class ChapterDownloadListener
    implements DownloadCallback
{
    final BookActionListener host;

    private final String bookId;

    private final String chapterId;

    ChapterDownloadListener(BookActionListener host2, String s, String s1)
    {
        this.host = host2;
        this.bookId = s;
        this.chapterId = s1;
    }

    @Override
    public void handleIntent(Intent intent)
    {
        Bundle retryBundle;
        Intent downServ;
        switch (intent.getIntExtra("status", -1))
        {
        case 13:
            // Status 13 retry: unlike the whole-book listener, the bundle has no bookmark flag and
            // sets isDownloadCurChapter to false.
            retryBundle = new Bundle();
            retryBundle.putString("bookid", bookId);
            retryBundle.putString("packorder", "0");
            retryBundle.putString("chapterid", chapterId);
            retryBundle.putBoolean("getbookinfo", true);
            retryBundle.putInt("work_dir", BookActionListener.getWorkDir());
            retryBundle.putBoolean("isDownloadCurChapter", false);
            downServ = new Intent(host.mContext, BookDownloadService.class);
            downServ.putExtras(retryBundle);
            host.mContext.startService(downServ);
            ((IydBaseActivity) host.mContext).showGetNetDataDialog(bookId);
            break;

        case 2: // '\002'
            int progress = intent.getIntExtra("progress", 0);
            // Same truncating KB arithmetic as the whole-book listener: a bitPerSec of 1536 shows
            // "1KB/S".
            String speedText = (new StringBuilder(String.valueOf(intent
                    .getLongExtra("bitPerSec", 0L) / 1024L))).append("KB/S")
                    .toString();
            String title = intent.getStringExtra("msg");
            String sizeText = (new StringBuilder(String.valueOf(intent
                    .getLongExtra("complete", 0L) / 1024L))).append("/")
                    .append(intent.getLongExtra("totalSize", 0L) / 1024L)
                    .append("KB").toString();

            ((IydBaseActivity) host.mContext).showDownloadLoading(title, progress, speedText, sizeText,
                    bookId);
//更新书架
            if(BookActionListener.getWorkDir() == 1){
            	// A work directory of 1 routes the refresh to the member book list; any other
            	// value refreshes the shelf.
            	MemberBookUtil.sendMemberRefresh(host.mContext, false);
            }else{
            	cn.velvinor.ui.shelf.ShelfHelper.sendShelfRefresh(host.mContext, false);
            }
            break;

        case 1: // '\001'
            ((IydBaseActivity) host.mContext).dismissLoading();
            ((IydBaseActivity) host.mContext).showDownloadFailFragment(bookId);
            break;

        case 11: // '\013'
            ((IydBaseActivity) host.mContext).dismissLoading();
            break;

        // Success does not check host.shouldOpenBook and always opens the book; the refresh here
        // passes false, unlike the whole-book listener's true.
        case 0: // '\0'
            ((IydBaseActivity) host.mContext).dismissLoading();
            (new BookReadManager(host.mContext, BookActionListener.getWorkDir())).openBook(bookId, null, false);//打开本书
            if(BookActionListener.getWorkDir() == 1){
            	MemberBookUtil.sendMemberRefresh(host.mContext, false);
            }else{
            	cn.velvinor.ui.shelf.ShelfHelper.sendShelfRefresh(host.mContext, false);
            }
            
            break;

        // Statuses 4 and 14 fall through to default and do nothing, so no download id is saved
        // here.
        case 4: // '\004'
        case 14: // '\016'
        default:
            break;
        }
    }

}
