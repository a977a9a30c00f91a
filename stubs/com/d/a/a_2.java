// Stand-in for the Sina VDisk SDK: the Android auth session. a = the session of this app, with the
// access token kept in the "vdisk" preferences (access_token) after a sign-in.
package com.d.a;

import android.content.Context;

import com.d.b.c.n;
import com.d.b.c.q;

public class a_2 {
	public final n appKeyPair;
	public final q accessType;
	public final String accessToken;

	private a_2(n keys, q type, String token) {
		this.appKeyPair = keys;
		this.accessType = type;
		this.accessToken = token;
	}

	public static a_2 a(Context context, n keys, q type) {
		return new a_2(keys, type, context.getSharedPreferences("vdisk", Context.MODE_PRIVATE).getString("access_token", null));
	}

	public boolean isLinked() {
		return accessToken != null;
	}
}
