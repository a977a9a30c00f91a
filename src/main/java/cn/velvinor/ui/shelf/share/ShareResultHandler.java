/*
 * Turns result codes into UI feedback on the handler's Looper thread. Code 0 only dismisses the
 * progress dialog. Codes 1, 4 and 3 also show a failure, WeChat-not-installed or file-too-large
 * toast. Code 5 only toasts and leaves the dialog showing. Any other code is ignored.
 */
package cn.velvinor.ui.shelf.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;

class ShareResultHandler extends Handler
{
    final BookSharePopup popup;

    ShareResultHandler(BookSharePopup paramBookSharePopup) {
        this.popup = paramBookSharePopup;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        // These codes must match what the senders post; shareToWeChat uses 0, 1, 3 and 4.
        switch (paramMessage.what) {
            case 0:
                popup.progressDialog.dismiss();
                break;
            case 1:
                popup.progressDialog.dismiss();
                Toast.makeText(ReadingJoyApp.iydSysApp, "送书失败", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(ReadingJoyApp.iydSysApp, "您还没有安装微信客户端", Toast.LENGTH_SHORT).show();
                popup.progressDialog.dismiss();
                break;
            case 3:
                Toast.makeText(ReadingJoyApp.iydSysApp, "图书大于10M，暂不支持微信发送，可选择其他发送方式", Toast.LENGTH_SHORT).show();
                popup.progressDialog.dismiss();
                break;
            case 5:
                Toast.makeText(ReadingJoyApp.iydSysApp, "对不起，暂不支持发送此格式", Toast.LENGTH_SHORT).show();
                break;
            default:
        }
    }
}
