package com.obletec.sdk.presenter.request;

import android.os.Bundle;

import com.obletec.sdk.util.StorageUtil;
import com.obletec.sdk.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * One call to the SDK's server: the interface it names, its parameters and the file its answer
 * is cached in (read back by the presenter).
 */
public abstract class PresenterRequest {
	private int requestId;
	protected Bundle params = new Bundle();

	public abstract String getInterfaceName();

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setParams(Bundle params) {
		this.params = params == null ? new Bundle() : params;
	}

	public Bundle getParams() {
		return params;
	}

	/**
	 * contentId, then "_" and chapterId when there is one; e.g. "12_3".
	 */
	public String getCacheKey() {
		String key = params.getString("contentId");
		String chapterId = params.getString("chapterId");
		if (!StringUtils.isEmpty(chapterId)) {
			key = StringUtils.isEmpty(key) ? chapterId : key + "_" + chapterId;
		}
		return key;
	}

	/** The same path BasePresenter.getCacheFilePath reads. */
	public String getCacheFilePath() {
		String key = getCacheKey();
		return StorageUtil.getCacheDir() + getClass().getSimpleName()
				+ (StringUtils.isEmpty(key) ? "" : "_" + key) + ".json";
	}

	/** The String parameters as a form body, e.g. "contentId=12&chapterId=3". */
	public String getBody() {
		StringBuilder body = new StringBuilder();
		for (Iterator it = params.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			Object value = params.get(key);
			if (value instanceof String) {
				appendParam(body, key, (String) value);
			}
		}
		return body.toString();
	}

	public static void appendParam(StringBuilder body, String key, String value) {
		if (value == null) {
			return;
		}
		try {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets a request add what its answer carries to the result bundle. Nothing by default.
	 */
	public void readResult(String answer, Bundle result) {
	}
}
