package cn.velvinor.endpage;

import android.view.View;

/** A recommended book on the end page opens that book. */
class RecommendItemClickListener implements View.OnClickListener {
	final RecommendItemHelper helper;

	RecommendItemClickListener(RecommendItemHelper helper) {
		this.helper = helper;
	}

	public void onClick(View v) {
		helper.fragment.openBook(helper.bookId, null);
	}
}
