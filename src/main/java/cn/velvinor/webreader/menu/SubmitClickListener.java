/*
 * Submit action of the feedback page, with two modes chosen by style. In font-tips mode it closes
 * the page, may store a per-book flag, and queues a download of each font entry into fontShareDir;
 * otherwise it sends the typed text as a report of the fourth type.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.ui.WebReaderActivity;

class SubmitClickListener implements View.OnClickListener {
    final FeedbackFragment feedback;
    private final String[] reportTypes;

    SubmitClickListener(FeedbackFragment feedback, String[] array) {
        this.feedback = feedback;
        this.reportTypes = array;
    }

    @Override
    public void onClick(View v) {
        if ("webreader_FontTips".equals(feedback.style)) {
            feedback.finishPage();
            // The flag is stored only when the box is checked and the current book has a non-empty
            // id; for book id 42 the key is webreader_FontTips42.
            if (feedback.checkBox.isChecked() && ((WebReaderActivity) feedback.activity).currentBook != null) {
                String mBookId = ((WebReaderActivity) feedback.activity).currentBook.getBookId();
                if (mBookId != null && !mBookId.equals("")) {
                    ReadingJoyApp.iydSysConfig.putBoolean("webreader_FontTips" + mBookId, true);
                }
            }
            // Each entry gets its own FontDownloadCallback, so toasts and reloads fire per font; a
            // null or empty list downloads nothing.
            if (feedback.fontList != null && feedback.fontList.size() != 0) {
                for (int i = 0; i < feedback.fontList.size(); i++) {
                    DownloadManager.getInstance(feedback.activity).download((String) feedback.fontList.get(i), AppStoragePaths.fontShareDir
                            , new FontDownloadCallback(this));
                }
                return;
            }
            return;
        }
        // Empty text is refused with a toast and the page stays open; otherwise the text goes out
        // with reportTypes[3], the same type as the fourth list row.
        String string = feedback.editText.getEditableText().toString();
        if (string == null || string.equals("")) {
            ToastUtil.makeText("内容不能为空!", 0).show();
        } else {
            feedback.submitReport(reportTypes[3], string);
        }
    }
}
