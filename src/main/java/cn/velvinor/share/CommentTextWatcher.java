package cn.velvinor.share;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框字数提示：显示还能输入的字数（上限 maxLength），超出时为负数，由发送时的检查拦下。
 */
class CommentTextWatcher implements TextWatcher {
    final ShareFragment fragment;

    CommentTextWatcher(ShareFragment outer) {
        fragment = outer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.wordCountView.setText(String.valueOf(fragment.maxLength - s.length()));
    }
}
