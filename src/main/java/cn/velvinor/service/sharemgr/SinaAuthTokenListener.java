/*
 * Handles the same outcomes for SinaShareManager. m stores the a_2 value from the bundle in
 * owner.session; when isSessionValid holds it calls owner.saveSession and reports code 0 with
 * string 14, otherwise code 1 with string 15. a and onCancel also report code 1 with string 15,
 * and no activity is finished.
 */
package cn.velvinor.service.sharemgr;

import android.os.Bundle;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.a.d;
import com.sina.weibo.sdk.b.c;

class SinaAuthTokenListener implements d {
	final SinaShareManager owner;

	SinaAuthTokenListener(final SinaShareManager manager) {
		owner = manager;
	}

	@Override
	public void a(final c error) {
		error.printStackTrace();
		SinaShareManager.notify(1, ShareStrings.getStr(15));
	}

	@Override
	public void m(final Bundle values) {
		owner.session = a_2.x(values);
		if (owner.session.isSessionValid()) {
			owner.saveSession(owner.session);
			SinaShareManager.notify(0, ShareStrings.getStr(14));
		} else {
			SinaShareManager.notify(1, ShareStrings.getStr(15));
		}
	}

	@Override
	public void onCancel() {
		SinaShareManager.notify(1, ShareStrings.getStr(15));
	}

}
