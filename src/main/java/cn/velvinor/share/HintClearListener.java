/*
 * Clicking the comment input clears its hint text, leaving any typed text untouched.
 */
package cn.velvinor.share;

import android.view.View;

class HintClearListener implements View.OnClickListener {
	final ShareCommentFragment owner;

	HintClearListener(ShareCommentFragment w) {
		owner = w;
	}

	@Override
	public void onClick(View v) {
		owner.contentInput.setHint("");
	}
}
