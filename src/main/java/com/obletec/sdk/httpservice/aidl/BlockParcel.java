package com.obletec.sdk.httpservice.aidl;

/** The answer of one server call: its result code and raw body (null when none came). */
public class BlockParcel {
	public final String code;
	public final byte[] data;

	public BlockParcel(String code, byte[] data) {
		this.code = code;
		this.data = data;
	}
}
