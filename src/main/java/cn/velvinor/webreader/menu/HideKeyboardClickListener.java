/*
 * Cancel action for the feedback page: hides the soft keyboard using the text box's window token,
 * then finishes the page.
 */
package cn.velvinor.webreader.menu;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener {
    final FeedbackFragment feedback;

    HideKeyboardClickListener(FeedbackFragment feedback) {
        this.feedback = feedback;
    }

    public void onClick(View v) {
        ((InputMethodManager) feedback.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(feedback.editText.getWindowToken(), 0);
        feedback.finishPage();
    }
}
