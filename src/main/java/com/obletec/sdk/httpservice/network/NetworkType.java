package com.obletec.sdk.httpservice.network;

public enum NetworkType {
	WIFI,
	MOBILE_NET,
	MOBILE_WAP,
	OTHER_NETWORKS,
	UNKNOWN
}
