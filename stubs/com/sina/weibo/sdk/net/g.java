// Stand-in for the Sina Weibo SDK: RequestListener, the callback of an open API request
// (onComplete with the text, a with the bytes, b on a Weibo error, onIOException on a network error).
package com.sina.weibo.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface g {
	void onComplete(String response);

	void a(ByteArrayOutputStream bytes);

	void b(com.sina.weibo.sdk.b.c e);

	void onIOException(IOException e);
}
