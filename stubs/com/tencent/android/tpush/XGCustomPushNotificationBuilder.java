// Stand-in for the XG push SDK: the layout of a custom notification style.
package com.tencent.android.tpush;

public class XGCustomPushNotificationBuilder {
	int layoutId;
	int titleId;
	int textId;
	int iconDrawableId;
	int timeId;
	int iconId;

	public XGCustomPushNotificationBuilder setLayoutId(int id) {
		layoutId = id;
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTitleId(int id) {
		titleId = id;
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTextId(int id) {
		textId = id;
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconDrawableId(int id) {
		iconDrawableId = id;
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTimeId(int id) {
		timeId = id;
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconId(int id) {
		iconId = id;
		return this;
	}

	public int getLayoutId() {
		return layoutId;
	}
}
