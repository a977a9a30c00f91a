/*
 * Broadcast receiver that, for the action android.intent.action.DOWNLOAD_BOOK, reads url, bookId
 * and position from the extras and hands them to a new BookImporter bound to the host, which
 * starts the download.
 */
package cn.velvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class DownloadBookReceiver extends BroadcastReceiver
{
	final BookActionListener host;
	
    DownloadBookReceiver(BookActionListener host2) {
        super();
        this.host = host2;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Other actions are ignored, and the extras are read only after the action matches.
        if (intent.getAction().equals("android.intent.action.DOWNLOAD_BOOK"))
        {
            Bundle bundle = intent.getExtras();
            String url = bundle.getString("url");
            String bookId = bundle.getString("bookId");
            String position = bundle.getString("position");
            (new BookImporter(host, bookId, position)).startDownload(bookId, url);
        }
    }

}
