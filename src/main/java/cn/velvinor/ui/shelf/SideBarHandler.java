/*
 * Calls the side bar's resetLetter for any message, ignoring its contents; the handler is bound to
 * the creating thread's looper.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

class SideBarHandler extends Handler {
	final SideBar sideBar;
	
	SideBarHandler(SideBar side){
		super();
			this.sideBar = side;
	}

	@Override
	public void handleMessage(Message msg) {
		sideBar.resetLetter();
	}
	
}
