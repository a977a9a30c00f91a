/*
 * Validates and submits a review. It stores the input text in mMsg, rejects empty text and then a
 * zero score with toasts, and otherwise shows the loading dialog before posting.
 */
package cn.velvinor.share;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class ReviewSubmitClickListener implements View.OnClickListener {
    final ShareFragment fragment;

    ReviewSubmitClickListener(ShareFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        fragment.mMsg = fragment.commentInput.getText().toString();
        if (TextUtils.isEmpty(fragment.mMsg)) {
            ToastUtil.makeText("对不起，输入不能为空", Toast.LENGTH_SHORT).show();
        } else if (fragment.score == 0) {
            ToastUtil.makeText("您还没有评分，请点击星形评分！", Toast.LENGTH_SHORT).show();
        } else {
            fragment.loadingDialog.show();
            fragment.postComment();
        }
    }
}
