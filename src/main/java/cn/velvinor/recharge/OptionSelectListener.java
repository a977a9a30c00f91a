/*
 * Click handler bound to one ChannelGroup at creation; every click hands that same group to
 * RechargeActivity.onItemSelected.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.View.OnClickListener;

class OptionSelectListener implements OnClickListener {
    final RechargeActivity activity;
    private final ChannelGroup option;

    OptionSelectListener(RechargeActivity activity, ChannelGroup option) {
        this.activity = activity;
        this.option = option;
    }

    public void onClick(View v) {
        this.activity.onItemSelected(this.option);
    }
}
