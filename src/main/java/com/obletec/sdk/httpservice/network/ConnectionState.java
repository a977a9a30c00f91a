package com.obletec.sdk.httpservice.network;

enum ConnectionState {
	CONNECTED,
	NOT_CONNECTED
}
