package cn.velvinor.maintab.view;

import android.os.Handler;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;

import java.util.HashMap;

/**
 * Runs the ObleTec invoke on its own thread. Exceptions are printed only and reach no caller.
 */
class InvokeThread extends Thread {
	private final Action action;
	private final HashMap params;
	private final Handler handler;

	InvokeThread(Action action, HashMap params, Handler handler) {
		super();
	
		this.action = action;
		this.params = params;
		this.handler = handler;
	}

	public void run() {
		try {
			ObleTec.getInstance().invoke(this.action, this.params, this.handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
