package com.obletec.sdk.core;

import android.os.Bundle;

import com.obletec.sdk.httpservice.aidl.BlockParcel;
import com.obletec.sdk.httpservice.core.RequestDispatcher;
import com.obletec.sdk.localbook.callback.ErrorCallback;
import com.obletec.sdk.presenter.request.PresenterRequest;
import com.obletec.sdk.util.StringUtils;

import org.json.JSONObject;

/**
 * Page keys of the open book. A key the server has not given yet is asked for ("getKey" with the
 * book's contentId and the key id); the server's answer decides.
 */
public class KeyManager {
	/** The book (content id) whose keys are fetched. */
	public static String bookKey;

	/**
	 * Returns the Base64 key, or null after telling callback the server's result code.
	 */
	public static String fetchKey(final String keyId, ErrorCallback callback) {
		String key = CacheManager.getInstance().getKey(keyId);
		if (key != null) {
			return key;
		}
		PresenterRequest request = new PresenterRequest() {
			@Override
			public String getInterfaceName() {
				return "getKey";
			}

			@Override
			public String getCacheFilePath() {
				return null;
			}

			@Override
			public void readResult(String answer, Bundle result) {
				try {
					result.putString("key", new JSONObject(answer).optString("key"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Bundle params = new Bundle();
		params.putString("contentId", bookKey);
		params.putString("keyId", keyId);
		request.setParams(params);
		Bundle result = new Bundle();
		BlockParcel answer = RequestDispatcher.getInstance().execute(request, result);
		key = result.getString("key");
		if ("0".equals(answer.code) && !StringUtils.isEmpty(key)) {
			CacheManager.getInstance().putKey(keyId, key);
			return key;
		}
		if (callback != null) {
			int code = -1;
			try {
				code = Integer.parseInt(answer.code);
			} catch (NumberFormatException e) {
			}
			callback.handleError("0".equals(answer.code) ? 2 : code);
		}
		return null;
	}
}
