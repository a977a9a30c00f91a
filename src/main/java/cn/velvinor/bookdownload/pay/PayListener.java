package cn.velvinor.bookdownload.pay;

/**
 * Told the outcome of the pay sheet or recharge screen.
 */
public interface PayListener {
	void onPayResult(PayResult payResult);
}
