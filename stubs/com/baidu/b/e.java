// Stand-in for the Baidu PCS SDK: ListInfoResponse (bie status, lO files).
package com.baidu.b;

import java.util.List;

public class e {
	public f bie;
	public List lO;
}
