/*
 * Handler for MainTab messages. For what == 1 it returns early when obj is null and otherwise
 * casts obj to SubscriptionInfo. Every path that does not return early ends in
 * Handler.handleMessage.
 */
package cn.velvinor.maintab.activity;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.subscription.SubscriptionInfo;

class TabMessageHandler extends Handler {
	TabMessageHandler(MainTab paramMainTab) {
		mainTab = paramMainTab;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			break;
		case 1:
			if (paramMessage.obj == null) {
				return;
			}
			// A non-null obj of any other type makes this cast throw ClassCastException on the
			// handler's thread.
			SubscriptionInfo info = (SubscriptionInfo) paramMessage.obj;
			break;
		}
		super.handleMessage(paramMessage);
	}

	final MainTab mainTab;
}
