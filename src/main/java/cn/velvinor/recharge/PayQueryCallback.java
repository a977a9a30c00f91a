/*
 * Receives the payment query reply as a JSON string and copies receipt, message, tip1, tip2 and
 * status into the result activity's fields. It then posts 524546 to the activity's mHandler so
 * PayResultHandler redraws the screen. A null reply or any exception while parsing posts 524547
 * instead, which PayResultHandler turns into the error-path fields.
 */
package cn.velvinor.recharge;

import android.util.Log;

import org.json.JSONObject;

import cn.velvinor.paymgr.PayListener;

class PayQueryCallback implements PayListener {
    final RechargeActivityResult result;

    PayQueryCallback(RechargeActivityResult result) {
        this.result = result;
    }

    @Override
    public void onPayResult(String s) {
        try {
            if (s != null) {
                JSONObject json = new JSONObject(s);
                // Fields are assigned one by one, so when a later key fails, the values already
                // read stay set on the activity even though 524547 is posted.
                this.result.receipt = json.getString("receipt");
                this.result.message = json.getString("message");
                // optString with a null fallback leaves tip1 and tip2 null when the keys are
                // absent, instead of throwing like getString.
                this.result.tip1 = json.optString("tip1", null);
                this.result.tip2 = json.optString("tip2", null);
                Log.i("onQueryResult", "m:" + this.result.message + " t1:" + this.result.tip1 + " t2:" + this.result.tip2);
                // If a required key is missing, the exception skips the post below, and the
                // catch block posts the failure message instead.
                this.result.resultCode = json.getInt("status");
                this.result.mHandler.sendEmptyMessage(524546);
                return;
            }
            this.result.mHandler.sendEmptyMessage(524547);
        } catch (Exception e) {
            e.printStackTrace();
            this.result.mHandler.sendEmptyMessage(524547);
        }
    }
}
