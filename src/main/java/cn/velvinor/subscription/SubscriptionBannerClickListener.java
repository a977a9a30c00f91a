/*
 * Click handler for the membership banner that opens the member page. It uses the banner's context
 * and recharge source as read at click time, so the values come from the latest bind.
 */
package cn.velvinor.subscription;

import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;

class SubscriptionBannerClickListener implements View.OnClickListener {
    final SubscriptionBannerView banner;

    SubscriptionBannerClickListener(SubscriptionBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        RechargeActivityQuick.openMemberPage(this.banner.mContext,this.banner.rechargeSource);
    }
}
