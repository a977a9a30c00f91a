/*
 * Applies product and channel picks, sent as messages, to the input activity's shared selection
 * state on the handler's thread. What 201 selects a product and what 202 switches channel, each
 * taking its index from arg1.
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;

class InputMessageHandler extends Handler {
    final RechargeActivityInput inputActivity;

    InputMessageHandler(RechargeActivityInput inputActivity) {
        this.inputActivity = inputActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // A null message is checked only after the superclass call; unknown what codes fall to the
        // default and change nothing.
        super.handleMessage(message);
        if (message == null)
            return;
        switch (message.what) {
        case 201:
            // a product was picked: show its title and promotion text
            if ((this.inputActivity.products != null)
                    && (message.arg1 >= 0)
                    && (message.arg1 < this.inputActivity.products.length)) {
                // An index outside products, or a null products array, leaves the current
                // selection and title untouched.
                this.inputActivity.productIndex = message.arg1;
                this.inputActivity.productTitleView.setText(
                        this.inputActivity.products[this.inputActivity.productIndex].title
                                + " "
                                + this.inputActivity.products[this.inputActivity.productIndex].promoTitle);
            }
            break;
        case 202:
            // another channel was picked: switch to its products
            if ((this.inputActivity.channelGroup != null)
                    && (message.arg1 >= 0)
                    && (message.arg1 < this.inputActivity.channelGroup.channels
                            .size())
                    && (this.inputActivity.channelIndex != message.arg1)) {
                // Picking the channel already selected is ignored, so its current product choice
                // is kept.
                this.inputActivity.channelIndex = message.arg1;
                this.inputActivity.selectedPayment = this.inputActivity.channelGroup.channels
                        .get(this.inputActivity.channelIndex);
                this.inputActivity.products = this.inputActivity.selectedPayment.products;
                this.inputActivity.productIndex = 0;
                this.inputActivity.selectedProduct = null;
                // products and productIndex must be replaced before refreshProducts so the refresh
                // sees the new channel's list; selectedProduct is cleared so no product of the old
                // channel stays chosen.
                this.inputActivity.refreshProducts();
            }
            break;
        default:
            break;
        }
    }
}
