package com.obletec.sdk.exception;

/** A call into the SDK with a missing or wrong parameter. */
public class ParamsErrorException extends Exception {
	public ParamsErrorException(String message) {
		super(message);
	}
}
