/*
 * Runnable that BookDownloader posts to the main looper to show a failed check as a toast: a fixed
 * prefix followed by the numeric code, such as 1008604 for an empty book id.
 */
package cn.velvinor.cmreadbookdownload.download;

import android.content.Context;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastUtil;

class ErrorToastTask implements Runnable {
    final BookDownloader downloader;
    private final int errorCode;

    ErrorToastTask(BookDownloader bookDownloader, int i) {
        super();
        this.downloader = bookDownloader;
        this.errorCode = i;
    }

    public void run() {
        Context context = ReadingJoyApp.getInstance();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("错误码：").append(this.errorCode);
        ToastUtil.makeText(stringBuilder.toString(), 0).show();
    }
}
