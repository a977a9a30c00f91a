/*
 * Web fragment for a recharge page whose address is passed in the fragment arguments under "url".
 * After the base view is built, the web container is hidden and the back layout is shown. On
 * destroy, it reports to the hosting recharge activity before the base class tears down. Confirm
 * and Member activities finish with result -2, while the Quick activity is told the payment is
 * done.
 */
package cn.velvinor.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.bookcity.BaseWebFragment;

public class RechargeWebFragment extends BaseWebFragment {
	protected String url = null;

	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		return false;
	}

	@Override
	public void onErrorStateChanged(boolean isBlankPage) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getPageUrl returns null until this runs.
		url = arguments.getString("url");
	}

	@Override
	public String getPageUrl() {
		return url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		webContainer.setVisibility(View.GONE);
		backLayout.setVisibility(View.VISIBLE);
		return v;
	}

	@Override
	public void onDestroy() {

		if (activity instanceof RechargeActivityConfirm) {
			RechargeActivityConfirm activity = (RechargeActivityConfirm) this.activity;
			activity.finishWithResult(-2, 0);
		} else if (activity instanceof RechargeActivityMember) {
			RechargeActivityMember activity = (RechargeActivityMember) this.activity;
			activity.finishWithResult(-2, 0);
		} else if (activity instanceof RechargeActivityQuick) {
			RechargeActivityQuick activity = (RechargeActivityQuick) this.activity;
			activity.showPaymentDone();
		}
		super.onDestroy();
	}
}
