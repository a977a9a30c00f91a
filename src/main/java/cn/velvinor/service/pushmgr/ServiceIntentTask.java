/*
 * Runnable that, when run, passes its stored intent to PushService.handleIntent on the running
 * thread.
 */
package cn.velvinor.service.pushmgr;

import android.content.Intent;

class ServiceIntentTask implements Runnable {

	final PushService				service;

	private final Intent			intent;

	ServiceIntentTask(final PushService service, final Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public void run() {

		service.handleIntent(intent);
	}

}
