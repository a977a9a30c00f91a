// Stand-in for the Kuaipan SDK: the result of signing in (fn = done, onError with a code).
package com.velvinor.kuaipansdk.openApi;

public interface g {
	void fn();

	void onError(int code);
}
