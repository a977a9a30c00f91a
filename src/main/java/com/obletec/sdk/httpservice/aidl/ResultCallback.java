package com.obletec.sdk.httpservice.aidl;

import android.os.Bundle;

/**
 * Told once per dispatched request: callbackUrl is the result code ("0" on success), bundle holds
 * the request's parameters and reqInterfaceName.
 */
public interface ResultCallback {
	void onResult(String callbackUrl, BlockParcel blockParcel, Bundle bundle);
}
