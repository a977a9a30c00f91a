package com.obletec.sdk.httpservice.core;

import android.content.Context;
import android.net.Uri;

import com.obletec.sdk.util.ServerConfig;

/**
 * The host requests go through: the operator's WAP proxy once NetworkManager has found one, else
 * the SDK's server.
 */
public class ProxyHelper {
	private static String proxyHost;

	public static void init(Context ctx) {
		proxyHost = null;
	}

	public static void setProxyHost(String host) {
		proxyHost = host;
	}

	public static String getDefaultHost() {
		if (proxyHost != null) {
			return proxyHost;
		}
		String host = Uri.parse(ServerConfig.getServerUrl()).getHost();
		return host == null ? "localhost" : host;
	}
}
