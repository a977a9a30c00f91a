/*
 * Turns a tap on a row of the cards activity's list into a call to openCardInput with that row's
 * item cast to PaymentItem.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class CardsItemClickListener implements AdapterView.OnItemClickListener {
    final RechargeActivityCards cardsActivity;

    CardsItemClickListener(RechargeActivityCards cardsActivity) {
        this.cardsActivity = cardsActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {
        // The item is read from cardsActivity.listView rather than from the parent argument.
        this.cardsActivity
                .openCardInput((PaymentItem) this.cardsActivity.listView
                        .getItemAtPosition(position));
    }
}
