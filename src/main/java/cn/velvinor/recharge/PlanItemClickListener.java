/*
 * Starts a payment for the tapped product of one fixed sub-product group, first recording that
 * group's type on the activity; unlike the debounced listener, it accepts every tap.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class PlanItemClickListener implements AdapterView.OnItemClickListener {

    final RechargeActivityQuick activity;
    private final PaymentItem plans;

    PlanItemClickListener(RechargeActivityQuick quickActivity, PaymentItem subProducts) {
        super();
        this.activity = quickActivity;
        this.plans = subProducts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before startPayment, so carrierSource already holds this group's type when that call
        // runs.
        this.activity.carrierSource = this.plans.type;
        this.activity.startPayment(this.plans.products[position].id, null);
    }
}
