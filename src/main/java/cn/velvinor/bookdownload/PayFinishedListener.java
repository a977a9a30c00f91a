/*
 * Passes a pay result from the payer back to the receiver's service through handlePayFinished.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.pay.PayListener;
import cn.velvinor.bookdownload.pay.PayResult;

class PayFinishedListener implements PayListener {

	final ActionReceiver receiver;

	PayFinishedListener(ActionReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onPayResult(PayResult payResult) {
		receiver.service.log("mMainReceiver onPayFinished");
		BookDownloadService.handlePayFinished(receiver.service, payResult);
	}

}
