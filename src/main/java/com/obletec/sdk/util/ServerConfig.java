package com.obletec.sdk.util;

/**
 * Where the SDK's server is, and the token id the server gave on authentication (sent back with
 * every later request).
 */
public class ServerConfig {
	private static String serverUrl = "http://sdk.obletec.example/sdkapi";
	private static String extraInfo;

	public static String getServerUrl() {
		return serverUrl;
	}

	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	public static String getExtraInfo() {
		return extraInfo;
	}

	public static void setExtraInfo(String info) {
		extraInfo = info;
	}
}
