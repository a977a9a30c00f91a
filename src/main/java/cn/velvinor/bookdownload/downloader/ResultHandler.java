/*
 * Handler bound to the given looper that receives the network reply for one package download. For
 * the four listed request ids it stores the reply text in the PackageInfo and passes it to the
 * downloader's batch handler, or reports failure through the callback. Every message, matched or
 * not, still reaches the base Handler.
 */
package cn.velvinor.bookdownload.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResultHandler extends Handler {
	final PackageDownloader downloader;
	private final PackageInfo info;
	private final Context context;
	private final DownloadCallback callback;

	ResultHandler(PackageDownloader downloader, Looper looper,
			PackageInfo info, Context context, DownloadCallback callback) {
		super(looper);
		this.downloader = downloader;
		this.info = info;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		PackageDownloader.debugLog("downloadPackage: mNet handler handleMessage start");
		// request ids whose answers carry the package data
		switch (msg.what) {
		case 158:
		case 188:
		case 192:
		case 193:
			// An arg1 of 1 with a non-null obj is treated as a usable reply; any other combination
			// counts as a failure for this package.
			if ((msg.arg1 == 1) && (msg.obj != null)) {
				PackageDownloader.debugLog("downloadPackage: handleMessage msg.arg1 == 1 && msg.obj != null");
				info.rawResponse = msg.obj.toString();
				downloader.handleNetDataBatch(context, info, callback);
			} else {
				PackageDownloader.debugLog("downloadPackage: handleMessage msg.arg1 != 1 || msg.obj == null)");
				callback.onFailure(info);
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
