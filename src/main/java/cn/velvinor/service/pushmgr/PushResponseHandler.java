/*
 * Parses the push server's JSON reply for PushService. When flag is 1, each entry of list becomes
 * a broadcast intent to ClientPushReceiver carrying its message fields. Afterwards, if the server
 * sends a new usable interval, the polling interval is saved and the alarm is rescheduled. Any
 * parse error stops processing and is only logged, so messages already broadcast stay sent.
 */
package cn.velvinor.service.pushmgr;

import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PushResponseHandler extends AsyncHttpResponseHandler {

	final PushService service;

	PushResponseHandler(final PushService service) {
		this.service = service;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {

		try {
			final String txtResponse = new String(responseBody);

			service.log("------3-----mAsyncHttp:onSuccess:" + txtResponse);

			if (txtResponse != null) {

				Log.e(">>>>>>>>>>>>", "" + txtResponse);

				final JSONObject response = new JSONObject(txtResponse);

				// getInt throws if flag or interval_second is missing, which skips every message
				// and the interval update.
				final int status = response.getInt("flag");

				// Seconds become milliseconds: 600 becomes 600000.
				final int interval = response.getInt("interval_second") * 1000;// 下次访问间隔

				if (status == 1) {

					JSONArray messages = response.optJSONArray("list");

					if (messages != null) {

						for (int i = 0; i < messages.length(); i++) {

							final String msgId = messages.getJSONObject(i).getString("msgId");
							final String mode = messages.getJSONObject(i).getString("noti_mode");
							final String action = messages.getJSONObject(i).getString("ct_hdlr");
							final String msg = messages.getJSONObject(i).getString("content");

							String actionTitle = null;
							String actionText = null;
							// optString with a null fallback leaves icons absent instead of
							// throwing. msgId, noti_mode, ct_hdlr and content are required, and a
							// missing one aborts the remaining messages.
							String msgIcon = messages.getJSONObject(i).optString("msgIcon", null);
							String smallIcon = messages.getJSONObject(i).optString("smallIcon", null);

							// A missing aps or alert is caught here, so the message is still sent,
							// just without alerttitle or alerttext.
							try {
								final JSONObject body = messages.getJSONObject(i).getJSONObject("aps");

								final JSONObject alert = body.getJSONObject("alert");

								actionTitle = alert.getString("action_loc_key");
								actionText = alert.getString("loc_key");
							} catch (final JSONException e) {

								service.log("------3-----mAsyncHttp:action_loc_key  error?");
							}

							final Intent intent = new Intent(service, ClientPushReceiver.class);

							intent.setPackage(service.getPackageName());

							intent.putExtra("msgId", msgId);
							intent.putExtra("msg", msg);
							intent.putExtra("noti_mode", mode);
							intent.putExtra("ct_hdlr", action);
							intent.putExtra("msgIcon", msgIcon);
							intent.putExtra("smallIcon", smallIcon);

							if (actionText != null) {
								intent.putExtra("alerttext", actionText);
							}
							if (actionTitle != null) {
								intent.putExtra("alerttitle", actionTitle);
							}

							// 发送广播
							service.sendBroadcast(intent);

							service.log("------3-----mAsyncHttp:Succes!id:" + i);

						}
					}
				}

				// 小于5分钟的间隔都不进行重置
				if (interval > 300000 && interval != service.getInterval()) {

					service.log("------3-----mAsyncHttp:Save");

					service.setInterval(service, interval);

					service.scheduleAlarm();
				}

			}
		} catch (final Exception e) {

			service.log("-----Exception-2-----mAsyncHttp:error" + e);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {

		service.log("------3-----mAsyncHttp:onFailure" + error.toString());

	}
}
