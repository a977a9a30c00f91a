/*
 * Starts a keyword search in the reader view, or defers to the activity's empty-keywords handler
 * when the keywords are null or empty.
 */
package cn.velvinor.webreader.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

class KeywordSearchClickListener implements OnClickListener {

	final WebReaderActivity activity;

	KeywordSearchClickListener(WebReaderActivity webReaderActivity) {
		this.activity = webReaderActivity;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(activity.readerView.getKeywords())) {
			activity.onKeywordsEmpty();
		} else {
			activity.readerView.searchKeywords();
		}
	}

}
