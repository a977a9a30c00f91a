/*
 * Handles replies for FeedbackFragment and hides the loading dialog for either code: 757 shows a
 * network-not-connected toast, and 713 shows the success toast only when arg1 is 1 and obj is
 * non-null, and the failure toast otherwise.
 */
package cn.velvinor.webreader.menu;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.ui.ToastUtil;

class FeedbackHandler extends Handler {
    final FeedbackFragment feedback;

    FeedbackHandler(FeedbackFragment feedback) {
        this.feedback = feedback;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 757:
                this.feedback.loadingDialog.dismiss();
                ToastUtil.makeText("网络未连接", 0).show();
                break;
            case 713:
                this.feedback.loadingDialog.dismiss();
                if (msg.arg1 == 1 && msg.obj != null) {
                    ToastUtil.makeText("提交成功，感谢您对青竹阅读的支持，我们会做的更好！", 0).show();
                    break;
                }
                ToastUtil.makeText("提交失败，请稍后重试", 0).show();
                break;
        }
        super.handleMessage(msg);
    }
}
