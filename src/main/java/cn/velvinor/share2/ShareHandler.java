/*
 * Receives the reply to the statistics report requested under code 5444; every message, matched or
 * not, is then passed on to the base Handler.
 */
package cn.velvinor.share2;

import android.os.Handler;
import android.os.Message;

class ShareHandler extends Handler {
	final ShareFragment fragment;

	ShareHandler(final ShareFragment sFragment) {
		fragment = sFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 分享统计上报的结果
		case 5444: {
			if (msg.arg1 == 1) {
				Object result = msg.obj;
			}
		}
			break;
		default:
			break;
		}

		super.handleMessage(msg);
	}
}
