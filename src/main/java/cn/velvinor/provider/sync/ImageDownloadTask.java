/*
 * Starts an asynchronous GET of the image's remote url with a new AsyncHttpClient, and hands the
 * response to an ImageDownloadHandler that shares this task's NoteStore and needFinished flag; run
 * returns before the download ends.
 */
package cn.velvinor.provider.sync;

import com.loopj.android.http.AsyncHttpClient;

import cn.velvinor.provider.model.note.ImageRecord;

/**
 * 下载图片
 */
class ImageDownloadTask implements Runnable {
    final NoteStore noteStore;
    private final ImageRecord imageRecord;
    private final boolean needFinished;

    ImageDownloadTask(NoteStore noteStore, ImageRecord imageRecord, boolean needFinished) {
        this.noteStore = noteStore;
        this.imageRecord = imageRecord;
        this.needFinished = needFinished;
    }

    @Override
    public void run() {
        AsyncHttpClient connection = new AsyncHttpClient();
        connection.get(imageRecord.getRemoteUrl(), new ImageDownloadHandler(this, imageRecord, needFinished));
    }
}
