// Stand-in for the XG push SDK: a pass-through message (title, content and custom key-values).
package com.tencent.android.tpush;

public class XGPushTextMessage {
	String title;
	String content;
	String customContent;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	public String toString() {
		return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
	}
}
