/*
 * Web page fragment for the recharge and consumption log. getPageUrl gives a fixed page address,
 * and after the parent builds the view the back bar and web container are made visible.
 * Error-state changes are ignored, and shouldOverrideUrl returns false for every URL.
 */
package cn.velvinor.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.app.WebPageFragment;

public class RechargeLogFragment extends WebPageFragment {

	@Override
	public String getPageUrl() {
		return "http://s.reader-service.example/mobile/webview/rechargeconsumelog";
	}

	@Override
	public void onErrorStateChanged(boolean error) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Both fields come from the parent class and are switched on only after super.onCreateView
		// has built the view.
		backLayout.setVisibility(View.VISIBLE);
		webContainer.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		return false;
	}

}
