// Stand-in for the QQ SDK: an error reported to IUiListener.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int code, String message, String detail) {
		this.errorCode = code;
		this.errorMessage = message;
		this.errorDetail = detail;
	}

	public String toString() {
		return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
	}
}
