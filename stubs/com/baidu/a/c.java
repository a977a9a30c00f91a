// Stand-in for the Baidu OAuth SDK: BaiduOAuthListener (a = complete, br = exception, onCancel).
package com.baidu.a;

public interface c {
	void a(b response);

	void br(String message);

	void onCancel();
}
