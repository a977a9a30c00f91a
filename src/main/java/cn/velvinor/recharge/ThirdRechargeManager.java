/*
 * Fetches and caches the switch data for top-ups to another phone number, and opens the web page
 * for them. requestList sends an HTTP request whose reply goes to ResultHandler. ResultHandler
 * stores a success flag and, through saveListInfo, the response's "result" object in preferences.
 * getListTitle and getShowEntry later read entries from that cached JSON by list type. needsUpdate
 * measures a 24-hour window from the last request, and startWebActivity hands buildWebParams' JSON
 * to CustomClientToWeb.
 */
package cn.velvinor.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.webview.CustomClientToWeb;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdRechargeManager {
	/**
	 * 第三方代充开关信息的请求与缓存，
	 * 并提供打开其他手机号代充界面的方法
	 */

	public final String PREF_LAST_UPDATE_TIME = "the_third_recharge_lasttime_update";
	public final String PREF_UPDATE_RESULT = "the_third_recharge_update_result";
	public final String PREF_LIST_INFO = "the_third_recharge_list_info";
	public String pendingKey = null;
	public HttpRequester httpTask = null;

	public String listInfoJson = null;

	public final Handler handler = new ResultHandler(this);

	public void startWebActivity(Context context) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle(); 
		bundle.putString("jsonInfo", buildWebParams());
		intent.putExtras(bundle);
		intent.setClass(context, CustomClientToWeb.class);

		context.startActivity(intent);
	}

	/**
	 * The product is computed in int before widening, so it is correct only up to 596 hours; 24
	 * gives 86,400,000.
	 */
	public Long hoursToMillis(int hours) {
		return (long) (hours * 60 * 60 * 1000);
	}

	/**
	 * The last-update time is written as soon as the request is sent, not when it succeeds.
	 * needsUpdate therefore waits 24 hours even after a failed request, and isUpdateSuccess
	 * reports the outcome separately.
	 */
	public void requestList(String userLocation) {

		httpTask = new HttpRequester(ReadingJoyApp.iydSysApp, handler);

		String referer = "";
		String params = "switchId=com.readingjoy.billing.instead.recharge&location="
				+ userLocation;
		String actionUrl = "http://api.books.example/mobile/reader/bs/position/switch";

		referer = ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp,
				referer);

		String requestUrl;
		// The fixed actionUrl has no "?", so the second branch builds
		// actionUrl?params&common-query.
		if (actionUrl.contains("?")) {
			requestUrl = actionUrl + "&" + params + "&" + referer;
		} else {
			requestUrl = actionUrl + "?" + params + "&" + referer;
		}

		httpTask.request(requestUrl, 5451);

		long currentTime = System.currentTimeMillis();
		ReadingJoyApp.iydSysConfig.putLong(PREF_LAST_UPDATE_TIME, currentTime);

	}

	/**
	 * Reads the cached object written by saveListInfo, which maps each list type to an object with
	 * "title". If nothing is cached or a key is missing, the exception is caught and null is
	 * returned. listInfoJson is refreshed from preferences on each call.
	 */
	public String getListTitle(String listType) {
		String listTitle = null;
		listInfoJson = ReadingJoyApp.iydSysConfig.getString(PREF_LIST_INFO,
				null);
		try {
			JSONObject rootJson = new JSONObject(listInfoJson);
			JSONObject title = rootJson.getJSONObject(listType);
			listTitle = title.getString("title");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listTitle;
	}

	/**
	 * Same lookup as getListTitle, but for the "showEntry" string.
	 */
	public String getShowEntry(String listType) {
		String showEntry = null;
		listInfoJson = ReadingJoyApp.iydSysConfig.getString(PREF_LIST_INFO,
				null);
		try {
			JSONObject rootJson = new JSONObject(listInfoJson);
			JSONObject entry = rootJson.getJSONObject(listType);
			showEntry = entry.getString("showEntry");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return showEntry;
	}

	/**
	 * Keeps only the response's "result" object. If the body is not JSON or lacks that object,
	 * nothing is written and the previous cache stays.
	 */
	public void saveListInfo(String listInfo) {
		try {
			JSONObject rootJson = new JSONObject(listInfo);
			listInfo = rootJson.getJSONObject("result").toString();
			ReadingJoyApp.iydSysConfig.putString(PREF_LIST_INFO, listInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * With no stored time, the default 0 makes the elapsed value the whole current epoch time, so
	 * the first call returns true.
	 */
	public boolean needsUpdate() {
		Long lastTime = ReadingJoyApp.iydSysConfig.getLong(
				PREF_LAST_UPDATE_TIME, 0L);
		Long currentTime = Long.valueOf(System.currentTimeMillis());
		currentTime -= lastTime;
		return currentTime > hoursToMillis(24);
	}

	public boolean isUpdateSuccess() {
		boolean isSuccess = ReadingJoyApp.iydSysConfig.getBoolean(
				PREF_UPDATE_RESULT, false);
		return isSuccess;
	}

	/**
	 * @return 生成用于第三方充值界面的 JSONParams数据
	 */ 
	public String buildWebParams() {
		// Returns "" if building fails. closeConf is stored as the string "false" rather than a
		// boolean, and buttons is an empty array.
		String param = "";

		try {

			final String closeDel = "none";
			final boolean closeConf = false;
			final String title = "其他手机号代充";

			JSONObject topJson = new JSONObject();
			topJson.put("screenId", "normal");
			topJson.put("screenType", "button");
			topJson.put("screenDel", closeDel);
			topJson.put("closeConf", closeConf + "");

			topJson.put("title", title);

			ReadingJoyApp.logHelper.log("[COMMON]", "[DEBUG]",
					"http://api.books.example/mobile/reader/bs/instead/of/recharge", false);

			topJson.put("url", "http://api.books.example/mobile/reader/bs/instead/of/recharge");
			JSONArray buttonList = new JSONArray();
			topJson.put("buttons", buttonList);
			param = topJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return param;
	}

}
