/*
 * Builds request parameters for a book-reading service and turns its JSON replies into chapter,
 * book, order, fee, user and login objects. Most request builders start from buildBaseParams,
 * buildBaseJson or buildMapParams, which take base fields from DeviceInfo and add tag, user and
 * merchant_id. Paired builders return two name/value pairs, "data" and "data1", each holding one
 * JSON request. Several builders look up the book's package format in the local book database
 * through getPackageFormat. Parsers return null on null input or on a JSON error, and some write
 * shared static state: bookStore, plus UserSession fields in the user-info and login parsers.
 */
package cn.velvinor.service.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookcity.ChapterCache;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.user.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the public static fields; every member is static, so callers use the class
 * directly and never need an instance.
 */
public class ServiceRequests {
	public static int maxCount = 32;
	/**
	 * parseLoginResult compares the reply's "tag" with this value and returns an all-null
	 * LoginResult when they differ.
	 */
	public static int userTagType = 8;
	public static int timeoutSeconds = 20;

	public static int versionCode = 133;
	public static int firstValue= 1;
	public static int secondValue = 2;
	
	public static String defaultTag = "0";

	public static String merchantCode = "037000120";

	/**
	 * Overwritten by each successful pass through parseBookDetail or parseBookDetailAlt with the
	 * reply's "bookStore" (or "" when absent), so it holds whatever the most recent detail parse
	 * saw.
	 */
	public static String bookStore = "";
	
	/**
	 * Appends identity, channel, device and SIM fields as a query string. queryStr is copied as-is
	 * with no separator added before "cookie=", so a caller ends it with "?" or "&" or passes ""
	 * or null. Most values go through FileUtils.encode; user, version, channel_id_preset, appid,
	 * os_version and the screen sizes are appended raw.
	 */
	public static String buildCommonQuery(Context con, String queryStr) {
		DeviceInfo dev = new DeviceInfo(ReadingJoyApp.iydSysApp);
		String sysIMSI = dev.getIMSI();
		String sysSN = dev.getSysSerialNumber();
		String imsi = dev.getSubscriberId();
		String serialNumber = dev.getSimSerialNumber();
		// 双卡类型（主卡，副卡）
		Integer SIM_CARD_1 = 0;
		Integer SIM_CARD_2 = 1;
		// Slot indices 0 and 1 select the first and second SIM card for the per-slot IMSI and
		// serial values sent as imsi_1/sn_1 and imsi_2/sn_2.
		String imsi_1 = dev.getSlotImsi(SIM_CARD_1);
		String sn_1 = dev.getSlotSerialNumber(SIM_CARD_1);
		String imsi_2 = dev.getSlotImsi(SIM_CARD_2);
		String sn_2 = dev.getSlotSerialNumber(SIM_CARD_2);
		// A null queryStr is treated as "", which is how buildUserInfoUrl gets a query that starts
		// directly with cookie=.
		StringBuffer sbStr = new StringBuffer(queryStr == null ? "" : queryStr);
		sbStr.append("cookie=").append(FileUtils.encode(UserSession.getCookie()));
		sbStr.append("&user=").append(UserSession.getUSER());
		sbStr.append("&version=").append(UserSession.getVersionNum());
		sbStr.append("&channel_id_preset=").append(UserSession.getPresetChannelNum());
		sbStr.append("&merchant_id=").append(FileUtils.encode("YOUR_MERCHANT_ID"));
		sbStr.append("&channel_type=").append(FileUtils.encode(UserSession.getChannelType()));
		sbStr.append("&channel_id=").append(FileUtils.encode(UserSession.getChannelId()));
		sbStr.append("&appid=").append(UserSession.getAppId());
		// Sends the numeric SDK level here, whereas buildStatParams sends the literal "android"
		// under the same os_version key.
		int osVersion = Build.VERSION.SDK_INT;
		sbStr.append("&os_version=").append(osVersion);// 系统固件号
		sbStr.append("&screenW=").append(dev.getScreenWidth());
		sbStr.append("&screenH=").append(dev.getScreenHeight());
		sbStr.append("&os=android");
		sbStr.append("&picType=jpg");

		// 客户端版本号
		sbStr.append("&clientVersion=").append(FileUtils.encode(DeviceInfo.getClientVersion(ReadingJoyApp.iydSysApp)));
		// header 传输方式
		sbStr.append("&header=").append("no");
		// 终端IMSI+SN
		sbStr.append("&sys_imsi=").append(FileUtils.encode(sysIMSI));// 系统IMSI
		sbStr.append("&sys_sn=").append(FileUtils.encode(sysSN));// 系统SN
		// 双卡双待
		sbStr.append("&imsi=").append(FileUtils.encode(imsi));// 卡1IMSI
		sbStr.append("&serialnumber=").append(FileUtils.encode(serialNumber));// 卡1SN
		sbStr.append("&imsi_1=").append(FileUtils.encode(imsi_1));// 卡1IMSI
		sbStr.append("&sn_1=").append(FileUtils.encode(sn_1));// 卡1SN
		sbStr.append("&imsi_2=").append(FileUtils.encode(imsi_2));// 卡2IMSI
		sbStr.append("&sn_2=").append(FileUtils.encode(sn_2));// 卡2SN
		sbStr.append("&model_name=").append(FileUtils.encode(android.os.Build.PRODUCT));
		sbStr.append("&brand=").append(FileUtils.encode(android.os.Build.MANUFACTURER));
		sbStr.append("&model=").append(FileUtils.encode(android.os.Build.MODEL));
		// apn
		sbStr.append("&apn=").append(FileUtils.encode(DeviceInfo.getApn(ReadingJoyApp.iydSysApp)));
		// 安装ID
		sbStr.append("&installId=").append(FileUtils.encode(dev.getInstallId()));
		return sbStr.toString();
	}

	/**
	 * Turns one page of a chapter reply into a ChapterResult whose chapters carry labId as their
	 * bookId and bookSourceId as their sourceId. mCtx is not read.
	 */
	public static ChapterResult parseChapterDetail(String reponse, String labId, String bookSourceId, Context mCtx) {

		// Null reply or a null or empty labId gives null before any parsing, the same result as a
		// malformed reply.
		if (reponse == null || labId == null || labId.equals("")) {
			return null;
		}
		ChapterResult chapterResult = null;
		try {
			JSONObject jo = new JSONObject(reponse);
			// "chapters", "pageSum", "pageIndex" and "pageNum" are required; getJSONArray and
			// getInt throw when any is missing, and the catch below turns the whole result into
			// null.
			JSONArray chapters = jo.getJSONArray("chapters");
			chapterResult = new ChapterResult();
			chapterResult.pageSum = jo.getInt("pageSum");
			chapterResult.pageIndex = jo.getInt("pageIndex");
			chapterResult.pageNum = jo.getInt("pageNum");
			chapterResult.md5 = jo.optString("md5");
			chapterResult.chargeUnit = jo.optString("chargeunit");
			// optString yields "" for a missing chargeunit, so both missing and empty values fall
			// back to "点".
			if(TextUtils.isEmpty(chapterResult.chargeUnit)){
				chapterResult.chargeUnit = "点";
			}

			// The array length matches the JSON array, so an empty "chapters" array gives a valid
			// result with zero chapters.
			ChapterInfo2[] chaps = new ChapterInfo2[chapters.length()];
			for (int i = 0; i < chaps.length; i++) {
				chaps[i] = new ChapterInfo2();
				chaps[i].cId = chapters.getJSONObject(i).getString("cId");
				chaps[i].chapterId = chaps[i].cId;
				chaps[i].bookId = labId;
				chaps[i].sourceId = bookSourceId;
				chaps[i].labId = chapters.getJSONObject(i).getString("labid");
				chaps[i].name = chapters.getJSONObject(i).getString("cName");
				chaps[i].order = chapters.getJSONObject(i).getInt("order");
				chaps[i].isFree = chapters.getJSONObject(i).getInt("isFree");

				chaps[i].packOrder = chapters.getJSONObject(i).getInt("packOrder");
				// Only a non-numeric price is tolerated: it becomes 0 and parsing goes on. A
				// missing price key throws JSONException instead and nulls the whole result.
				try {
					chaps[i].price = Float.parseFloat(chapters.getJSONObject(i).getString("price"));
				} catch (NumberFormatException e) {
					chaps[i].price = (float) 0;
					e.printStackTrace();
				}
				// content, chapterWords and needFee are optional and default to "", 0 and false.
				chaps[i].content = chapters.getJSONObject(i).optString("content");
				chaps[i].chapterWords = chapters.getJSONObject(i).optLong("chapterWords");
				chaps[i].needFee = chapters.getJSONObject(i).optBoolean("needFee");
				// Cache lookup keys on the book labId and the chapter's own labid with version 0,
				// unlike parseChapterList, which uses cId and the caller's version.
				if (ChapterCache.getInstance().isChapterCached(labId, chaps[i].labId, 0)) {
					chaps[i].cached = 1;
				} else {
					chaps[i].cached = 0;
				}
			}
			chapterResult.chapters = chaps;
		} catch (Exception e) {
			chapterResult = null;
			e.printStackTrace();
		}
		return chapterResult;
	}

	/**
	 * Turns a chapter-list reply into a ChapterList. The chapters hold no book, source or lab ids,
	 * and mCtx is not read.
	 */
	public static ChapterList parseChapterList(String response, int mVersion, String id, Context mCtx) {
		if (response == null || id == null || id.equals("")) {
			return null;
		}
		ChapterList chapterList = null;
		try {
			JSONObject jo = new JSONObject(response);
			// This reply uses the singular key "chapter" and carries no pageNum, unlike the detail
			// reply.
			JSONArray chapters = jo.getJSONArray("chapter");
			chapterList = new ChapterList();
			chapterList.pageSum = jo.getInt("pageSum");
			chapterList.pageIndex = jo.getInt("pageIndex");
			chapterList.md5 = jo.optString("md5");
			chapterList.chargeUnit = jo.optString("chargeunit");
			if(TextUtils.isEmpty(chapterList.chargeUnit)){
				chapterList.chargeUnit = "点";
			}

			ChapterInfo3[] chaps = new ChapterInfo3[chapters.length()];
			for (int i = 0; i < chaps.length; i++) {
				chaps[i] = new ChapterInfo3();
				chaps[i].cId = chapters.getJSONObject(i).getString("cId");
				// Its readers (ChapterCache, the chapter list adapters, BookDao) read the id as chapterId.
				chaps[i].chapterId = chaps[i].cId;
				chaps[i].name = chapters.getJSONObject(i).getString("cName");
				chaps[i].order = chapters.getJSONObject(i).getInt("order");
				chaps[i].isFree = chapters.getJSONObject(i).getInt("isFree");

				chaps[i].packOrder = chapters.getJSONObject(i).getInt("packOrder");
				try {
					chaps[i].price = Float.parseFloat(chapters.getJSONObject(i).getString("price"));
				} catch (NumberFormatException e) {
					chaps[i].price = (float) 0;
					e.printStackTrace();
				}
				// Marks a chapter as cached by asking ChapterCache about this book id, the
				// chapter's cId and mVersion.
				if (ChapterCache.getInstance().isChapterCached(id, chaps[i].cId, mVersion)) {
					chaps[i].cached = 1;
				} else {
					chaps[i].cached = 0;
				}
			}
			chapterList.chapters = chaps;
		} catch (Exception e) {
			// Any missing required field in any entry yields null for the whole list.
			chapterList = null;
			e.printStackTrace();
		}
		return chapterList;
	}

	/**
	 * Derives a package-type code from the stored URL of a locally known book. Returns "" when con
	 * is null, the book is not found for the current user, or its URL matches neither pattern.
	 */
	public static String getPackageFormat(String md5, Context con, int version) {
		String pakageFormat = "";
		if (con == null)
			return pakageFormat;
		// version 1 queries through BookDao2; any other value, including 0, uses BookDao.
		BookDao bookDao = version == 1 ? new BookDao2() : new BookDao();
		// Callers pass a book or source id as the md5 argument, so the lookup key is whatever id
		// the caller supplied.
		BookListItem item = bookDao.queryBook(con, md5, UserSession.getUSER());
		if (item == null || item.url == null) {
			return pakageFormat;
		} else {
			String content = item.url;
			// "/epub/" is tested first, so a URL containing both "/epub/" and ".iyd/" yields
			// "iyde".
			if (content.contains("/epub/")) {
				pakageFormat = "iyde";
			} else if (content.contains(".iyd/")) {
				pakageFormat = "iydt";
			}
		}
		return pakageFormat;
	}

	/**
	 * Builds two JSON requests sent together: "data" asks with tag 151 for the chapter cId with
	 * its text, and "data1" asks with tag 45 for one page of the chapter list.
	 */
	public static List buildChapterPageParams(String bookId, String cId, int pageIndex, int pageSum, int version) {
		JSONObject chapterRequest = buildBaseJson("151");
		// Exceptions from put are swallowed, so a failed put still sends the object with whatever
		// fields were set before it.
		try {
			chapterRequest.put("cId", cId);
			chapterRequest.put("bookId", bookId);
			chapterRequest.put("withText", true);
			chapterRequest.put("directShipment", "false");
			chapterRequest.put("packageType", getPackageFormat(bookId, ReadingJoyApp.iydSysApp, version));
		} catch (Exception e) {
		}

		JSONObject pageRequest = buildBaseJson("45");
		try {
			pageRequest.put("pageIndex", pageIndex);
			// The page size sent as pageNum is the pageSum argument.
			pageRequest.put("pageNum", pageSum);
			pageRequest.put("resourceId", bookId);
		} catch (Exception e) {
		}

		List parms = new ArrayList();
		parms.add(new BasicNameValuePair("data", chapterRequest.toString()));
		parms.add(new BasicNameValuePair("data1", pageRequest.toString()));
		return parms;
	}

	/**
	 * Payment verification with tag 169. The payChannel string is sent under rechargeType, and the
	 * int rechargeType is sent as text under verifyNum.
	 */
	public static List buildRechargeParams(String orderId, String info, String payChannel, int rechargeType) {
		List parms = buildBaseParams("169");
		parms.add(new BasicNameValuePair("orderId", orderId));
		parms.add(new BasicNameValuePair("receipt", info));
		parms.add(new BasicNameValuePair("rechargeType", payChannel));
		parms.add(new BasicNameValuePair("verifyNum", String.valueOf(rechargeType)));
		return parms;
	}

	/**
	 * Subscription request with tag 192. The packageType comes from getPackageFormat on bookId, so
	 * it reads the local book database during the build.
	 */
	public static List buildSubscribeParams(String bookId, String cId, String confirmMode, boolean ispay, int version) {
		List parms = buildBaseParams(String.valueOf(192));
		parms.add(new BasicNameValuePair("resourceId", bookId));
		parms.add(new BasicNameValuePair("chapterId", cId));
		parms.add(new BasicNameValuePair("confirmMode", confirmMode));
		parms.add(new BasicNameValuePair("packageType", getPackageFormat(bookId, ReadingJoyApp.iydSysApp, version)));
		// ispay maps to the strings "true" or "false", not a JSON boolean.
		if(ispay){
			parms.add(new BasicNameValuePair("containCurrent", "true"));
		}else{
			parms.add(new BasicNameValuePair("containCurrent", "false"));
		}
		parms.add(new BasicNameValuePair("v", "2.1"));
		return parms;
	}

	/**
	 * Builds a plain map of statistics fields. Apart from clientVersion, which is encoded, every
	 * value is stored raw, and values are read from UserSession rather than from DeviceInfo as in
	 * buildCommonQuery.
	 */
	public static Map<String, String> buildStatParams(String rId, String md5) {
		Map<String, String> parms1 = new HashMap<String, String>();
		// String.valueOf turns a null rId into the text "null" instead of throwing.
		parms1.put("tag", String.valueOf(rId));
		parms1.put("version", UserSession.getVersionNum());
		parms1.put("channel_id_preset", UserSession.getPresetChannelNum());
		parms1.put("user", UserSession.getUSER());
		parms1.put("apn", DeviceInfo.getApn(ReadingJoyApp.iydSysApp));
		parms1.put("channel_type", UserSession.getChannelType());
		parms1.put("channel_id", UserSession.getChannelId());
		parms1.put("appid", UserSession.getAppId());
		parms1.put("model_name", android.os.Build.PRODUCT);
		parms1.put("brand", android.os.Build.MANUFACTURER);
		parms1.put("model", android.os.Build.MODEL);
		parms1.put("os_version", "android");
		parms1.put("screenW", UserSession.getScreenWidth() + "");
		parms1.put("screenH", UserSession.getScreenHeight() + "");
		parms1.put("picType", "jpg");
		parms1.put("other", "");
		parms1.put("fileId", md5);
		// 增加客户端版本号
		parms1.put("clientVersion", FileUtils.encode(DeviceInfo.getClientVersion(ReadingJoyApp.iydSysApp)));

		return parms1;
	}

	/**
	 * Adds a ref parameter to a URL unless one is already present. For example, "/list/" with ref
	 * "home" becomes "/list?ref=home", and "/list?a=1" becomes "/list?a=1&ref=home".
	 */
	public static String appendRefParam(String response, String ref) {
		// A null input comes back as "" rather than null.
		if (response == null)
			response = "";
		// Leaves the URL untouched when ref is empty or when "&ref=" or "?ref=" already appears,
		// so calling twice never adds a second ref.
		if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(ref) && !response.contains("&ref=") && !response.contains("?ref=")) {
			// Only one trailing slash is removed, right before the ref is appended.
			if (response.endsWith("/")) {
				response = response.substring(0, response.length() - 1);
			}
			if (response.contains("?")) {
				response = new StringBuilder(response).append("&ref=").append(ref).toString();
			} else {
				response = new StringBuilder(response).append("?ref=").append(ref).toString();
			}
		}
		return response;
	}

	/**
	 * Deduction confirmation with tag 188 for the chapters listed in sub_chapter_id.
	 */
	public static List buildConfirmParams(String bookId, String sub_chapter_id, String confirmMode, int version) {
		List paramsList = buildBaseParams("188");
		paramsList.add(new BasicNameValuePair("resourceId", bookId));
		paramsList.add(new BasicNameValuePair("dedChapters", sub_chapter_id));
		// A null confirmMode is sent as "confirm"; any other value, including "", is sent
		// unchanged.
		if (confirmMode != null)
			paramsList.add(new BasicNameValuePair("confirmMode", confirmMode));
		else {
			paramsList.add(new BasicNameValuePair("confirmMode", "confirm"));
		}
		paramsList.add(new BasicNameValuePair("v", "2.1"));
		paramsList.add(new BasicNameValuePair("packageType", getPackageFormat(bookId, ReadingJoyApp.iydSysApp, version)));

		return paramsList;
	}

	/**
	 * Pairs a tag 41 lookup of the book ("data") with a tag 192 subscription ("data1"); the first
	 * object uses the key "resourceID" with a capital D, the second "resourceId".
	 */
	public static List buildBatchOrderParams(String bookId, String cId, String confirmMode, boolean ispay,int version) {
		JSONObject object1 = buildBaseJson("41");
		try {
			object1.put("resourceID", bookId);
		} catch (Exception e) {
		}
		JSONObject object2 = buildBaseJson("192");
		try {
			object2.put("resourceId", bookId);
			object2.put("chapterId", cId);
			object2.put("confirmMode", confirmMode);
			object2.put("packageType", getPackageFormat(bookId, ReadingJoyApp.iydSysApp, version));
			// ispay becomes the string "true" or "false" for containCurrent, as in
			// buildSubscribeParams.
			if(ispay){
				object2.put("containCurrent", "true");
			}else{
				object2.put("containCurrent", "false");
			}
			object2.put("v", "2.1");
		
		} catch (Exception e) {
		}
		List parms = new ArrayList();
		parms.add(new BasicNameValuePair("data", object1.toString()));
		parms.add(new BasicNameValuePair("data1", object2.toString()));

		return parms;
	}

	/**
	 * Same pairing as buildBatchOrderParams, but "data1" carries the tag 188 confirmation from
	 * buildConfirmParams in JSON form.
	 */
	public static List buildBatchConfirmParams(String bookId, String sub_chapter_id, String confirmMode, int version) {
		JSONObject object1 = buildBaseJson("41");
		try {
			object1.put("resourceID", bookId);
		} catch (Exception e) {
		}

		JSONObject object2 = buildBaseJson("188");
		try {
			object2.put("resourceId", bookId);
			object2.put("dedChapters", sub_chapter_id);
			// As in buildConfirmParams, a null confirmMode is sent as "confirm".
			if (confirmMode != null)
				object2.put("confirmMode", confirmMode);
			else {
				object2.put("confirmMode", "confirm");
			}
			object2.put("v", "2.1");
			object2.put("packageType", getPackageFormat(bookId, ReadingJoyApp.iydSysApp, version));
		} catch (Exception e) {
		}
		List parms = new ArrayList();
		parms.add(new BasicNameValuePair("data", object1.toString()));
		parms.add(new BasicNameValuePair("data1", object2.toString()));

		return parms;
	}

	/**
	 * Feedback about a chapter. The tag is "", so buildBaseParams never takes its tag-"8" user
	 * substitution here.
	 */
	public static List buildFeedbackParams(String bookId, String cId, String key, String content) {
		List parms = buildBaseParams("");
		parms.add(new BasicNameValuePair("book_id", bookId));
		parms.add(new BasicNameValuePair("chapter_id", cId));
		parms.add(new BasicNameValuePair("key", key));
		parms.add(new BasicNameValuePair("message", content));
		return parms;
	}

	/**
	 * Adds to the list it is given and returns that same list. With a non-empty ref it appends ref
	 * and another merchant_id pair, so a list from buildBaseParams then holds two merchant_id
	 * entries.
	 */
	public static List addRefParams(List parms, String ref) {
		if (!TextUtils.isEmpty(ref)) {
			parms.add(new BasicNameValuePair("ref", ref));
			parms.add(new BasicNameValuePair("merchant_id", "YOUR_MERCHANT_ID"));
		}
		return parms;
	}

	/**
	 * Adds the buildCommonQuery fields to a URL. Null or empty input gives "", and paths beginning
	 * with the file URL prefix from AppStoragePaths are returned unchanged.
	 */
	public static String appendCommonParams(String path) {
		if (TextUtils.isEmpty(path))
			return "";
		String result = path;
		String suffix = "";
		if (!path.startsWith(AppStoragePaths.getFileUrlPrefix())) {
			// The separator follows the existing URL: "&" when it already has a "?", otherwise
			// "?". An empty prefix is passed so the query starts directly with cookie=.
			suffix = path.contains("?") ? "&" + buildCommonQuery(ReadingJoyApp.iydSysApp, "") : "?" + buildCommonQuery(ReadingJoyApp.iydSysApp, "");
		}
		result += suffix;
		return result;
	}

	/**
	 * Pairs a tag 45 page request ("data") with a tag 107 request for the same resource ("data1").
	 */
	public static List buildPageParams(String rId, int currIndex, int pageNum) {
		JSONObject pageRequest = buildBaseJson("45");
		try {
			pageRequest.put("pageIndex", currIndex);
			pageRequest.put("pageNum", pageNum);
			pageRequest.put("resourceId", rId);
		} catch (Exception e) {
		}

		JSONObject resourceRequest = buildBaseJson("107");
		try {
			resourceRequest.put("resourceId", rId);
		} catch (Exception e) {
		}
		List parms = new ArrayList();
		parms.add(new BasicNameValuePair("data", pageRequest.toString()));
		parms.add(new BasicNameValuePair("data1", resourceRequest.toString()));
		return parms;

	}

	/**
	 * Order request with tag 158 as flat pairs. The merchant_id from AppStoragePaths.getFixedId()
	 * is added after the one from buildBaseParams, so both go out.
	 */
	public static List buildOrderParams(String rId, String smsJson, String sourceId, int version) {
		List parms = buildBaseParams(String.valueOf(158));
		parms.add(new BasicNameValuePair("orderId", rId));
		parms.add(new BasicNameValuePair("device_token", ""));
		parms.add(new BasicNameValuePair("merchant_id", AppStoragePaths.getFixedId()));
		parms.add(new BasicNameValuePair("directShipment", "false"));
		parms.add(new BasicNameValuePair("v", "2.1"));
		parms.add(new BasicNameValuePair("packageType", getPackageFormat(sourceId, ReadingJoyApp.iydSysApp, version)));
		// smsJson must hold "sms" (array), "uuid" and "promoToken". They are added in that order,
		// so a missing later key keeps the pairs already added and drops the rest, with only a
		// stack trace.
		if (smsJson != null) {
			JSONObject object = null;
			try {
				object = new JSONObject(smsJson);
				parms.add(new BasicNameValuePair("sms", object.getJSONArray("sms").toString()));
				parms.add(new BasicNameValuePair("uuid", object.getString("uuid")));
				parms.add(new BasicNameValuePair("promoToken", object.getString("promoToken")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return parms;
	}

	/**
	 * JSON form of buildOrderParams: "data" is a tag 41 lookup for rId, and "data1" is the tag 158
	 * order.
	 */
	public static List buildOrderParamsJson(String rId, String promoToken, String smsJson, int version) {

		JSONObject object1 = buildBaseJson("41");
		try {
			object1.put("resourceID", rId);
		} catch (Exception e) {
		}

		JSONObject object2 = buildBaseJson("158");
		try {
			// The orderId field carries the promoToken argument, while rId goes into the tag 41
			// object and the package-type lookup.
			object2.put("orderId", promoToken);
			object2.put("device_token", "");
			object2.put("merchant_id", AppStoragePaths.getFixedId());
			object2.put("directShipment", "false");
			object2.put("v", "2.1");
			object2.put("packageType", getPackageFormat(rId, ReadingJoyApp.iydSysApp, version));
			// The sms array is stored as its JSON text, not as a nested array. A parse error in
			// smsJson is swallowed and leaves out every field after the failing one.
			if (smsJson != null) {
				JSONObject object = null;
				object = new JSONObject(smsJson);
				object2.put("sms", object.getJSONArray("sms").toString());
				object2.put("uuid", object.getString("uuid"));
				object2.put("promoToken", object.getString("promoToken"));
			}
		} catch (Exception e) {
		}
		List parms = new ArrayList();
		parms.add(new BasicNameValuePair("data", object1.toString()));
		parms.add(new BasicNameValuePair("data1", object2.toString()));
		return parms;
	}

	/**
	 * Same flat fields as buildOrderParams without the sms block, sent with tag 193.
	 */
	public static List buildOrderParamsSimple(String rId, String smsJson, String sourceId, int version) {
		List parms = buildBaseParams(String.valueOf(193));
		parms.add(new BasicNameValuePair("orderId", rId));
		parms.add(new BasicNameValuePair("device_token", ""));
		parms.add(new BasicNameValuePair("merchant_id", AppStoragePaths.getFixedId()));
		parms.add(new BasicNameValuePair("directShipment", "false"));
		parms.add(new BasicNameValuePair("v", "2.1"));
		parms.add(new BasicNameValuePair("packageType", getPackageFormat(sourceId, ReadingJoyApp.iydSysApp, version)));
		return parms;
	}

	/**
	 * Pairs a tag 41 lookup with a tag 193 order. The orderId argument supplies resourceID and the
	 * package-type lookup key, and promoToken is sent as orderId.
	 */
	public static List buildOrderParamsWithData(String orderId, String promoToken, String sourceId, int version) {

		JSONObject object1 = buildBaseJson("41");
		try {
			object1.put("resourceID", orderId);
		} catch (Exception e) {
		}
		JSONObject object2 = buildBaseJson("193");
		try {
			object2.put("orderId", promoToken);
			object2.put("device_token", "");
			object2.put("merchant_id", AppStoragePaths.getFixedId());
			object2.put("directShipment", "false");
			object2.put("packageType", getPackageFormat(orderId, ReadingJoyApp.iydSysApp, version));
			object2.put("v", "2.1");
		} catch (Exception e) {
		}
		List parms = new ArrayList();
		parms.add(new BasicNameValuePair("data", object1.toString()));
		parms.add(new BasicNameValuePair("data1", object2.toString()));
		return parms;
	}

	/**
	 * Reads the required integer "feetype"; a missing or non-integer value gives null.
	 */
	public static FeeInfo parseFeeType(String response) {
		if (response == null)
			return null;
		JSONObject jo = null;
		FeeInfo mFeeInfo = null;
		try {
			jo = new JSONObject(response);
			mFeeInfo = new FeeInfo();
			mFeeInfo.feeType = jo.getInt("feetype");
		} catch (Exception e) {
			mFeeInfo = null;
			e.printStackTrace();
		}
		return mFeeInfo;
	}

	/**
	 * Parses the camelCase book-detail reply, including comments, similar books and special
	 * subjects. Null input or any missing required field returns null.
	 */
	public static BookInfo parseBookDetail(String response) {
		if (response == null)
			return null;
		JSONObject jo = null;
		BookInfo book = null;

		try {
			jo = new JSONObject(response);
			JSONObject bookObject = jo.getJSONObject("book");
			// getJSONObject throws on a missing "book", so reaching this point means the object
			// was found.
			if (bookObject == null) {
				return book;
			}

			book = new BookInfo();

			book.name = bookObject.getString("bookName");
			book.author = bookObject.getString("bookAuthor");
			book.bookId = bookObject.getString("bookID");
			book.category = bookObject.getString("bookCategory");
			book.summary = bookObject.getString("summary");
			book.starLevel = bookObject.getInt("starLevel");
			book.previewUrl = bookObject.getString("previewUrl");
			book.updateTime = bookObject.getString("updateTime");
			book.copyRight = bookObject.getString("copyRight");
			book.incipit = bookObject.getString("incipit");

			// chapterMd5 and bookStore are optional and become "" when absent.
			book.md5 = jo.optString("chapterMd5");

			// Written before the remaining required fields are checked, so bookStore can change
			// even when the method finally returns null.
			bookStore = jo.optString("bookStore");

			// commentSize is the only detail field that recovers from a bad value (it becomes 0).
			// packSum uses Integer.valueOf without a catch, so a non-numeric packSum nulls the
			// whole book.
			try {
				book.commentSize = Integer.parseInt(bookObject.getString("commentSize"));
			} catch (Exception e) {
				book.commentSize = 0;
				e.printStackTrace();
			}
			book.packSum = Integer.valueOf(bookObject.getString("packSum"));

			// 图书的最新一章名称
			JSONObject lastChapterObj = bookObject.optJSONObject("lastChapter");
			// lastChapter is optional; when it is absent, lastChapterName keeps the value BookInfo
			// gives it.
			if (lastChapterObj != null) {
				book.lastChapterName = lastChapterObj.getString("cName");
			}
			book.ticketsNum = bookObject.getInt("ticketsNum");

			book.status = bookObject.getString("status");
			book.recommendId = bookObject.getString("bookRecommendID");
			book.categoryName = bookObject.getString("bookCategory");

			String comments = "";
			// The "comments" array is required. Each entry adds "nickName:content" plus a newline,
			// so two entries give "a:x\nb:y\n".
			JSONArray comment = bookObject.getJSONArray("comments");
			if (comment != null) {
				for (int i = 0; i < comment.length(); i++) {
					comments = comments + comment.getJSONObject(i).getString("nickName") + ":" + comment.getJSONObject(i).getString("content") + "\n";
				}
				// An empty comments array leaves book.comments as BookInfo initialised it.
				if (!comments.equals(""))
					book.comments = comments;
			}

			// "similarRecommBook" must be present even when empty; an empty array leaves the
			// recommendation arrays unallocated.
			JSONArray recommend = jo.getJSONArray("similarRecommBook");
			if (recommend != null && recommend.length() > 0) {
				book.ids = new String[recommend.length()];
				book.names = new String[recommend.length()];
				book.previewUrls = new String[recommend.length()];
				book.authors = new String[recommend.length()];
				book.categories = new String[recommend.length()];
				book.statuses = new String[recommend.length()];
				book.starLevels = new String[recommend.length()];
				book.incipits = new String[recommend.length()];
				book.commentSizes = new int[recommend.length()];
				book.downNums = new int[recommend.length()];
				book.ticketsNums = new int[recommend.length()];
				book.fees = new String[recommend.length()];

				// The parallel arrays share index i, so names[i], ids[i] and fees[i] describe the
				// same recommended book.
				for (int i = 0; i < recommend.length(); i++) {
					book.ids[i] = recommend.getJSONObject(i).getString("bookID");
					book.names[i] = recommend.getJSONObject(i).getString("bookName");
					book.previewUrls[i] = recommend.getJSONObject(i).getString("previewUrl");
					book.authors[i] = recommend.getJSONObject(i).getString("bookAuthor");
					book.categories[i] = recommend.getJSONObject(i).getString("bookCategory");
					book.statuses[i] = recommend.getJSONObject(i).getString("status");
					book.starLevels[i] = recommend.getJSONObject(i).getString("starLevel");
					book.incipits[i] = recommend.getJSONObject(i).getString("incipit");
					book.commentSizes[i] = recommend.getJSONObject(i).getInt("commentSize");
					book.downNums[i] = recommend.getJSONObject(i).getInt("downNum");
					book.ticketsNums[i] = recommend.getJSONObject(i).getInt("ticketsNum");
					book.fees[i] = recommend.getJSONObject(i).getString("fee");
				}
			}

			// 获取专题数据
			JSONArray subjects = jo.getJSONArray("specialSubject");
			// Special-subject arrays follow the same rule: the key is required, and an empty array
			// leaves them unallocated.
			if (subjects != null && subjects.length() > 0) {
				book.specialIds = new String[subjects.length()];
				book.specialTitles = new String[subjects.length()];
				book.specialHrefs = new String[subjects.length()];
				book.specialDescs = new String[subjects.length()];
				book.specialPics = new String[subjects.length()];
				book.specialSizes = new int[subjects.length()];

				for (int i = 0; i < subjects.length(); i++) {
					book.specialIds[i] = subjects.getJSONObject(i).getString("id");
					book.specialTitles[i] = subjects.getJSONObject(i).getString("title");
					book.specialHrefs[i] = subjects.getJSONObject(i).getString("href");
					book.specialDescs[i] = subjects.getJSONObject(i).getString("desc");
					book.specialPics[i] = subjects.getJSONObject(i).getString("pic");
					book.specialSizes[i] = subjects.getJSONObject(i).getInt("size");
				}
			}
		} catch (Exception e) {
			book = null;
			e.printStackTrace();
		}
		// feeType is read outside the try so it applies only to a successful parse, and optInt
		// gives 0 when "feetype" is absent. jo cannot be null here because book is created only
		// after jo parses.
		if (book != null) {
			book.feeType = jo.optInt("feetype");
		}
		return book;
	}

	/**
	 * Same shape as parseBookDetail for a reply with snake_case keys. It reads no starLevel,
	 * packSum, comments or special subjects, so those BookInfo fields keep their defaults.
	 */
	public static BookInfo parseBookDetailAlt(String response) {
		if (response == null)
			return null;
		JSONObject jo = null;
		BookInfo book = null;

		try {
			jo = new JSONObject(response);
			JSONObject bookObject = jo.getJSONObject("book");
			if (bookObject == null) {
				return book;
			}

			book = new BookInfo();

			book.name = bookObject.getString("book_name");
			book.author = bookObject.getString("author_name");
			book.bookId = bookObject.getString("book_id");
			book.category = bookObject.getString("category_name");
			book.summary = bookObject.getString("book_summary");
			book.previewUrl = bookObject.getString("book_pic_url");
			book.updateTime = bookObject.getString("book_up_date");
			book.copyRight = bookObject.getString("copyRight");
			book.incipit = bookObject.getString("book_incipit");

			book.md5 = jo.optString("chapterMd5");

			bookStore = jo.optString("bookStore");

			try {
				book.commentSize = Integer.parseInt(bookObject.getString("comment_count"));
			} catch (Exception e) {
				book.commentSize = 0;
				e.printStackTrace();
			}

			// 图书的最新一章名称
			JSONObject lastChapterObj = bookObject.optJSONObject("lastChapter");
			if (lastChapterObj != null) {
				book.lastChapterName = lastChapterObj.getString("cName");
			}
			book.ticketsNum = bookObject.getInt("ticket_count");

			// status comes from book_is_finish and recommendId from category_id.
			book.status = bookObject.getString("book_is_finish");
			book.recommendId = bookObject.getString("category_id");
			book.categoryName = bookObject.getString("category_name");

			JSONArray recommend = jo.getJSONArray("similarRecommBook");
			if (recommend != null && recommend.length() > 0) {
				book.ids = new String[recommend.length()];
				book.names = new String[recommend.length()];
				book.previewUrls = new String[recommend.length()];
				book.authors = new String[recommend.length()];
				book.categories = new String[recommend.length()];
				book.statuses = new String[recommend.length()];
				book.incipits = new String[recommend.length()];
				book.commentSizes = new int[recommend.length()];
				book.downNums = new int[recommend.length()];
				book.ticketsNums = new int[recommend.length()];
				book.fees = new String[recommend.length()];

				for (int i = 0; i < recommend.length(); i++) {
					book.ids[i] = recommend.getJSONObject(i).getString("book_id");
					book.names[i] = recommend.getJSONObject(i).getString("book_name");
					book.previewUrls[i] = recommend.getJSONObject(i).getString("book_pic_url");
					book.authors[i] = recommend.getJSONObject(i).getString("author_name");
					book.categories[i] = recommend.getJSONObject(i).getString("copyright_name");
					book.statuses[i] = recommend.getJSONObject(i).getString("book_is_finish");
					book.incipits[i] = recommend.getJSONObject(i).getString("book_incipit");
					book.commentSizes[i] = recommend.getJSONObject(i).getInt("comment_count");
					book.downNums[i] = recommend.getJSONObject(i).getInt("down_count_num");
					book.ticketsNums[i] = recommend.getJSONObject(i).getInt("ticket_count");
					book.fees[i] = recommend.getJSONObject(i).getString("fee");
				}
			}

		} catch (Exception e) {
			book = null;
			e.printStackTrace();
		}
		if (book != null) {
			book.feeType = jo.optInt("feetype");
		}
		return book;
	}

	/**
	 * Parses an order reply: "flag" and "msg" are required, and price, orderId, url and priceStr
	 * default to 0 or "" when absent.
	 */
	public static OrderResult parseOrderResult(String response) {
		// The raw reply, including null, is printed to standard output before the null check.
		System.out.println("dinggou_book:" + response);
		if (response == null)
			return null;
		JSONObject jo = null;
		OrderResult ret = null;
		try {
			jo = new JSONObject(response);
			if (jo != null) {
				ret = new OrderResult();
				ret.flag = jo.getInt("flag");
				ret.msg = jo.getString("msg");
				ret.price = jo.optInt("price");
				ret.orderId = jo.optString("orderId");
				ret.url = jo.optString("url");
				ret.priceStr = jo.optString("priceStr");
			}
		} catch (Exception e) {
			ret = null;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Parses an account summary and copies it into UserSession. Null or empty input returns null
	 * without touching the session.
	 */
	public static OrderInfo2 parseUserInfo(String response) {
		OrderInfo2 info = null;
		if (!TextUtils.isEmpty(response)) {
			try {
				info = new OrderInfo2();
				JSONObject jsonObject = new JSONObject(response);
				// The counters are stored as strings, so a missing fan, privateMessage or
				// attention count becomes "0".
				info.fansNum = jsonObject.optInt("fan") + "";
				info.privateMsgNum = jsonObject.optInt("privateMessage") + "";
				info.attentionNum = jsonObject.optInt("attention") + "";

				// accountInfo, grade and shelfLocalFileRank are all required; a missing one throws
				// before any UserSession setter runs, so the session is left unchanged and null is
				// returned.
				JSONObject accountObj = jsonObject.getJSONObject("accountInfo");

				info.accountId = accountObj.optString("accountID");
				info.nickName = accountObj.optString("nickName");
				info.userSign = accountObj.optString("sign");
				info.logoUrl = accountObj.optString("logoUrl");
				info.unit = accountObj.optString("unit");
				info.remainPoint = accountObj.optString("remainPoint");

				JSONObject junior = jsonObject.getJSONObject("grade");

				info.userLv = junior.optString("lv");
				info.gradeName = junior.optString("name");

				JSONObject collectdetail = jsonObject.getJSONObject("shelfLocalFileRank");
				info.collectRank = collectdetail.optString("summary");

				// The session is updated only after every field is read, so a successful parse
				// writes every value together.
				UserSession.setFansNum(info.fansNum);
				UserSession.setPrivateMsgNum(info.privateMsgNum);
				UserSession.setAttentionNum(info.attentionNum);
				UserSession.setUser(info.accountId);
				UserSession.setNickName(info.nickName);
				UserSession.setUserSign(info.userSign);
				UserSession.setUserLv(info.userLv);
				UserSession.setGradeName(info.gradeName);
				UserSession.setCollectRank(info.collectRank);
				UserSession.setRemainPoint(info.remainPoint);
				UserSession.setCollectRank(info.collectRank);
				// hasLatestAction is never assigned in this method, so the session receives
				// whatever OrderInfo2 initialises it to.
				UserSession.setHasLatestAction(info.hasLatestAction);
			} catch (Exception e) {
				info = null;
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Parses a login reply into a LoginResult. Null or unparseable input returns null, and a reply
	 * whose tag differs from userTagType returns an instance with every field null.
	 */
	public static LoginResult parseLoginResult(String response) {
		if (response == null)
			return null;
		JSONObject jo = null;
		LoginResult result = null;
		try {
			jo = new JSONObject(response);
		} catch (Exception e) {
			jo = null;
			e.printStackTrace();
		}

		// Parse failure and tag mismatch stay distinguishable: the first gives null, the second a
		// non-null result with null fields.
		if (jo == null)
			return null;
		try {
			// A missing or non-integer "tag" throws into the outer catch and the method returns
			// null.
			if (jo.getInt("tag") != ServiceRequests.userTagType) {
				// tag不匹配时返回字段为空的结果
				result = new LoginResult();
				result.userId = null;
				result.uuid = null;
				result.isSetPwd = null;
				result.pwd = null;
				return result;
			}
			// miverelUser with userId, uuid and pwd, plus a top-level isSetPwd, are required; any
			// missing one leaves result null.
			JSONObject senUser = jo.getJSONObject("miverelUser");
			String userId = senUser.getString("userId");
			String uuid = senUser.getString("uuid");
			String isSetPwd = jo.getString("isSetPwd");
			String pwd = senUser.getString("pwd");

			// activeStatus is optional: 1 stores activation "true", any other integer "false", and
			// a missing value leaves the stored activation unchanged.
			try {
				int active = jo.getInt("activeStatus");
				if(active == 1){
					UserSession.setActivation("true");
				}else{
					UserSession.setActivation("false");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// regChannel is required and read outside the inner tries, so its absence returns null
			// even though the activation flag may already have been written.
			JSONObject regObj = jo.getJSONObject("regChannel");
			String telNum = null;
			try {
				telNum = regObj.getString("smsTo");
				// Only values longer than one character replace the stored phone number; a missing
				// smsTo or smsContent is silently skipped.
				if (telNum != null && telNum.length() > 1) {
					UserSession.setTelNumber(telNum);
				}
			} catch (Exception e2) {

			}
			String register = null;
			try {
				register = regObj.getString("smsContent");
				if (register != null && register.length() > 1) {
					UserSession.setRegister(register);
				}
			} catch (Exception e) {

			}

			result = new LoginResult();
			result.userId = userId;
			result.uuid = uuid;
			result.isSetPwd = isSetPwd;
			result.pwd = pwd;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Resource request with tag 77.
	 */
	public static List buildResourceParams(String rId) {
		List parms = buildBaseParams("77");
		parms.add(new BasicNameValuePair("resourceId", rId));
		return parms;
	}

	/**
	 * Book lookup with tag 41 as flat pairs, using the key "resourceID" like the JSON builders.
	 */
	public static List buildResourceIdParams(String rId) {
		List parms = buildBaseParams("41");
		parms.add(new BasicNameValuePair("resourceID", rId));
		return parms;
	}

	/**
	 * Message request with an empty tag plus the msgId.
	 */
	public static List buildMsgParams(String msgId) {
		List parms = buildBaseParams("");
		parms.add(new BasicNameValuePair("msgId", msgId));
		return parms;
	}

	/**
	 * Map version of the common fields. Unlike buildBaseParams it adds no SIM or serial values.
	 */
	public static Map buildMapParams(String tag) {
		// Only tag "8" with a stored IMSI of exactly 15 characters switches to the no-IMSI user;
		// every other case sends the current user.
		String user = tag.equals("8") && UserSession.getIMSI().length() == 15 ? UserSession.getNoIMSIUser() : UserSession.getUSER();
		Map permanent = DeviceInfo.getBaseParamMap(ReadingJoyApp.iydSysApp);
		permanent.put("tag", tag);
		permanent.put("user", user);
		permanent.put("merchant_id", "YOUR_MERCHANT_ID");
		return permanent;
	}

	/**
	 * Base of most list requests: DeviceInfo's base pairs, then tag, user, merchant_id and the
	 * encoded system and per-slot SIM identifiers.
	 */
	public static List buildBaseParams(String tag) {
		String user = tag.equals("8") && UserSession.getIMSI().length() == 15 ? UserSession.getNoIMSIUser() : UserSession.getUSER();
		List parms = DeviceInfo.getBaseParams(ReadingJoyApp.iydSysApp);
		parms.add(new BasicNameValuePair("tag", tag));
		parms.add(new BasicNameValuePair("user", user));
		parms.add(new BasicNameValuePair("merchant_id", "YOUR_MERCHANT_ID"));

		// A fresh DeviceInfo is created on each call, so the SIM values reflect the device at
		// build time.
		DeviceInfo dev = new DeviceInfo(ReadingJoyApp.iydSysApp);
		String sysIMSI = dev.getIMSI();
		String sysSN = dev.getSysSerialNumber();
		String imsi = dev.getSubscriberId();
		String serialNumber = dev.getSimSerialNumber();

		// 双卡类型（主卡，副卡）
		Integer SIM_CARD_1 = 0;
		Integer SIM_CARD_2 = 1;
		String imsi_1 = dev.getSlotImsi(SIM_CARD_1);
		String sn_1 = dev.getSlotSerialNumber(SIM_CARD_1);
		String imsi_2 = dev.getSlotImsi(SIM_CARD_2);
		String sn_2 = dev.getSlotSerialNumber(SIM_CARD_2);
		parms.add(new BasicNameValuePair("sys_imsi", FileUtils.encode(sysIMSI)));// 系统IMSI
		parms.add(new BasicNameValuePair("sys_sn", FileUtils.encode(sysSN)));// 系统SN
		parms.add(new BasicNameValuePair("imsi", FileUtils.encode(imsi)));// 卡1IMSI
		parms.add(new BasicNameValuePair("serialnumber", FileUtils.encode(serialNumber)));// 卡1SN
		parms.add(new BasicNameValuePair("imsi_1", FileUtils.encode(imsi_1)));// 卡1IMSI
		parms.add(new BasicNameValuePair("sn_1", FileUtils.encode(sn_1)));// 卡1SN
		parms.add(new BasicNameValuePair("imsi_2", FileUtils.encode(imsi_2)));// 卡2IMSI
		parms.add(new BasicNameValuePair("sn_2", FileUtils.encode(sn_2)));// 卡2SN
		return parms;
	}

	/**
	 * JSON version of the base fields with the same user rule but no SIM values. A failing put is
	 * swallowed and the object is returned with what was set.
	 */
	public static JSONObject buildBaseJson(String tag) {
		String user = tag.equals("8") && UserSession.getIMSI().length() == 15 ? UserSession.getNoIMSIUser() : UserSession.getUSER();

		JSONObject jsonObject = DeviceInfo.getBaseJson(ReadingJoyApp.iydSysApp);
		try {
			jsonObject.put("tag", tag);
			jsonObject.put("user", user);
			jsonObject.put("merchant_id", "YOUR_MERCHANT_ID");
		} catch (Exception e) {
		}
		return jsonObject;
	}

	/**
	 * Returns the reply unchanged, including null.
	 */
	public static String passThrough(String response) {

		return response;
	}

	/**
	 * Promo-code request with tag 184. It appends a second merchant_id pair after the one
	 * buildBaseParams adds.
	 */
	public static List buildPcodeParams(String pcode) {
		List parms = buildBaseParams("184");
		parms.add(new BasicNameValuePair("pcode", pcode));
		parms.add(new BasicNameValuePair("v", "2.1"));
		parms.add(new BasicNameValuePair("merchant_id", "YOUR_MERCHANT_ID"));

		return parms;
	}

	/**
	 * Sends the order message text with tag 190.
	 */
	public static List buildOrderMsgParams(String orderMsg) {
		List parms = buildBaseParams("190");
		parms.add(new BasicNameValuePair("orderMsg", orderMsg));

		return parms;
	}

	/**
	 * Returns the server's "msg" only when the reply parses and "flag" equals 0. Every other case,
	 * including a missing flag, returns null.
	 */
	public static String parseErrorMessage(String response) {

		if (response == null)
			return null;
		JSONObject jo = null;
		String msg = null;
		try {
			jo = new JSONObject(response);
		} catch (Exception e) {
			jo = null;
			e.printStackTrace();
		}

		try {
			// Integer.MAX_VALUE stands in when parsing failed, so the flag == 0 test fails and msg
			// stays null.
			int flag = Integer.MAX_VALUE;
			if (jo != null) {
				flag = jo.getInt("flag");
			}
			if (flag == 0) {
				// 服务器返回的信息
				msg = jo.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Resource request with tag 198.
	 */
	public static List buildResourceParamsV2(String rId) {
		List parms = buildBaseParams(String.valueOf(198));
		parms.add(new BasicNameValuePair("resourceId", rId));
		return parms;
	}

	/**
	 * 解析推荐列表传回来的数据, 信息直接映射到BookInfo里
	 * 
	 * @param response
	 * @return
	 */
	public static BookInfo parseRecommendBooks(String response) {
		// Null input returns null. Any missing required key in "book" or in a recommendation entry
		// nulls the whole result.
		if (response == null)
			return null;
		JSONObject jo = null;
		BookInfo book = null;

		try {
			jo = new JSONObject(response);
			book = new BookInfo();

			JSONObject bookObject = jo.getJSONObject("book");
			if (bookObject == null) {
				return book;
			}

			book = new BookInfo();

			book.name = bookObject.getString("book_name");
			book.author = bookObject.getString("author_name");
			book.bookId = bookObject.getString("book_id");
			book.category = bookObject.getString("category_name");
			book.summary = bookObject.getString("book_summary");
			book.previewUrl = bookObject.getString("book_pic_url");
			book.updateTime = bookObject.getString("book_up_date");
			book.copyRight = bookObject.getString("copyright_id");
			book.incipit = bookObject.getString("book_incipit");
			try {
				book.commentSize = Integer.parseInt(bookObject.getString("comment_count"));
			} catch (Exception e) {
				book.commentSize = 0;
				e.printStackTrace();
			}
			book.ticketsNum = bookObject.getInt("ticket_count");

			book.status = bookObject.getString("book_is_finish");
			book.recommendId = bookObject.getString("category_id");
			book.categoryName = bookObject.getString("category_name");

			// "recommendBooks" is required. starLevels, commentSizes, downNums and ticketsNums are
			// allocated but not filled, so their slots stay null or 0.
			JSONArray recommend = jo.getJSONArray("recommendBooks");

			if (recommend != null && recommend.length() > 0) {
				book.ids = new String[recommend.length()];
				book.labIds = new String[recommend.length()];
				book.firstChapterCids = new String[recommend.length()];
				book.firstChapterLabIds = new String[recommend.length()];
				book.names = new String[recommend.length()];
				book.previewUrls = new String[recommend.length()];
				book.authors = new String[recommend.length()];
				book.categories = new String[recommend.length()];
				book.statuses = new String[recommend.length()];
				book.starLevels = new String[recommend.length()];
				book.incipits = new String[recommend.length()];
				book.commentSizes = new int[recommend.length()];
				book.downNums = new int[recommend.length()];
				book.ticketsNums = new int[recommend.length()];
				book.fees = new String[recommend.length()];
				book.firstChapterOrders = new int[recommend.length()];

				for (int i = 0; i < recommend.length(); i++) {
					book.ids[i] = recommend.getJSONObject(i).getString("book_id");
					book.labIds[i] = recommend.getJSONObject(i).getString("labid");
					// Each entry must have a firstChapter object, whose labid, cId and order fill
					// the firstChapter arrays at the same index.
					JSONObject firstChapter = recommend.getJSONObject(i).getJSONObject("firstChapter");
					if (firstChapter != null) {
						book.firstChapterLabIds[i] = firstChapter.getString("labid");
						book.firstChapterCids[i] = firstChapter.getString("cId");
						book.firstChapterOrders[i] = firstChapter.getInt("order");
					}
					book.names[i] = recommend.getJSONObject(i).getString("book_name");
					book.previewUrls[i] = recommend.getJSONObject(i).getString("book_pic_url");
					book.authors[i] = recommend.getJSONObject(i).getString("author_name");
					book.categories[i] = recommend.getJSONObject(i).getString("category_name");
					book.statuses[i] = recommend.getJSONObject(i).getString("book_is_finish");
					// The incipits slot holds each recommended book's book_summary.
					book.incipits[i] = recommend.getJSONObject(i).getString("book_summary");
					book.fees[i] = recommend.getJSONObject(i).getString("fee");
				}
			}

		} catch (Exception e) {
			book = null;
			e.printStackTrace();
		}
		// feeType follows the same rule as in parseBookDetail: set only on success, 0 when absent.
		if (book != null) {
			book.feeType = jo.optInt("feetype");
		}
		return book;
	}

	/**
	 * 构建获取章节列表的请求参数
	 * 
	 * @param rId
	 * @param cId
	 * @param pageNum
	 * @return
	 */
	public static List buildChapterListParams(String rId, String cId, int pageNum) {
		// pageIndex is always "0". A non-empty cId adds chapterId plus num, which repeats pageNum.
		List parms = buildBaseParams("197");
		parms.add(new BasicNameValuePair("resourceId", rId));
		parms.add(new BasicNameValuePair("pageIndex", "0"));
		parms.add(new BasicNameValuePair("pageNum", String.valueOf(pageNum)));
		if (!TextUtils.isEmpty(cId)) {
			parms.add(new BasicNameValuePair("chapterId", String.valueOf(cId)));
			parms.add(new BasicNameValuePair("num", String.valueOf(pageNum)));
		}
		return parms;
	}

	/**
	 * Count request with tag 164 and withoutCount set to "false".
	 */
	public static List buildCountParams() {
		List parms = buildBaseParams("164");
		parms.add(new BasicNameValuePair("withoutCount", "false"));
		return parms;
	}

	/**
	 * Device registration with tag "8". The subscriber id is saved in UserSession first, and the
	 * IMSI rule in buildBaseParams may then pick the no-IMSI user.
	 */
	public static List buildDeviceParams() {
		DeviceInfo dev = new DeviceInfo(ReadingJoyApp.iydSysApp);
		String sysIMSI = dev.getIMSI();
		String sysSN = dev.getSysSerialNumber();
		String imsi = dev.getSubscriberId();
		String serialNumber = dev.getSimSerialNumber();

		// 双卡类型（主卡，副卡）
		Integer SIM_CARD_1 = 0;
		Integer SIM_CARD_2 = 1;
		String imsi_1 = dev.getSlotImsi(SIM_CARD_1);
		String sn_1 = dev.getSlotSerialNumber(SIM_CARD_1);
		String imsi_2 = dev.getSlotImsi(SIM_CARD_2);
		String sn_2 = dev.getSlotSerialNumber(SIM_CARD_2);
		// Stored before buildBaseParams runs, so the session holds the latest subscriber id even
		// when the request is never sent.
		UserSession.setSimId(imsi);
		List parms = buildBaseParams("8");

		parms.add(new BasicNameValuePair("type", "0"));

		// These SIM values are added raw after buildBaseParams has already added encoded ones, so
		// the list holds each of these keys twice.
		parms.add(new BasicNameValuePair("imsi", imsi));// 卡1IMSI
		parms.add(new BasicNameValuePair("imei", UserSession.getDeviceKey()));
		parms.add(new BasicNameValuePair("serialnumber", serialNumber));// 卡1SN
		parms.add(new BasicNameValuePair("sys_imsi", sysIMSI));// 系统IMSI
		parms.add(new BasicNameValuePair("sys_sn", sysSN));// 系统SN
		parms.add(new BasicNameValuePair("imsi_1", imsi_1));// 卡1IMSI
		parms.add(new BasicNameValuePair("sn_1", sn_1));// 卡1SN
		parms.add(new BasicNameValuePair("imsi_2", imsi_2));// 卡2IMSI
		parms.add(new BasicNameValuePair("sn_2", sn_2));// 卡2SN
		// 安装ID
		parms.add(new BasicNameValuePair("installId", FileUtils.encode(dev.getInstallId())));
		return parms;
	}

	/**
	 * Builds the user-info URL with format=json followed by the common query.
	 */
	public static String buildUserInfoUrl() {
		StringBuilder url = new StringBuilder("https://s.reader.example/mobile/reader/bs/userInfo");
		url.append("?format=json");
		// Passing null as the prefix makes the query start at cookie=, right after the "&".
		url.append("&").append(ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp, null));
		return url.toString();
	}

	/**
	 * Base parameters with an empty tag and nothing else added.
	 */
	public static List buildEmptyParams() {
		return buildBaseParams("");
	}

	/**
	 * Only DeviceInfo's base pairs plus user and who, both set to the current user; no tag or
	 * merchant_id is added.
	 */
	public static List buildUserParams() {
		String user = UserSession.getUSER();
		List list = DeviceInfo.getBaseParams(ReadingJoyApp.iydSysApp);
		list.add(new BasicNameValuePair("user", user));
		list.add(new BasicNameValuePair("who", user));
		return list;
	}

	/**
	 * Splits on an exact multi-character separator without regular expressions. A leading or
	 * trailing separator yields an empty first or last element, and text without the separator
	 * comes back as one element. An empty separator throws at charAt(0).
	 */
	public static String[] split(String original, String separator)

	{

		Vector nodes = new Vector();

		// Parse nodes into vector: compare character by character, a mismatch restarts the separator match

		int length = original.length();

		int lastindex = 0;

		int matched = 0;

		for (int i = 0; i < length; i++)

		{

			// matched counts how many separator characters in a row have matched so far.
			if (original.charAt(i) == separator.charAt(matched))

			{

				matched++;

				if (matched == separator.length())

				{

					// The piece ends just before the separator: with "aXYb" and separator "XY",
					// the match completes at i = 2, giving substring(0, 1) = "a", and the next
					// piece starts at 3.
					nodes.addElement(original.substring(lastindex, i - separator.length() + 1));

					lastindex = i + 1;

					matched = 0;

				}

			}

			else

			{

				// On a mismatch, i moves back by the matched count so that, after the loop's i++,
				// scanning restarts one character after the failed partial match. With "aab" and
				// separator "ab", the mismatch at i = 1 resets i to 0, the match then starts at 1,
				// and the result is ["a", ""].
				i -= matched;

				matched = 0;

			}

		}

		// The remainder after the last separator is always added, so n separators give n + 1
		// pieces.
		nodes.addElement(original.substring(lastindex));

		// Create split string array

		String[] result = new String[nodes.size()];

		for (int loop = 0; loop < result.length; loop++)

		{

			result[loop] = (String) nodes.elementAt(loop);

		}

		return result;

	}

	/**
	 * Sends book ids as a JSON array of {"bookId": id} objects with tag 72. A null list sends
	 * "[]".
	 */
	public static List buildBookIdsQuery(List<String> bookIds) {
		JSONArray jArray = new JSONArray();
		if (bookIds != null) {
			try {
				for (String bookid : bookIds) {
					// Null or empty ids are skipped: ["a", "", "b"] gives
					// [{"bookId":"a"},{"bookId":"b"}].
					if (!TextUtils.isEmpty(bookid)) {
						JSONObject object = new JSONObject();
						object.put("bookId", bookid);
						jArray.put(object);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		List parms = buildBaseParams("72");
		parms.add(new BasicNameValuePair("queryData", jArray.toString()));
		return parms;
	}

	/**
	 * Counts the given books by file type and sends the non-zero counts as importData with an
	 * empty tag. books must be non-null.
	 */
	public static List buildFileTypeParams(List<BookListItem> books) {
		// 获取每种文件类型的数量
		List parms = buildBaseParams("");
		String[] fileType = new String[] { "txt", "epub", "pdf", "umd" };
		int umdCount = 0;
		int epubCount = 0;
		int pdfCount = 0;
		int txtCount = 0;
		// remark must equal a type exactly and is case-sensitive, so "TXT" or a null remark is not
		// counted.
		for (int i = 0; i < books.size(); i++) {
			if (fileType[0].equals(books.get(i).remark)) {
				txtCount++;
			} else if (fileType[1].equals(books.get(i).remark)) {
				epubCount++;
			} else if (fileType[2].equals(books.get(i).remark)) {
				pdfCount++;
			} else if (fileType[3].equals(books.get(i).remark)) {
				umdCount++;
			}
		}

		int[] countList = new int[] { txtCount, epubCount, pdfCount, umdCount };

		JSONArray jArray = new JSONArray();
		for (int i = 0; i < fileType.length; i++) {
			try {
				// Zero counts are left out and the order is fixed: three txt and one pdf give
				// [{"fileType":"txt","fileCount":3},{"fileType":"pdf","fileCount":1}].
				if (countList[i] != 0) {
					JSONObject object = new JSONObject();
					object.put("fileType", fileType[i]);
					object.put("fileCount", countList[i]);
					jArray.put(object);
				}
			} catch (Exception e) {
			}
		}
		parms.add(new BasicNameValuePair("importData", jArray.toString()));
		return parms;
	}

}
