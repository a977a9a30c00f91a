/*
 * Starts the push service, registers this device with it and installs custom notification layouts.
 * register is the single entry point; it calls setNotificationBuilders last, after the service
 * start and registration calls.
 */
package cn.velvinor.service.xingepush;

import android.content.Context;
import android.content.Intent;

import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.util.FileUtils;

import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class PushRegistrar {
	public static void register(Context context) {
		XGPushConfig.enableDebug(context, false);
		// The device is registered under a hash of its device id made by FileUtils.getMD5String
		// rather than the raw id, with a RegisterCallback whose hooks take no action.
		DeviceInfo devInfo = new DeviceInfo(context);
		Intent serviceIntent = new Intent(context, XGPushService.class);
		context.startService(serviceIntent);
		XGPushManager.registerPush(context,
				FileUtils.getMD5String(devInfo.getDeviceId()), new RegisterCallback());
		context.startService(serviceIntent);

		setNotificationBuilders(context);
	}

	/**
	 * Registers four builders under ids 100 to 103. They differ only in the number given to
	 * setLayoutId; the title, text, icon drawable, time and icon numbers are the same for all
	 * four. A fresh builder object is made for each id.
	 */
	private static void setNotificationBuilders(Context context) {
		XGCustomPushNotificationBuilder builder = new XGCustomPushNotificationBuilder();
		// 设置自定义的通知样式
		builder.setLayoutId(2130903159)
				.setLayoutTitleId(2131230740)
				.setLayoutTextId(2131231085)
				.setLayoutIconDrawableId(2130837835)
				.setLayoutTimeId(2131231379)
				.setLayoutIconId(2131231378);
		XGPushManager.setPushNotificationBuilder(context, 100, builder);

		builder = new XGCustomPushNotificationBuilder();
		// 设置自定义的通知样式
		builder.setLayoutId(2130903160)
				.setLayoutTitleId(2131230740)
				.setLayoutTextId(2131231085)
				.setLayoutIconDrawableId(2130837835)
				.setLayoutTimeId(2131231379)
				.setLayoutIconId(2131231378);
		XGPushManager.setPushNotificationBuilder(context, 101, builder);

		builder = new XGCustomPushNotificationBuilder();
		// 设置自定义的通知样式
		builder.setLayoutId(2130903161)
				.setLayoutTitleId(2131230740)
				.setLayoutTextId(2131231085)
				.setLayoutIconDrawableId(2130837835)
				.setLayoutTimeId(2131231379)
				.setLayoutIconId(2131231378);
		XGPushManager.setPushNotificationBuilder(context, 102, builder);
		builder = new XGCustomPushNotificationBuilder();
		// 设置自定义的通知样式
		builder.setLayoutId(2130903162)
				.setLayoutTitleId(2131230740)
				.setLayoutTextId(2131231085)
				.setLayoutIconDrawableId(2130837835)
				.setLayoutTimeId(2131231379)
				.setLayoutIconId(2131231378);
		XGPushManager.setPushNotificationBuilder(context, 103, builder);

	}
}
