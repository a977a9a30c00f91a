/*
 * On any click, ends the cards activity through finishWithResult with the codes 4099 and -1; the
 * clicked view is ignored.
 */
package cn.velvinor.recharge;

import android.view.View;

class CardsLoginListener implements View.OnClickListener {
    final RechargeActivityCards cardsActivity;

    CardsLoginListener(RechargeActivityCards cardsActivity) {
        this.cardsActivity = cardsActivity;
    }

    @Override
    public void onClick(View view) {
        this.cardsActivity.finishWithResult(4099, -1);
    }
}
