/*
 * Main-thread handler for the RSS request result. For message 997, an arg1 of 1 with a payload
 * passes the payload's string to handleRssResponse; anything else shows a failure toast and ends
 * the pull refresh.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RssHandler extends Handler {

   final WebRssRead read;

   RssHandler(WebRssRead r) {
      read = r;
   }

   public void handleMessage(Message msg) {
      switch (msg.what) {
         case 997:
            if (msg.arg1 == 1 && msg.obj != null) {
               String url = msg.obj.toString();
               read.handleRssResponse(url);
            } else {
               ToastUtil.makeText(R.string.toast_error_request_fail, Toast.LENGTH_SHORT).show();
               read.refreshWebView.stopRefresh();
            }
            break;
      }
      super.handleMessage(msg);
   }
}
