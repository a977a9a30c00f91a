package cn.velvinor.service.updatemgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.event.DownloadEvent;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.updatemgr.bean.Patch;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

import org.json.JSONObject;

/**
 * Asks the service whether a newer build of the app exists, remembers the answer as a Patch, and
 * downloads the offered package into the update folder. A "force" update asks the app to quit
 * once its package is saved. With wifi updates on, the check also runs on its own.
 */
public class UpdateMgr {
	private static final String SERVICE_URL = "http://z.bookapp.example/mobile/serverx/android/5.8";
	private static UpdateMgr instance;
	private final Context mContext;
	private boolean downloading;
	private boolean cancelled;

	private UpdateMgr(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized UpdateMgr getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateMgr(context);
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences("updatemgr", 0);
	}

	/** The update the last check offered, or null when none did. */
	public Patch getPatch(Context context) {
		SharedPreferences p = prefs();
		if (!p.contains("build")) {
			return null;
		}
		return new Patch(p.getInt("build", 0), p.getString("cmd", ""), p.getLong("checkTime", 0));
	}

	/** When the user was last told of an optional update. */
	public long getUpdateAlertTime() {
		return prefs().getLong("alertTime", 0);
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void cancelUpdate() {
		cancelled = true;
	}

	public void closeUpdateAppWifi() {
		prefs().edit().putBoolean("wifiUpdate", false).commit();
	}

	/** Turns wifi updates on and checks now. */
	public void openUpdateAppWifi(int cmd, String versionName, int versionCode, String dir, UpdateMgrCallback callback) {
		prefs().edit().putBoolean("wifiUpdate", true).commit();
		check(cmd, "version=" + versionName + "&build=" + versionCode, dir, callback);
	}

	public void checkUpdateApp(int cmd, String channel, String version, String dir, UpdateMgrCallback callback) {
		check(cmd, "channel=" + channel + "&version=" + version, dir, callback);
	}

	/** up: the user asked for the update now, so the alert time is recorded. */
	public void updateApp(int cmd, boolean up, String version, int build, String dir, UpdateMgrCallback callback) {
		if (up) {
			prefs().edit().putLong("alertTime", System.currentTimeMillis()).commit();
		}
		check(cmd, "version=" + version + "&build=" + build, dir, callback);
	}

	private void check(final int cmd, String query, final String dir, final UpdateMgrCallback callback) {
		cancelled = false;
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 != 1 || msg.obj == null) {
					if (callback != null) {
						callback.checkUpdateResult(cmd, 0, 1, 0);
					}
					return;
				}
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					int flag = jo.optInt("flag");
					if (jo.has("build")) {
						prefs().edit().putInt("build", jo.optInt("build")).putString("cmd", jo.optString("cmd"))
								.putLong("checkTime", System.currentTimeMillis()).commit();
					} else {
						prefs().edit().remove("build").remove("cmd").remove("checkTime").commit();
					}
					if (callback != null) {
						callback.checkUpdateResult(cmd, 1, 0, flag);
					}
					String url = jo.optString("url");
					if (flag == 1 && url.length() > 0 && !cancelled) {
						download(url, dir, "force".equalsIgnoreCase(jo.optString("cmd")), callback);
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.checkUpdateResult(cmd, 1, 1, 0);
					}
				}
			}
		};
		new HttpRequester(mContext, handler).request(ServiceRequests.appendCommonParams(SERVICE_URL + "?update=" + cmd + "&" + query), cmd);
	}

	private void download(String url, String dir, final boolean force, final UpdateMgrCallback callback) {
		downloading = true;
		DownloadManager.getInstance(mContext).download(url, dir, new DownloadCallback() {
			public void onResult(DownloadEvent event) {
				downloading = false;
				if (event.getStatus() == DownloadManager.STATUS_DOWNLOADED && force && !cancelled && callback != null) {
					callback.exitAPP();
				}
			}

			public void onUpdate(DownloadEvent event) {
			}

			public boolean intercept(DownloadEvent event) {
				return !cancelled;
			}
		});
	}
}
