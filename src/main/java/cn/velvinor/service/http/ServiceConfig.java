package cn.velvinor.service.http;

public class ServiceConfig {
	/** The kind of the request logo sends next. */
	public static int requestType = 0;
}
