/*
 * Settles a ShareTXWBActivity result. Code 0, or any code when tokenLoaded is false, goes to
 * notify and finishes the activity. A nonzero code with tokenLoaded true, for example -1, calls
 * activity.init without notifying.
 */
package cn.velvinor.service.sharemgr;

class TxwbFinishRunnable implements Runnable{
    final ShareTXWBActivity activity;
    private final int code;
    private final String message;

    TxwbFinishRunnable(final ShareTXWBActivity a, final int c, final String m) {
        activity = a;
        code = c;
        message = m;
    }

    @Override
	public void run() {
        if(code == 0 || !activity.tokenLoaded)
        {
            TencentWeiboShare.notify(code, message);
            activity.finish();
        }
        else {
        	activity.init();
        }
    }
}
