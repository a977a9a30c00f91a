/*
 * Click handler that exits the app through the owning LoginFailFragment's activity.
 */
package cn.velvinor.bookcity;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
	
	final LoginFailFragment owner;
	
	ExitClickListener(LoginFailFragment _owner) {
		owner = _owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.exitApp();
	}

}
