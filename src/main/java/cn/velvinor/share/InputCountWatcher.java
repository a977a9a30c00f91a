package cn.velvinor.share;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框字数提示：显示还能输入的字数（上限 maxLength，与布局中输入框的 maxLength 相同）。
 */
class InputCountWatcher implements TextWatcher {
    final ShareCommentFragment fragment;

    InputCountWatcher(ShareCommentFragment outer) {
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
