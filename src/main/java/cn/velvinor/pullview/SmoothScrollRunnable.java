package cn.velvinor.pullview;

import android.view.animation.Interpolator;

/**
 * This Runnable is used to take care of smooth scrolling in a
 * Pull-To-Refresh View, driven by the base view's interpolator.
 *
 */
final class SmoothScrollRunnable implements Runnable {

    final PullToDisplayBase base;

    private final Interpolator mInterpolator;
    private final int startValue;
    private final int targetValue;
    private final long duration;
    private AnimationFinishedCallback finishListener;

    private boolean running;
    private long startTime = -1;
    private int currentValue = -1;

    /**
     * Create a Smooth Scroll Runnable
     *
     * @param fromY            - Starting point
     * @param toY              - Ending point
     * @param duration         - Total duration for the animation
     * @param finishedListener - Listener to be called when the animation is finished
     */
    public SmoothScrollRunnable(PullToDisplayBase pullToDisplay, int fromY, int toY, long duration, AnimationFinishedCallback finishedListener) {
        this.base = pullToDisplay;
        running = true;
        startTime = -1;
        currentValue = -1;

        this.startValue = fromY;
        this.targetValue = toY;
        // The interpolator is captured once, so later changes on the base view do not affect a
        // running scroll.
        this.mInterpolator = this.base.scrollInterpolator;
        this.duration = duration;
        this.finishListener = finishedListener;
    }

    public void run() {

        /**
         * Only set mStartTime if this is the first time we're starting,
         * else actually calculate the Y delta
         */
        if (this.startTime == -1) {
            // The first run only records the time. currentValue is still -1, so it reposts without
            // moving.
            this.startTime = System.currentTimeMillis();
        } else {

            /**
             * Elapsed time normalized to the range 0..1000
             */
            long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
            // The clamp keeps the interpolator input within 0..1, even when a frame lands after
            // the duration.
            normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

            final int deltaY = Math.round((startValue - targetValue)
                    * this.mInterpolator.getInterpolation(normalizedTime / 1000f));
            this.currentValue = startValue - deltaY;
            this.base.setHeaderScroll(currentValue);
        }

        // If we're not at the target Y, keep going...
        if (running && targetValue != currentValue) {
            // Each step is delayed about one frame (16 ms).
            ViewPostUtils.postNextFrame(this.base, this);
        } else {
            if (null != this.finishListener) {
                this.finishListener.onAnimationFinished();
            }
        }
    }

    /**
     * This removes the pending post but does not call the finish listener itself.
     */
    public void stop() {
        this.running = false;
        this.base.removeCallbacks(this);
    }
}
