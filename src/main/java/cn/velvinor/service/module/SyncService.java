package cn.velvinor.service.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.event.DownloadEvent;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.util.FileUtils;

import org.json.JSONObject;

/**
 * Keeps an offline web module (e.g. "zhiku", the knowledge pages) up to date: asks the service for
 * the module's newest version and, when it is newer than the one installed, downloads its zip into
 * the module folder, unpacks it and records the version as "Module_{Name}_Version".
 */
public class SyncService {
	private static final String SERVICE_URL = "http://z.bookapp.example/mobile/serverx/android/5.8";
	private static SyncService instance;
	private final Context mContext;

	private SyncService(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized SyncService getInstance(Context context) {
		if (instance == null) {
			instance = new SyncService(context);
		}
		return instance;
	}

	public void syncModule(final int type, final String name, final int version, final String dir) {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 != 1 || msg.obj == null) {
					return;
				}
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					final int newVersion = jo.optInt("version");
					String url = jo.optString("url");
					if (newVersion > version && url.length() > 0) {
						DownloadManager.getInstance(mContext).download(url, dir, new DownloadCallback() {
							public void onResult(DownloadEvent event) {
								if (event.getStatus() == DownloadManager.STATUS_DOWNLOADED
										&& FileUtils.unzip(event.getDirectory() + event.getFileName(), dir)) {
									String key = "Module_" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "_Version";
									ReadingJoyApp.iydSysConfig.putInt(key, newVersion);
								}
							}

							public void onUpdate(DownloadEvent event) {
							}

							public boolean intercept(DownloadEvent event) {
								return false;
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new HttpRequester(mContext, handler).request(ServiceRequests.appendCommonParams(SERVICE_URL + "?module=" + name
				+ "&moduleType=" + type + "&moduleVersion=" + version), type);
	}
}
