package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;

/**
 * Hides the obletec banner and stores the choice, so later inits keep it hidden.
 */
class TitleCloseClickListener implements View.OnClickListener {

	final MainTabView host;

	TitleCloseClickListener(MainTabView host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.titleBar.setVisibility(View.GONE);
		host.showObletecTitle = false;
		ReadingJoyApp.iydSysConfig.putBoolean("display_obletec_title", false);
	}
}
