/*
 * Broadcast receiver that clears ClientPushReceiver's shared builder and unregisters the
 * receiver's deleteReceiver from the application context. It nulls that field afterwards, so a
 * later call skips unregistering.
 */
package cn.velvinor.service.pushmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReceiverUnregisterer extends BroadcastReceiver {

	final ClientPushReceiver receiver;

	ReceiverUnregisterer(final ClientPushReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		ClientPushReceiver.sharedBuilder = null;

		if (receiver.deleteReceiver != null) {
			context.getApplicationContext().unregisterReceiver(receiver.deleteReceiver);
			receiver.deleteReceiver = null;
		}
	}
}
