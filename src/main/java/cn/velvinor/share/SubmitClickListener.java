/*
 * Reads the content input into mMsg. If it is non-empty, shows the progress dialog and calls
 * submitComment; empty input only shows a toast.
 */
package cn.velvinor.share;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class SubmitClickListener implements View.OnClickListener {
    final ShareCommentFragment fragment;

    SubmitClickListener(ShareCommentFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        fragment.mMsg = fragment.contentInput.getText().toString();
        if (TextUtils.isEmpty(fragment.mMsg)) {
            ToastUtil.makeText("对不起，输入不能为空", Toast.LENGTH_SHORT).show();
        } else {
            fragment.progressDialog.show();
            fragment.submitComment();
        }
    }
}
