/*
 * Runs on a worker thread. It parses the receipt JSON into the activity's product data, then sends
 * message 524547 to the activity's handler, so the UI work runs on the handler's thread.
 */
package cn.velvinor.recharge;

class ReceiptRunnable implements Runnable {

    final PayCallback callback;
    private final String receipt;

    ReceiptRunnable(PayCallback payListener, String receiptData) {
        super();
        this.callback = payListener;
        this.receipt = receiptData;
    }

    @Override
    public void run() {
        this.callback.activity.productData.parseFromJson(this.receipt);
        this.callback.activity.mHandler.sendEmptyMessage(524547);
    }
}
