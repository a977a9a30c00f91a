/*
 * WebPageFragment attaches this to the title bar's back layout; a click calls the fragment's
 * finishPage.
 */
package cn.velvinor.app;

import android.view.View;

// closes the fragment's page on click
class RetryClickListener implements View.OnClickListener{
	final WebPageFragment fragment;
	RetryClickListener(WebPageFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.finishPage();
	}
}
