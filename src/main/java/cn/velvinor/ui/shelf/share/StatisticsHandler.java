/*
 * Logs the body of tag 1 replies to standard output when arg1 is 1 and a body is present; all
 * other messages are ignored.
 */
package cn.velvinor.ui.shelf.share;

import android.os.Handler;
import android.os.Message;

class StatisticsHandler extends Handler {

	private void showLog(String msg) {
		System.out.println("sendbook stastics:" + msg);
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:

			if(msg.arg1 == 1) {
				if(msg.obj != null) {
					showLog(msg.obj.toString());
	            }
				break;
			}

			break;
		default:
			break;
		}
	}

}
