/*
 * Callback handed to push registration in PushRegistrar; its success and failure hooks take no
 * action.
 */
package cn.velvinor.service.xingepush;

import com.tencent.android.tpush.XGIOperateCallback;

class RegisterCallback implements XGIOperateCallback {

	@Override
	public void onSuccess(Object data, int flag) {
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {
	}
}
