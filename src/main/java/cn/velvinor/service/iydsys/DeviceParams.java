/*
 * Gathers the device report in three shapes: a name-value list, a map and a JSON object, all with
 * the same keys. App and channel identity come from AppInfo and the install id from
 * InstallIdManager. Device facts come from Build, screen size from PrefsUtil and network type from
 * getNetworkType. Because getInstallId may create or rewrite the stored install id, building any
 * of these can touch preferences and external storage.
 */
package cn.velvinor.service.iydsys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DeviceParams {
    private Context mContext;

    protected DeviceParams(Context context) {
        mContext = context;
    }

    /**
     * Raw List of BasicNameValuePair in a fixed order; numbers become strings by concatenation
     * with "".
     */
    protected List buildParamList() {
        List param = new ArrayList();
        param.add(new BasicNameValuePair("appid", AppInfo.getInstance(mContext).getAppId()));
        // The "version" key carries the channel number from AppInfo; the app version goes under
        // clientVersion.
        param.add(new BasicNameValuePair("version", AppInfo.getInstance(mContext).getChannelNum()));
        param.add(new BasicNameValuePair("channel_id_preset", AppInfo.getInstance(mContext)
                .getChannelIdPreset()));
        param.add(new BasicNameValuePair("channel_type", AppInfo.getInstance(mContext)
                .getChannelType()));
        param.add(new BasicNameValuePair("channel_id", AppInfo.getInstance(mContext).getChannelId()));
        param.add(new BasicNameValuePair("installId", InstallIdManager.getInstance(mContext)
                .getInstallId()));

        param.add(new BasicNameValuePair("model_name", android.os.Build.PRODUCT));
        param.add(new BasicNameValuePair("brand", android.os.Build.MANUFACTURER));
        param.add(new BasicNameValuePair("model", android.os.Build.MODEL));
        param.add(new BasicNameValuePair("os", "android"));
        param.add(new BasicNameValuePair("os_version", android.os.Build.VERSION.SDK_INT + ""));
        param.add(new BasicNameValuePair("apn", getNetworkType()));
        param.add(new BasicNameValuePair("clientVersion", AppInfo.getInstance(mContext).getAppVersion()));
        // ScreenW and ScreenH come back as 300 when never stored, since PrefsUtil.getDefaultInt
        // defaults to 300.
        param.add(new BasicNameValuePair("screenW", PrefsUtil.getDefaultInt(mContext, "ScreenW") + ""));
        param.add(new BasicNameValuePair("screenH", PrefsUtil.getDefaultInt(mContext, "ScreenH") + ""));
        param.add(new BasicNameValuePair("picType", "jpg"));
        param.add(new BasicNameValuePair("other", ""));
        return param;
    }

    /**
     * Same keys and values as buildParamList, but in a HashMap, so insertion order is not kept.
     */
    protected Map buildParamMap() {
        Map param = new HashMap();
        param.put("appid", AppInfo.getInstance(mContext).getAppId());
        param.put("version", AppInfo.getInstance(mContext).getChannelNum());
        param.put("channel_id_preset", AppInfo.getInstance(mContext).getChannelIdPreset());
        param.put("channel_type", AppInfo.getInstance(mContext).getChannelType());
        param.put("channel_id", AppInfo.getInstance(mContext).getChannelId());
        param.put("installId", InstallIdManager.getInstance(mContext).getInstallId());

        param.put("model_name", android.os.Build.PRODUCT);
        param.put("brand", android.os.Build.MANUFACTURER);
        param.put("model", android.os.Build.MODEL);
        param.put("os", "android");
        param.put("os_version", android.os.Build.VERSION.SDK_INT + "");
        param.put("apn", getNetworkType());
        param.put("clientVersion", AppInfo.getInstance(mContext).getAppVersion());
        param.put("screenW", PrefsUtil.getDefaultInt(mContext, "ScreenW") + "");
        param.put("screenH", PrefsUtil.getDefaultInt(mContext, "ScreenH") + "");
        param.put("picType", "jpg");
        param.put("other", "");
        return param;
    }

    /**
     * Unlike the other two builders, os_version, screenW and screenH go in as ints. Any exception
     * stops filling and returns the object with the keys added so far.
     */
    protected JSONObject buildParamJson() {
        JSONObject param = new JSONObject();
        try {
            param.put("appid", AppInfo.getInstance(mContext).getAppId());
            param.put("version", AppInfo.getInstance(mContext).getChannelNum());
            param.put("channel_id_preset", AppInfo.getInstance(mContext).getChannelIdPreset());
            param.put("channel_type", AppInfo.getInstance(mContext).getChannelType());
            param.put("channel_id", AppInfo.getInstance(mContext).getChannelId());
            param.put("installId", InstallIdManager.getInstance(mContext).getInstallId());

            param.put("model_name", android.os.Build.PRODUCT);
            param.put("brand", android.os.Build.MANUFACTURER);
            param.put("model", android.os.Build.MODEL);
            param.put("os", "android");
            param.put("os_version", android.os.Build.VERSION.SDK_INT);
            param.put("apn", getNetworkType());
            param.put("clientVersion", AppInfo.getInstance(mContext).getAppVersion());
            param.put("screenW", PrefsUtil.getDefaultInt(mContext, "ScreenW"));
            param.put("screenH", PrefsUtil.getDefaultInt(mContext, "ScreenH"));
            param.put("picType", "jpg");
            param.put("other", "");
        } catch (Exception e) {

        }
        return param;
    }

    /**
     * Gives "wlan" for an available Wi-Fi connection and the network's extra info (possibly null)
     * for other types. Returns an empty string when no network is available or on any error.
     */
    protected String getNetworkType() {
        String netType = "";
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "wlan";
                } else {
                    netType = activeNetworkInfo.getExtraInfo();
                }
            }
        } catch (Exception e) {

        }
        return netType;
    }
}
