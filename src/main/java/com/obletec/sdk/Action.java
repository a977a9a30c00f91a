package com.obletec.sdk;

/** The server calls an app makes through ObleTec.invoke. */
public enum Action {
	getContentInfo,
	getChapterInfo,
	getChapterList,
	downloadContent,
	access_token,
	downloadContentAck
}
