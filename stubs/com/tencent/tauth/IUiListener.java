// Stand-in for the QQ SDK: the app's callback for a QQ sign-in, profile or share request.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
