package cn.velvinor.pullview;

/**
 * Calls back into the base view once a scroll animation finishes.
 *
 */
class ScrollResetCallback implements AnimationFinishedCallback {

    final PullToDisplayBase base;

    /**
     * Lets a finished scroll animation hand control back to handleScrollFinished.
     */
    ScrollResetCallback(PullToDisplayBase pullToDisplay) {
        this.base = pullToDisplay;
    }

    @Override
    public void onAnimationFinished() {
        this.base.handleScrollFinished();
    }
}
