package cn.velvinor.service.http;

public class RequestFlags {
	/** Non-zero while the start-up account request is waiting for its answer. */
	public static int inFlight = 0;
}
