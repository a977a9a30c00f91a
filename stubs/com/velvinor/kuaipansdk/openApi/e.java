// Stand-in for the Kuaipan SDK: the session of this app; bT = the session with the token kept in the
// "kuaipan" preferences (access_token) after a sign-in.
package com.velvinor.kuaipansdk.openApi;

import android.content.Context;

public class e {
	final Context context;
	String accessToken;

	private e(Context context) {
		this.context = context;
		this.accessToken = context.getSharedPreferences("kuaipan", Context.MODE_PRIVATE).getString("access_token", null);
	}

	public static e bT(Context context) {
		return new e(context);
	}

	public boolean isAuthorized() {
		return accessToken != null;
	}
}
