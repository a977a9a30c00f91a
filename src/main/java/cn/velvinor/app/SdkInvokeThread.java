/*
 * Thread that makes one SDK invoke call with the action, parameters and reply handler given at
 * construction.
 */
package cn.velvinor.app;

import android.os.Handler;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;

import java.util.HashMap;

class SdkInvokeThread extends Thread {
	private final Action action;
	private final HashMap params;
	private final Handler handler;

	SdkInvokeThread(Action action, HashMap params, Handler handler) {
		this.action = action;
		this.params = params;
		this.handler = handler;
	}

	public void run() {
		try {
			// An exception is printed and ends the thread.
			ObleTec.getInstance().invoke(action, params, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
