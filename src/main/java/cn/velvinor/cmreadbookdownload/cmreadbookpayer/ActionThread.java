/*
 * Runs one SDK action on a separate thread by handing the Action and its parameter map to the
 * ObleTec singleton, which reports back through the given Handler. A ParamsErrorException is only
 * printed. In that case this class posts nothing to the handler, so the caller's loading dialog is
 * left for others to close.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.os.Handler;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.exception.ParamsErrorException;

import java.util.HashMap;

class ActionThread extends Thread {
	private final Action action;
	private final Handler handler;
	private final HashMap params;
	final CMBaseActivity activity;

	ActionThread(CMBaseActivity activity, Action action, HashMap params,
			Handler handler) {
		this.activity = activity;
		this.action = action;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			ObleTec.getInstance().invoke(this.action, this.params, this.handler);
		} catch (ParamsErrorException e) {
			e.printStackTrace();
		}
	}
}
