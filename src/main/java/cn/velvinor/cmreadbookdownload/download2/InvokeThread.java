/*
 * Runs one SDK action for CMPackageDownloader on its own thread, with the result delivered to the
 * given handler. Any exception is logged through the downloader and printed. In that case this
 * class posts nothing to the handler.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.os.Handler;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;

import java.util.HashMap;

class InvokeThread extends Thread {
	private final Action action;
	final CMPackageDownloader owner;
	private final HashMap params;
	private final Handler handler;

	InvokeThread(CMPackageDownloader owner, Action action, HashMap params,
			Handler handler) {
		this.owner = owner;
		this.action = action;
		this.params = params;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		try {
			ObleTec.getInstance().invoke(this.action, this.params, this.handler);
		} catch (Exception e) {
			CMPackageDownloader.log("Exception e = " + e);
			e.printStackTrace();
		}
	}
}
