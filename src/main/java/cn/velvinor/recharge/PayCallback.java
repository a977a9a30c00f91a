/*
 * Receives a payment result string and starts a new thread that runs ReceiptRunnable on it.
 */
package cn.velvinor.recharge;

class PayCallback implements cn.velvinor.paymgr.PayListener {

    final RechargeActivityQuick activity;

    PayCallback(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void onPayResult(String receiptData) {
        // The main thread stays free while the receipt is parsed.
        new Thread(new ReceiptRunnable(this, receiptData)).start();
    }
}
