/*
 * Click handler bound to one ChannelGroup at construction; each click hands that same option to
 * the activity's onItemSelected, with no list lookup.
 */
package cn.velvinor.recharge;

import android.view.View;

class CardPayClickListener implements View.OnClickListener {
    final RechargeActivity activity;
    private final ChannelGroup option;

    CardPayClickListener(RechargeActivity activity,
            ChannelGroup option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onClick(View view) {
        this.activity.onItemSelected(this.option);
    }
}
