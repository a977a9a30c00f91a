/*
 * Runnable that, when run, kills the app's own process through Process.killProcess with the
 * current pid.
 */
package cn.velvinor.app;

import android.os.Process;

class ProcessKiller implements Runnable {
    final IydBaseActivity activity;

    ProcessKiller(IydBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Process.killProcess(Process.myPid());
    }
}
