// Stand-in for the Sina VDisk SDK: AppKeyPair (app key and secret).
package com.d.b.c;

public class n {
	public final String key;
	public final String secret;

	public n(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
