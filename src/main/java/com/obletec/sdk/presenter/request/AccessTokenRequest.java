package com.obletec.sdk.presenter.request;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Signs the app's user in to the SDK's server (uid, account, nickname). The answer carries the
 * access token and the token id for later requests.
 */
public class AccessTokenRequest extends PresenterRequest {
	@Override
	public String getInterfaceName() {
		return "authenticate4";
	}

	@Override
	public String getCacheKey() {
		return params.getString("uid");
	}

	@Override
	public void readResult(String answer, Bundle result) {
		try {
			result.putString("tokenId", new JSONObject(answer).optString("tokenId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
