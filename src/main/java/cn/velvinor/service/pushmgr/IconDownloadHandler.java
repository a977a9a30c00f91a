/*
 * Handles the HTTP response for a push icon. On success it saves the bytes under external storage,
 * records the path on the ClientPushReceiver and asks the media scanner to index the file. Whether
 * the request succeeds or fails, it then hands the original push intent back to the receiver's
 * handlePush, so the push is processed either way.
 */
package cn.velvinor.service.pushmgr;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.util.FileUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

class IconDownloadHandler extends AsyncHttpResponseHandler {

	final ClientPushReceiver receiver;

	private final Context   context;
	private final Intent    intent;

	IconDownloadHandler(final ClientPushReceiver receiver, final Context context, final Intent intent) {
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {

		// The file name has minute resolution, so icons fetched within the same minute map to the
		// same path.
		final SimpleDateFormat formater = new SimpleDateFormat("MMddHHmm");
		final String date = formater.format(new Date(System.currentTimeMillis()));
		final String iconPath = Environment.getExternalStorageDirectory().getPath() + "/ReadingjoySwSw/.cache/pushIcon/" + date
		                + ".jpg";

		final boolean success = FileUtils.writeFile(responseBody, iconPath, false);

		if (success) {

			// receiver.iconPath is updated only when the write succeeded, before handlePush runs
			// below.
			receiver.iconPath = iconPath;

			MediaScannerConnection.scanFile(ReadingJoyApp.getInstance(), new String[] { iconPath }, null, null);
		}

		receiver.handlePush(context, intent);
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {

		Log.e("我的", "下载失败2");

		// 图标下载失败时，仍继续处理推送
		receiver.handlePush(context, intent);
	}
}
