/*
 * Receives the HTTP response of one image GET started by ImageDownloadTask and works through that
 * task's NoteStore. The body is written to the book's file path for the image's file name, and the
 * joined book id and file name path is stored as the image's local url. When needFinished is set,
 * finishDownload then runs for the operate id.
 */
package cn.velvinor.provider.sync;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cn.velvinor.provider.model.note.ImageRecord;
import cn.velvinor.service.util.FileUtils;

/**
 * 图片下载
 */
class ImageDownloadHandler extends AsyncHttpResponseHandler {
    final ImageDownloadTask task;
    private final ImageRecord imageRecord;
    private final boolean needFinished;

    ImageDownloadHandler(ImageDownloadTask task, ImageRecord imageRecord, boolean needFinished) {
        this.task = task;
        this.imageRecord = imageRecord;
        this.needFinished = needFinished;
    }
    @Override
    public void onSuccess(int errorNo, Header[] headers, byte[] body) {
        // Only status 200 stores anything; other codes leave the file and the record as they were.
        if (errorNo == 200) {
            FileUtils.writeFile(body, task.noteStore.getBookFilePath(imageRecord.getBookId(),
                    imageRecord.getFileName()), false);
            String localPath = task.noteStore.joinPath(
                    imageRecord.getBookId(), imageRecord.getFileName());
            task.noteStore.setImageLocalUrl(imageRecord.getFileName(), imageRecord.getOperateId(), localPath);
            if (needFinished) {
                task.noteStore.finishDownload(imageRecord.getOperateId());
            }
        }
    }

    @Override
    public void onFailure(int errorNo, Header[] headers, byte[] body, Throwable error) {

    }
}
