/*
 * Writes the bytes passed to the three-argument a(...) override to external storage, registers the
 * new file with the media scanner and toasts whether the write worked. The four-argument override,
 * which also receives a Throwable, only shows the failure toast. Both overrides clear
 * host.savingImage.
 */
package cn.velvinor.ui.member.note;

import android.media.MediaScannerConnection;
import android.os.Environment;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

class ImageSaveCallback extends com.a.a.a.g {
    final NoteEditFragment host;

    ImageSaveCallback(NoteEditFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] bytes) {
        String timeStamp = new SimpleDateFormat("MMddHHmm").format(new Date(System.currentTimeMillis()));
        // The fixed folder text, host.imageName and the eight-digit month-day-hour-minute stamp
        // are joined with no separator. Two saves with the same image name in the same minute
        // therefore build the same path.
        String filePath = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/Picture/三味书屋笔记").append(this.host.imageName).append(timeStamp).append(".jpg").toString();
        if (FileUtils.writeFile(bytes, filePath, false)) {
            scanMediaFile(filePath);
            ToastUtil.makeText("图片已保存至相册", 0).show();
        } else {
            ToastUtil.makeText("生成图片失败", 0).show();
        }
        this.host.savingImage = false;
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
        this.host.savingImage = false;
        ToastUtil.makeText("生成图片失败", 0).show();
    }

    public void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(ReadingJoyApp.getInstance(), new String[]{path}, null, null);
    }
}
