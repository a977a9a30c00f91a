/*
 * Reacts to download status intents for one book on behalf of EndPageFragment, which registers it
 * in the activity's download map under the book id. The status extra picks the step: 0 closes the
 * progress and opens the book at the stored chapter, 1 shows the failure screen, 2 updates the
 * progress display and 11 only closes it. Status 13 starts BookDownloadService again with book
 * info requested; other values, including a missing status (-1), do nothing.
 */
package cn.velvinor.endpage;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.bookdownload.BookDownloadService;

class DownloadStatusReceiver implements DownloadCallback {
    private final String bookId;
    private final String chapterId;

    final EndPageFragment fragment;
    
    DownloadStatusReceiver(EndPageFragment fragment, String bookId, String chapterId) {
    	this.fragment = fragment;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void handleIntent(Intent intent) {
    	switch (intent.getIntExtra("status", -1)) {
		case 0:
			fragment.activity.dismissLoading();
            fragment.openBook(bookId, chapterId);
            break;
		case 1:
			fragment.activity.dismissLoading();
            fragment.activity.showDownloadFailFragment(bookId);
            break;
		case 2:
			int progress = intent.getIntExtra("progress", 0);
        // Speed and sizes are divided by 1024 with truncating long division, so 1536 completed and
        // 4096 total show as "1/4KB".
        String speed = String.valueOf(intent.getLongExtra("bitPerSec", 0L) / 1024L) + "KB/S";
        String url = intent.getStringExtra("msg");
        long completeKb = intent.getLongExtra("complete", 0L) / 1024L;
        long totalKb = intent.getLongExtra("totalSize", 0L) / 1024L;
        String info = String.valueOf(completeKb) + "/" + String.valueOf(totalKb) + "KB";
        fragment.activity.showDownloadLoading(url, progress, speed, info, bookId);
			break;
		case 11:
			fragment.activity.dismissLoading();
			break;
		case 13:
			
            Bundle localBundle = new Bundle();
            localBundle.putString("bookid", bookId);
            localBundle.putString("packorder", "0");
            localBundle.putString("chapterid", chapterId);
            localBundle.putBoolean("getbookinfo", true);
            // The work directory comes from the current subscription state through getWorkDir, not
            // from the fragment's workDir field.
            localBundle.putInt("work_dir", fragment.getWorkDir());
            Intent serviceIntent = new Intent(fragment.activity, BookDownloadService.class);
            serviceIntent.putExtras(localBundle);
            fragment.activity.startService(serviceIntent);
            fragment.activity.showGetNetDataDialog(bookId);
			break;
		default:
			break;
		}
    }
}
