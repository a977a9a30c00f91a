/*
 * Receives push-service callbacks and turns them into local work. Pass-through text messages reach
 * onTextMessage, whose content handleCustomMessage parses as JSON and rebroadcasts item by item to
 * ClientPushReceiver inside this app's package. Shown notifications are copied into a
 * PushNotification, stored through the NotificationStore singleton and announced with the shared
 * intent field. Registration, unregistration and tag callbacks only build a status text from the
 * error code, where 0 means success. writePushLog writes diagnostics to a per-day file whenever
 * isPushLogEnabled allows it.
 */
package cn.velvinor.service.xingepush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.pushmgr.ClientPushReceiver;
import cn.velvinor.service.util.FileUtils;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 继承XGPushBaseReceiver的广播接收器用于接收信鸽推送的消息内容
 */
public class MessageReceiver extends XGPushBaseReceiver {
	/**
	 * One intent instance is reused for every shown-notification broadcast sent by this receiver
	 * object.
	 */
	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

	/**
	 * The log file is named by a yyyyMMdd day stamp under the storage root's .iydsys/log/push
	 * folder, so all entries from one day share one file; each entry starts on a new line with
	 * "v2:" and a second-precision local timestamp. Returns at once when logging is off.
	 */
	private static void writePushLog(Context context, String infoToWriteToFile) {
		if (!isPushLogEnabled())
			return;
		DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		DateFormat df_local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		long currentTime = System.currentTimeMillis();
		Date d = new Date(currentTime);
		String logFileName = df.format(d);
		String date = df_local.format(d);
		String dataDir = DeviceInfo.getStorageRoot(context);

		FileUtils.writeFile("\n" + "v2:" +date + "  "  + infoToWriteToFile, dataDir + "/.iydsys/log/push/"
				+ logFileName, true);
	}
	private void showMessage(Context context,String log){
	}
	/**
	 * Reads the RJ_PushLogStatus flag with true as the fallback, so logging stays on unless the
	 * flag is stored as false.
	 */
	public static boolean isPushLogEnabled() {
		return ReadingJoyApp.iydSysConfig.getBoolean("RJ_PushLogStatus", true);
	}

	/**
	 * 透传消息
	 */
	public void handleCustomMessage(Context context, String content) {
		// Any failure, including a missing required field, lands in the outer catch, which logs
		// it; items already broadcast before the failure stay sent.
		try{
		String mAsyncHttp = new String(content);
		if (mAsyncHttp != null) {
			JSONObject jsonObject = new JSONObject(mAsyncHttp);
            // flag and interval_second are both read with getInt, so a payload lacking either is
            // rejected before any item is handled; only flag 1 leads to dispatch.
            int flag = jsonObject.getInt("flag");

            int interval_second = jsonObject.getInt("interval_second")*1000;

            if (flag == 1) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null) {
                	for (int i = 0; i < jsonArray.length() ; i++) {
						// msgId, noti_mode, ct_hdlr and content are required for each item: a
						// missing one throws and stops the remaining items, while msgIcon and
						// smallIcon fall back to null.
						String msgId = jsonArray.getJSONObject(i).getString("msgId");
						String noti_mode = jsonArray.getJSONObject(i).getString("noti_mode");//通知栏类型
						String ct_hdlr = jsonArray.getJSONObject(i).getString("ct_hdlr");
						String alerttext =null;
						String alerttitle =null;
						String msg = jsonArray.getJSONObject(i).getString("content");
						String msgIcon = jsonArray.getJSONObject(i).optString("msgIcon", null);
						String smallIcon = jsonArray.getJSONObject(i).optString("smallIcon", null);
						// The aps.alert block is optional; its absence is logged and the item
						// still goes out. Because action_loc_key is read first, an alert holding
						// only that key yields a title and no text.
						try {
							JSONObject jsonObjectaps =jsonArray.getJSONObject(i).getJSONObject("aps");
							JSONObject jsonObjectalert=	jsonObjectaps.getJSONObject("alert");
							alerttitle = jsonObjectalert.getString("action_loc_key");
							alerttext = jsonObjectalert.getString("loc_key");
						} catch (JSONException e) {
							writePushLog(context, "------3-----mAsyncHttp:action_loc_key  error?");
						}

						// An explicit intent to ClientPushReceiver, restricted to this app's
						// package, carries each item's fields.
						Intent clientPushIntent = new Intent(
								context,ClientPushReceiver.class);
						clientPushIntent.setPackage(context.getPackageName());
						clientPushIntent.putExtra("msgId", msgId);
						clientPushIntent.putExtra("msg", msg);
						clientPushIntent.putExtra("noti_mode", noti_mode);
						clientPushIntent.putExtra("ct_hdlr", ct_hdlr);

						clientPushIntent.putExtra("msgIcon", msgIcon);
						clientPushIntent.putExtra("smallIcon", smallIcon);
						// Alert extras are added only when present, so the receiver sees a missing
						// extra rather than a null one.
						if(alerttext !=null)
							clientPushIntent.putExtra("alerttext", alerttext);
						if(alerttitle !=null)
							clientPushIntent.putExtra("alerttitle", alerttitle);

						context.sendBroadcast(clientPushIntent);
						writePushLog(context, "------3-----mAsyncHttp:Succes!id:"+i);
					}
				return;
                }
          }
		}
		}catch(Exception  e){
			writePushLog(context, "-----Exception-2-----mAsyncHttp:error"+ e);
		}
	}

	/**
	 * 反注册
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		showMessage(context,text);

	}

	/**
	 * 设置标签
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		showMessage(context,text);

	}

	/**
	 * 删除标签
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}

		showMessage(context, text);

	}

	/**
	 * 通知点击回调
	 */
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
	}

	/**
	 * 通知显示回调
	 */
	@Override
	public void onNotifactionShowedResult(Context context,
			final XGPushShowedResult message) {
		// Copies the shown message into a PushNotification stamped with the device's current local
		// time and saves it before broadcasting the shared intent, so the row is written before
		// the broadcast goes out.
		if (context == null || message == null) {
			return;
		}
		final PushNotification notification = new PushNotification();
		notification.setMsgId(message.getMsgId());
		notification.setTitle(message.getTitle());
		notification.setContent(message.getContent());
		notification.setNotificationActionType(message
				.getNotificationActionType());
		notification.setActivity(message.getActivity());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = sdf.format(Calendar.getInstance().getTime());
		notification.setShowTime(format);
		NotificationStore.getInstance(context)
				.saveNotification(notification);
		context.sendBroadcast(intent);
		showMessage(context, "您有1条新消息, 通知被展示 ， " + message.toString());

	}

	/**
	 * 注册回调
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
			Log.e("token", "" + token);
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		showMessage(context, text);
	}

	/**
	 * 消息透传回调
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// The custom key-value JSON is parsed only when non-empty; a malformed one prints a stack
		// trace and the message content is still handled below.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject customJson = new JSONObject(customContent);
				if (!customJson.isNull("key")) {
					customJson.getString("key");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		showMessage(context, text);
		// Only the message's content, not its custom content, feeds the item dispatch.
		handleCustomMessage(context,message.getContent());
	}

}
