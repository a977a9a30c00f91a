package cn.velvinor.paymgr;

/**
 * Told the billing service's answer: the payment menu, or the state of a payment, as text.
 */
public interface PayListener {
	void onPayResult(String result);
}
