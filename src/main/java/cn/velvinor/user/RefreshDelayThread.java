/*
 * Waits 300 ms on its own thread, then sends UserView's handler a message with what 1999 and arg1
 * 1; an interrupt is only logged, and the message is still sent.
 */
package cn.velvinor.user;

import android.os.Message;

class RefreshDelayThread extends Thread {
    final RefreshClickListener owner;

    RefreshDelayThread(RefreshClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Message msg = Message.obtain();
        msg.what = 1999;
        msg.arg1 = 1;
        this.owner.owner.handler.sendMessage(msg);
    }
}
