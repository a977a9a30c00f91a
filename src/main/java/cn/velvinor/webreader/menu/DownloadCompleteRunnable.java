/*
 * Runs on the UI thread after a font file finishes downloading: shows a toast naming the file and,
 * when the web reader's view exists, reloads its fonts so the new font becomes available.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.service.dulmgr.event.DownloadEvent;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.ui.WebReaderActivity;

class DownloadCompleteRunnable implements Runnable {
    final FontDownloadCallback callback;
    private final DownloadEvent task;

    DownloadCompleteRunnable(FontDownloadCallback callback, DownloadEvent task) {
        this.callback = callback;
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtil.makeText(task.getFileName() + "下载完成", 0);
        if (((WebReaderActivity) callback.clickListener.feedback.activity).readerView != null) {
            ((WebReaderActivity) callback.clickListener.feedback.activity).readerView.reloadFonts();
        }
    }
}
