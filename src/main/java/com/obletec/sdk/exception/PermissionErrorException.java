package com.obletec.sdk.exception;

/** The app lacks a permission the SDK needs. */
public class PermissionErrorException extends Exception {
	public PermissionErrorException(String message) {
		super(message);
	}
}
