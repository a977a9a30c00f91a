/*
 * Handles replies to requests made from the logo screen: a login reply (5432) sets up the user
 * session, book sync, recharge list and push registration, and a 5438 reply sets the app's user
 * state. Whatever the message, and even if handling throws, the finally block clears the in-flight
 * flag and moves on to the promotion page.
 */
package com.miverel.sunshinereader.logo;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.recharge.ThirdRechargeManager;
import cn.velvinor.service.http.LoginResult;
import cn.velvinor.service.http.RequestFlags;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.xingepush.PushRegistrar;
import cn.velvinor.user.UserSession;
import cn.velvinor.user.UserView;

class LogoHandler extends Handler {
	final /* synthetic */ logo logoActivity;

	LogoHandler(logo logoActivity) {
		this.logoActivity = logoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 5432:
				// This branch ends in break, so the arg2 check below runs only when this test
				// fails.
				if (msg.arg1 == 1 && msg.obj != null) {
					String jsonLogin = msg.obj.toString();
					LoginResult loginResult = ServiceRequests.parseLoginResult(jsonLogin);
					if (loginResult != null) {
						UserSession.setUser(loginResult.userId);
						ServiceRequests.defaultTag = loginResult.userId;
						new UserSyncThread(this).start();
						if (UserView.instance != null) {
							UserView.instance.refresh();
						}
						ThirdRechargeManager thirdRecharge = new ThirdRechargeManager();
						// The list is requested again if the last update failed or one is due.
						if (!thirdRecharge.isUpdateSuccess() || thirdRecharge.needsUpdate()) {
							thirdRecharge.requestList("ucRecharge");
						}
						PushRegistrar.register(logoActivity.getApplicationContext());
					}
					break;
				}
				if (msg.arg2 == 757) {
					logoActivity.scheduleDelayedNext(2000L);
				}
				break;
			case 5438:
				if (msg.arg1 == 1 && msg.obj != null) {
					// A parsed error gives state 2, any other reply with a payload gives 1.
					if (ServiceRequests.parseErrorMessage(msg.obj.toString()) != null) {
						this.logoActivity.iydApp.setUserState(2);
						break;
					}
					this.logoActivity.iydApp.setUserState(1);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			RequestFlags.inFlight = 0;
			this.logoActivity.showPromotionPage();
		}
	}
}
