/*
 * Starts a payment for the product row tapped in the confirm activity's list. It builds a
 * parameter map from the user session and the activity's extendedMsg and payData, then calls pay
 * on one of two static loaders.
 */
package cn.velvinor.recharge;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.user.UserSession;

import java.util.HashMap;

class PayItemClickListener implements AdapterView.OnItemClickListener {
    final RechargeActivityConfirm confirmActivity;

    PayItemClickListener(RechargeActivityConfirm confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {
        if (this.confirmActivity.listView == null)
            return;

        ProductItem item = (ProductItem) this.confirmActivity.listView
                .getItemAtPosition(position);
        // A row without an id starts nothing and leaves selectedId unchanged.
        if (item.id == null)
            return;
        System.out.println("__payment__ pay id" + item.id);
        HashMap params = new HashMap();
        params.put("channel_type", UserSession.getChannelType());
        params.put("channel_id", UserSession.getChannelId());
        params.put("extendedMsg",
                this.confirmActivity.extendedMsg);
        params.put("payData", this.confirmActivity.payData);

        // An empty or null extendedMsg picks RechargeActivity.loader; otherwise
        // RechargeActivityMember.loader is used.
        if (TextUtils.isEmpty(this.confirmActivity.extendedMsg)) {
            if (RechargeActivity.loader != null) {
                RechargeActivity.loader.pay(
                        this.confirmActivity, item.id, params);
            }
        } else if (RechargeActivityMember.loader != null) {
            RechargeActivityMember.loader.pay(
                    this.confirmActivity, item.id, params);
        }
        // selectedId is recorded even when the chosen loader is null and no payment was started.
        this.confirmActivity.selectedId = item.id;
    }
}
