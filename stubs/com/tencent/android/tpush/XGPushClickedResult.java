// Stand-in for the XG push SDK: a notification the user tapped, read from the opened activity's intent.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	long msgId;
	String title;
	String content;
	String customContent;

	public long getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
