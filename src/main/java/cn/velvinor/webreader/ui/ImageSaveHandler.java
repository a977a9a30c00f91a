/*
 * Response handler for an image download. It writes the returned bytes under a Picture folder on
 * external storage, asks the media scanner to index the new file and shows a toast with the
 * outcome. Both the success and the failure path clear the fragment's isGeneratingImage flag.
 */
package cn.velvinor.webreader.ui;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ImageSaveHandler extends AsyncHttpResponseHandler
{

    final NoteEditorFragment fragment;
 
    ImageSaveHandler(NoteEditorFragment noteeditorfragment)
    {
        super();
        fragment = noteeditorfragment;
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], byte responseBody[])
    {
    	
    	// The timestamp holds month, day, hour and minute with no separators. Two saves of the
    	// same book within one minute therefore build the same path.
    	String currentTime = new SimpleDateFormat("MMddHHmm").format(new Date(System.currentTimeMillis()));
    	String root = Environment.getExternalStorageDirectory().getPath();
    	// bookName and the timestamp are appended straight to the fixed prefix with no separator
    	// between them.
    	String path=root+"/Picture/三味书屋笔记"+fragment.bookName+currentTime+".jpg";
    	
		if (FileUtils.writeFile(responseBody, path, false)) {
			// Scanning registers the new file with the media store so the gallery can list it.
			scanMedia(path);
    		ToastUtil.makeText("图片已保存至相册", Toast.LENGTH_SHORT).show();
    	} else {
    		ToastUtil.makeText( "生成图片失败",
					Toast.LENGTH_SHORT).show();
    	}
    	fragment.isGeneratingImage = false;
    }   

    @Override
    public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable)
    {
    	fragment.isGeneratingImage = false;
    	  ToastUtil.makeText( "生成图片失败",
 					Toast.LENGTH_SHORT).show();
    }
    
    public void scanMedia(String path) {  
        MediaScannerConnection.scanFile(ReadingJoyApp.getInstance(), new String[]{path}, null, null);  
    } 
}
