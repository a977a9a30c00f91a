/*
 * Puts the recharge screen back into its loading state and starts a new load.
 */
package cn.velvinor.recharge;

import android.view.View;

class RechargeLoadingListener implements View.OnClickListener {
    final RechargeActivity activity;

    RechargeLoadingListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The loading message and spinner are shown, and the reload button, list, channel views
        // and options are hidden or cleared, before loadList(false) fetches again.
        this.activity.loadingText.setText("加载中...");
        this.activity.loadingContainer.setVisibility(0);
        this.activity.loadingView.setVisibility(0);
        this.activity.reloadButton.setVisibility(8);
        this.activity.listView.setVisibility(8);
        this.activity.channelContainer.removeAllViews();
        this.activity.optionsContainer.setVisibility(8);
        this.activity.loadList(false);
    }
}
