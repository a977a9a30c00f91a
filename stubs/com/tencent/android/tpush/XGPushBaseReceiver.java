// Stand-in for the XG push SDK: the app's push receiver. XG sends its broadcasts with the action
// com.tencent.android.tpush.action.PUSH_MESSAGE (a pass-through message) or ...action.FEEDBACK
// (the result of register/unregister/tag operations, a shown or a clicked notification);
// onReceive hands each to the matching callback.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	public static final int FEEDBACK_REGISTER = 1;
	public static final int FEEDBACK_UNREGISTER = 2;
	public static final int FEEDBACK_SET_TAG = 3;
	public static final int FEEDBACK_DEL_TAG = 4;
	public static final int FEEDBACK_SHOWED = 5;
	public static final int FEEDBACK_CLICKED = 6;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_PUSH_MESSAGE.equals(action)) {
			XGPushTextMessage message = new XGPushTextMessage();
			message.title = intent.getStringExtra("title");
			message.content = intent.getStringExtra("content");
			message.customContent = intent.getStringExtra("custom_content");
			onTextMessage(context, message);
		} else if (ACTION_FEEDBACK.equals(action)) {
			int errorCode = intent.getIntExtra("errCode", 0);
			switch (intent.getIntExtra("feedbackType", 0)) {
			case FEEDBACK_REGISTER:
				XGPushRegisterResult result = new XGPushRegisterResult();
				result.token = intent.getStringExtra("token");
				result.account = intent.getStringExtra("account");
				onRegisterResult(context, errorCode, result);
				break;
			case FEEDBACK_UNREGISTER:
				onUnregisterResult(context, errorCode);
				break;
			case FEEDBACK_SET_TAG:
				onSetTagResult(context, errorCode, intent.getStringExtra("tagName"));
				break;
			case FEEDBACK_DEL_TAG:
				onDeleteTagResult(context, errorCode, intent.getStringExtra("tagName"));
				break;
			case FEEDBACK_SHOWED:
				XGPushShowedResult showed = new XGPushShowedResult();
				showed.msgId = intent.getLongExtra("msgId", 0);
				showed.title = intent.getStringExtra("title");
				showed.content = intent.getStringExtra("content");
				showed.customContent = intent.getStringExtra("custom_content");
				showed.activity = intent.getStringExtra("activity");
				showed.notificationActionType = intent.getIntExtra("action_type", 0);
				onNotifactionShowedResult(context, showed);
				break;
			case FEEDBACK_CLICKED:
				onNotifactionClickedResult(context, XGPushManager.readClick(intent));
				break;
			default:
				break;
			}
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
