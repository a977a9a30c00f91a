/*
 * Runnable that calls requestLayout on the wrapped pull view when it runs.
 */
package cn.velvinor.pullview;

class RequestLayoutRunnable implements Runnable {

    final PullToDisplayBase base;

    RequestLayoutRunnable(PullToDisplayBase base) {
        this.base = base;
    }

    public void run() {
        this.base.requestLayout();
    }
}
