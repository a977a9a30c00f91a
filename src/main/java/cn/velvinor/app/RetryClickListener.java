package cn.velvinor.app;

import android.view.View;

// forwards clicks to the fragment's retryLoad()
class RetryClickListener implements View.OnClickListener{
	final WebPageFragment fragment;
	RetryClickListener(WebPageFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.retryLoad();
	}
}
