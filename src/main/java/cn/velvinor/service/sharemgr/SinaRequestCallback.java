/*
 * Callback for SinaShareManager requests. a and onComplete both call owner.clear, while b and
 * onIOException only print the stack trace, so those paths leave owner untouched and report
 * nothing.
 */
package cn.velvinor.service.sharemgr;

import com.sina.weibo.sdk.b.c;
import com.sina.weibo.sdk.net.g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class SinaRequestCallback implements g {
	final SinaShareManager owner;

	SinaRequestCallback(final SinaShareManager manager) {
		owner = manager;
	}

	@Override
	public void a(final ByteArrayOutputStream out) {
		owner.clear();
	}

	@Override
	public void b(final c e) {
		e.printStackTrace();
	}

	@Override
	public void onComplete(final String response) {
		owner.clear();
	}

	@Override
	public void onIOException(final IOException e) {
		e.printStackTrace();
	}

}
