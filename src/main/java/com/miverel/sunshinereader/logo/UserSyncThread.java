/*
 * Resets book tags for the current user, then reloads book data.
 */
package com.miverel.sunshinereader.logo;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.user.UserSession;

class UserSyncThread extends Thread {
	final /* synthetic */ LogoHandler handler;

	UserSyncThread(LogoHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		if (AppStoragePaths.getInstance() != null) {
			AppStoragePaths.getInstance().resetBookTags("", UserSession.getUSER());
			int keyIndex = this.handler.logoActivity.getIntent().getIntExtra("User_Like_Intent_Key", -1);
			// A missing extra yields -1, which is not 0, so groups load with index -1; only an
			// explicit 0 starts the asynchronous load.
			if (keyIndex != 0) {
				AppStoragePaths.getInstance().loadGroupBooks(keyIndex);
			} else {
				AppStoragePaths.getInstance().startAsyncLoad(null);
			}
		}
	}
}
