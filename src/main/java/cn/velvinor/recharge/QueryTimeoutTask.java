/*
 * Timer task that sets deadlineMillis one millisecond in the past, then posts 524546 so the redraw
 * runs on the handler's thread rather than the timer's.
 */
package cn.velvinor.recharge;

import java.util.TimerTask;

class QueryTimeoutTask extends TimerTask {
    final RechargeActivityResult result;

    QueryTimeoutTask(RechargeActivityResult result) {
        this.result = result;
    }

    public void run() {
        this.result.deadlineMillis = System.currentTimeMillis() - 1;
        this.result.mHandler.sendEmptyMessage(524546);
    }
}
