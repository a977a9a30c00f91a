// Stand-in for the Baidu PCS SDK: SimplefiedResponse (errorCode 0 = ok, message).
package com.baidu.b;

public class f {
	public int errorCode;
	public String message;
}
