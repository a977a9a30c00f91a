/*
 * A background thread that walks the response fragments and restores any missing outer braces on
 * each one. A fragment containing tag 107 has its fee type stored in config under the purchaser's
 * book id. A fragment containing tag 45 is handed to the purchaser as a chapter list.
 */
package cn.velvinor.ui.member.note;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.http.FeeInfo;
import cn.velvinor.service.http.ServiceRequests;

class FeeTagParser extends Thread {
	final ChapterPurchaser purchaser;
	private final String[] urls;

	FeeTagParser(ChapterPurchaser purchaser, String[] urls) {
		this.purchaser = purchaser;
		this.urls = urls;
	}

	public void run() {
		try {

			for (String jsonData : this.urls) {
				// Fragments may lack the leading or trailing brace; each brace is added only when
				// missing, so complete objects pass through unchanged.
				if (!jsonData.startsWith("{")) {
					jsonData = "{" + jsonData;
				}
				if (!jsonData.endsWith("}")) {
					jsonData += "}";
				}
				if (jsonData.indexOf("\"tag\":107") != -1) {
					FeeInfo feeInfo = ServiceRequests.parseFeeType(jsonData);
					if (feeInfo != null) {
						ReadingJoyApp.iydSysConfig.putString(
								"feetypebookid_"
										+ purchaser.bookId, feeInfo.feeType + "");
					}
				}
				if (jsonData.indexOf("\"tag\":45") != -1) {
					purchaser.parseChapterList(jsonData.getBytes());
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
}
