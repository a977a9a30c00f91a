/*
 * Receives HTTP results for the presenter, keyed by the request codes 0, 1 and 2 that it passes to
 * HttpRequester, and hands each successful body to a new thread for parsing. A result counts as
 * successful only when arg1 is 1 and obj is set. A failed latest or more request reports a network
 * error, and a failed dynamic-data request is dropped.
 */
package cn.velvinor.knowledge;

import android.os.Handler;
import android.os.Message;

class KnowledgeHandler3 extends Handler {

	final KnowledgePresenter owner;
	KnowledgeHandler3(KnowledgePresenter owner) {
		this.owner = owner;
	}

    @Override
    public void handleMessage(Message msg) {
    	switch (msg.what) {
    	case 0: // latest list
			if(msg.arg1 == 1 && msg.obj != null) {
				final String json = msg.obj.toString();
				new ParseLatestThread(this, json).start();
			} else {
				owner.notifyLatestResult(false);
				// The refresh is ended even on failure so the view stops waiting.
				owner.notifyRefreshDone();
			}
			break;
		case 1: // more list
			if(msg.arg1 == 1 && msg.obj != null) {
				final String json = msg.obj.toString();
				new ParseMoreThread(this, json).start();
			} else {
				owner.notifyMoreResult(false);
			}
			break;
		case 2: // dynamic data
			if(msg.arg1 == 1 && msg.obj != null) {
				final String json = msg.obj.toString();
				new PushDynThread(this, json).start();
			}
			break;
		default:
			break;
		}
    	super.handleMessage(msg);
    }
}
