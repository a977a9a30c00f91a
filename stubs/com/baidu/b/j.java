// Stand-in for the Baidu PCS SDK: ProgressListener (a = bytes so far and total, eT = interval in ms).
package com.baidu.b;

public abstract class j {
	public abstract void a(long bytes, long total);

	public long eT() {
		return 1000L;
	}
}
