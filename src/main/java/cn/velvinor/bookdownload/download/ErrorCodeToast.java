/*
 * Shows a short toast with a numeric error code; BookDownloader posts it to the main looper so
 * that any calling thread can report errors.
 */
package cn.velvinor.bookdownload.download;

import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class ErrorCodeToast implements Runnable{
    
    private final int errorCode;
    
    ErrorCodeToast(BookDownloader downloader, int code){
         this.downloader = downloader;
         this.errorCode = code;
    }
    
    public void run(){
         ToastUtil.makeText("错误码：" + errorCode, Toast.LENGTH_SHORT).show();
    }
    
    final BookDownloader downloader;
}
