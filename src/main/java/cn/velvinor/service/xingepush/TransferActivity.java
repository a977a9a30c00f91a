/*
 * Short-lived activity reached from a clicked push notification. onResume asks XGPushManager for
 * the click result and, when it carries custom content, hands that JSON to handlePushPayload,
 * which picks an action by its integer type: cloud sync calls, opening MainTab at a tab or second
 * page, opening a book page, viewing a URL, starting a download, or saving tag versions. onResume
 * then calls finish in every case, so the activity never stays on screen; onPause reports the stop
 * to XGPushManager to pair with onActivityStarted.
 */
package cn.velvinor.service.xingepush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.pushmgr.PushDownloader;
import cn.velvinor.service.pushmgr.SecondPageData;

import com.velvinor.bookcity.bookinfo;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferActivity extends IydBaseActivity {
	/**
	 * Sends TAG_TAB as -1 (TabType.NONE) together with the second-page code and its data.
	 */
	private void openSecondPage(SecondPageType type, SecondPageData data) {
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setClass(this, MainTab.class);
		intent.putExtra("TAG_TAB", TabType.NONE.getValue());
		intent.putExtra("TAG_SECOND_PAGE", type.getValue());
		intent.putExtra("DATA_SECOND_PAGE", data);
		startActivity(intent);
		finish();
	}

	private void openTab(TabType type) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(this, MainTab.class);
		intent.putExtra("TAG_TAB", type.getValue());
		startActivity(intent);
		finish();
	}

	private void openBookInfo(String urlStr, String bookId,
			String catalogueUrl, String bookName) {
		Intent intent = new Intent();
		intent.setClass(this, bookinfo.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", urlStr);// 图书信息列表url
		bundle.putString("bookid", bookId);
		bundle.putString("catalogueUrl", catalogueUrl);// 图书目录url
		bundle.putString("bookname", bookName);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private void openMainTab() {
		Intent intent = new Intent();
		intent.setClass(this, MainTab.class);
		intent.putExtra("TAG_TAB", 0);
		startActivity(intent);
		finish();
	}

	public void handlePushPayload(String payload) {
		// type stays -1 when the payload is not JSON or has no integer type, which falls to the
		// default case and does nothing; jsonObject is used only in cases reached after a
		// successful parse.
		int type = -1;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(payload);
			type = jsonObject.getInt("type");
		} catch (Exception e) {
		}
		switch (type) {
		case 1:
			CloudSyncManager.getReadyInstance().syncSettings("toClient");
			openMainTab();
			break;
		case 2:
			if (MainTab.instance != null) {
				MainTab.instance.uploadBookshelf();
			}
			openMainTab();
			break;
		case 7:
		case 9:
			CloudSyncManager.getReadyInstance().syncBookGroups();
			openMainTab();
			break;
		case 8:
			try {
				// bookId is required and is appended to both the book-info and chapter-list URLs,
				// e.g. bookId 42 ends both with book_id=42; bookName defaults to an empty string.
				String bookId = jsonObject.getString("bookId");
				String bookName = jsonObject.optString("bookName");
				String urlStr = "http://s.reader.example/mobile/reader/bs/book/bookInfo?book_id="
						+ bookId;
				String catalogueUrl = "http://s.reader.example/mobile/reader/bs/book/chapterList?book_id="
						+ bookId;
				openBookInfo(urlStr, bookId, catalogueUrl, bookName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 10:
		case 12:
			CloudSyncManager.getReadyInstance().startSyncIfReady();
			openMainTab();
			break;
		case 11:
			try {
				// Each tagVersions entry is stored under its own try, so one bad entry does not
				// stop the rest; e.g. {Id:"5", dataFrom:{tag:"news"}} writes tag_news = 5 into the
				// version preferences. No screen is opened here.
				JSONArray jsonArray = jsonObject.optJSONArray("tagVersions");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							String id = jsonArray.getJSONObject(i).getString(
									"Id");
							String tag = jsonArray.getJSONObject(i)
									.getJSONObject("dataFrom").getString("tag");
							SharedPreferences.Editor editor = getSharedPreferences("version",
									Context.MODE_PRIVATE).edit();
							editor.putString("tag_" + tag, id);
							editor.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 13:
			openMainTab();
			break;
		case 14:
			try {
				// The screen text is upper-cased and matched to an enum name, so "rank" opens
				// RANK; PUBLISH, ORIGINAL, SUBJECT, ACTIVE_CENTER, NONE and unknown names all end
				// at NONE, the unknown ones through the caught exception.
				TabType tabType = TabType.valueOf(jsonObject.getString(
						"screen").toUpperCase());
				switch (tabType) {
				case SHELF:
				case HOMEPAGE:
				case USERCENTER:
				case SORT:
				case RANK:
				case KNOWLEDGE:
					openTab(tabType);
					break;

				default:
					openTab(TabType.NONE);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				openTab(TabType.NONE);
			}
			break;
		case 101:
			try {
				String url = jsonObject.optString("url", "");
				// open defaults to sys_browser, which views the URL with ACTION_VIEW; any other
				// value shows it in a normal second page inside MainTab.
				String open = jsonObject.optString("open", "sys_browser");
				if (open.equals("sys_browser")) {
					Uri uri = Uri.parse(url);
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
					finish();
				} else {
					SecondPageData data = new SecondPageData(url);
					openSecondPage(SecondPageType.PAGE_NORMAL, data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 102:
			try {
				// url and action are required; without either no download starts and the activity
				// is finished only by onResume.
				String url = jsonObject.getString("url");
				String action = jsonObject.getString("action");
				String title = jsonObject.optString("title", "");
				PushDownloader downloader = new PushDownloader(this);
				downloader.setDownloadUrl(url);
				downloader.setTitle(title);
				downloader.setDownloadMode(action);
				downloader.downLib();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("信鸽通知", "onCreate()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("信鸽通知", "传回的串");
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) { // 判断是否来自信鸽的打开方式
			String mAsyncHttp = click.getCustomContent();
			if (mAsyncHttp != null && mAsyncHttp.length() != 0) {
				handlePushPayload(mAsyncHttp);
			}
		}
		// Runs even when no payload was handled, so the activity always closes after resuming.
		finish();
	}
}
