/*
 * When the timer fires, sets expireTime one millisecond in the past to mark the polling window as
 * over, then sends message 524546 so the handler shows the result on its own thread.
 */
package cn.velvinor.recharge;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {

    final RechargeActivityQuick activity;

    RefreshTimerTask(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void run() {
        this.activity.expireTime = System.currentTimeMillis() - 1;
        this.activity.mHandler.sendEmptyMessage(524546);
    }
}
