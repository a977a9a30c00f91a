/*
 * Handles request results posted to the share fragment. For code 5443 it closes the loading dialog
 * and reads the reply's status field. When the status equals ok, it shows a success toast,
 * refreshes the fragment, saves a share record, broadcasts shelf and member refreshes and starts
 * channel sharing. Any other outcome shows a failure toast.
 */
package cn.velvinor.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.member.MemberBookUtil;
import cn.velvinor.ui.shelf.ShelfHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ReviewResultHandler extends Handler {
    final ShareFragment fragment;

    ReviewResultHandler(ShareFragment outer) {
        super();
        fragment = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5443:
                // The dialog is dismissed only if it is showing, so a dialog that was already
                // closed is left alone.
                if (fragment.loadingDialog.isShowing()) {
                    fragment.loadingDialog.dismiss();
                }
                // Stays empty unless arg1 is 1 and a reply object exists, so a missing, malformed
                // or non-ok reply all fall through to the failure toast.
                String status = "";
                if (msg.arg1 == 1 && msg.obj != null) {
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        status = result.optString("status");
                    } catch (JSONException e) {
                    }
                }
                // optString returns an empty string for a missing key, so status is never null at
                // this comparison.
                if ("ok".equals(status)) {
                    ToastUtil.makeText("评论成功", Toast.LENGTH_SHORT).show();
                    fragment.refreshAll();
                    fragment.saveShareRecord(
                            fragment.commentInput.getText().toString(),
                            fragment.score, fragment.bookId);
                    ShelfHelper.sendShelfRefresh(ReadingJoyApp.iydSysApp, true);
                    MemberBookUtil.sendMemberRefresh(ReadingJoyApp.iydSysApp, true);
                    fragment.shareByChannel();
                } else {
                    ToastUtil.makeText("对不起，发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5444:
                if (msg.arg1 == 1) {
                    Object reply = msg.obj;
                }
                break;
        }
        super.handleMessage(msg);
    }
}
