/*
 * Handles the three outcomes for ShareSinaWBActivity, and each one passes a result to
 * SinaShareManager.notify and then finishes the activity. m builds the a_2 value from the bundle
 * and saves it through WeiboTokenStore when it is non-null and isSessionValid holds. In that case
 * it reports code 0 with string 14. The other paths report string 15, with code 1 from a and m and
 * code 2 from onCancel.
 */
package cn.velvinor.service.sharemgr;

import android.os.Bundle;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.a.d;
import com.sina.weibo.sdk.b.c;

class SinaAuthActivityListener implements d {
	final ShareSinaWBActivity activity;

	SinaAuthActivityListener(final ShareSinaWBActivity a) {
		activity = a;
	}

	@Override
	public void a(final c error) {
		SinaShareManager.notify(1, ShareStrings.getStr(15));
		activity.finish();
	}

	@Override
	public void m(final Bundle values) {
		System.out.println("onComplete()");
		final a_2 accessToken = a_2.x(values);
		if ((accessToken != null) && accessToken.isSessionValid()) {
			WeiboTokenStore.save(ShareManager.mContext, accessToken);
		}
		// Code 0 is reported only when a valid token was saved above; otherwise code 1.
		activity.setNeedToken(true);
		if ((accessToken != null) && accessToken.isSessionValid()) {
			SinaShareManager.notify(0, ShareStrings.getStr(14));
		} else {
			SinaShareManager.notify(1, ShareStrings.getStr(15));
		}
		activity.finish();
	}

	@Override
	public void onCancel() {
		System.out.println("onCancel()");
		SinaShareManager.notify(2, ShareStrings.getStr(15));
		activity.finish();
	}

}
