/*
 * Starts a payment for the tapped product of one fixed sub-product group and ignores taps that
 * come within 2000 ms of the previously accepted tap.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class DebouncedPlanItemClickListener implements AdapterView.OnItemClickListener {

    final RechargeActivityQuick activity;
    private final PaymentItem plans;

    DebouncedPlanItemClickListener(RechargeActivityQuick quickActivity, PaymentItem subProducts) {
        super();
        this.activity = quickActivity;
        this.plans = subProducts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Long currentTime = Long.valueOf(System.currentTimeMillis());
        // lastTime is stored on the activity and shared there; e.g. with lastTime 10000, a tap at
        // 11500 gives a gap of 1500, which is not above 2000, so the tap is dropped, while a
        // lastTime of 0 lets the tap through.
        if (Math.abs(currentTime.longValue() - this.activity.lastTime) > 2000
                || currentTime.longValue() == 0 || this.activity.lastTime == 0) {
            this.activity.lastTime = currentTime.longValue();
            this.activity.startPayment(this.plans.products[position].id, null);
        }
    }
}
