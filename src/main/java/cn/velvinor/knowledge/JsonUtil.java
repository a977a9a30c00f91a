/*
 * Static helpers that write list-item values into a JSONObject for the page. Each put ignores a
 * null object or a null or empty key, and prints JSON errors rather than throwing them.
 * putLocalImage and putRelativeTime transform the value before handing it to putString.
 */
package cn.velvinor.knowledge;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.service.util.FileUtils;

public class JsonUtil {
	
	public static void putInt(JSONObject jsonObject, int i, String key) {
		if(jsonObject == null || key == null || key.contentEquals("")) {
			return;
		}
		try {
			jsonObject.put(key, i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void putBoolean(JSONObject jsonObject, boolean b, String key) {
		if(jsonObject == null || key == null || key.contentEquals("")) {
			return;
		}
		try {
			jsonObject.put(key, b);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void putString(JSONObject jsonObject, String s, String key) {
		if(jsonObject == null || key == null || key.contentEquals("")) {
			return;
		}
		try {
			// A null string is stored as an empty string, so the page never receives JSON null.
			jsonObject.put(key, s == null? "" : s);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void putLocalImage(JSONObject jsonObject, 
			String url, String key) {

		// Falls back to the remote URL unless the cache file named by the MD5 of the URL, as
		// written by DownloadImageTask2, already exists.
		String path = url;
    	if(url != null && !url.contentEquals("")) {
			String tempPath = AppStoragePaths.rssCacheDir + 
					FileUtils.getMD5String(url);
			File file = new File(tempPath);
			if (file.exists()) {
				path = tempPath;
			}
    	}
    	putString(jsonObject, path, key);
	}
	
	public static void putRelativeTime(JSONObject jsonObject, 
			String time, String key) {
		
		if(time == null) {
			time = "";
		}
		// Times in yyyy-MM-dd HH:mm:ss form become a relative label; an empty string or one that
		// fails to parse is stored unchanged.
		if(!time.contentEquals("")) {
			SimpleDateFormat xsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = xsdf.parse(time);
				Long last = date.getTime();
				Long cur = System.currentTimeMillis();
				Long gap = cur - last;
				if(gap < 0) { // 发布时间未来时间->显示刚刚
					time = "刚刚";
				} else if(gap <= 3600000L) {
					time = "刚刚";
				} else if(gap <= 86400000L) {
					time = (cur - last) / 3600000L + "小时前";
				} else {
					// Longer gaps count whole days, e.g. 108,000,000 ms gives 1天前.
					time = (cur - last) / 86400000L + "天前";
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		putString(jsonObject, time, key);
	}
}
