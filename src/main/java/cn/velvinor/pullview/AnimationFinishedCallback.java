package cn.velvinor.pullview;

/**
 * Callback invoked when a scroll animation finishes.
 *
 */
interface AnimationFinishedCallback {

    /**
     * Called when the Animation Finished.
     */
    public void onAnimationFinished();
}
