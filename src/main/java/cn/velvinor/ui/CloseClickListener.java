/*
 * Closes the detail page by finishing the owner's activity when the close frame is tapped.
 */
package cn.velvinor.ui;

import android.view.View;

/** 关闭 */
class CloseClickListener implements View.OnClickListener {
	final BookDetailFragment owner;
	
	
	CloseClickListener(BookDetailFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void onClick(View v) {
		
		owner.activity.finish();
	}
}
