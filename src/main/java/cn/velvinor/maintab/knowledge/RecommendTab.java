package cn.velvinor.maintab.knowledge;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.tabview.util.DownloadRequestBuilder;

import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendTab implements TabWebViewListener {

	private static DownloadRequestBuilder downloadUtil;
	Context mContext;
	private DownloadManager mDownloadManager;
	private HttpRequester pageLoader;
	private String parserUrl;
	private Handler handler = new RecommendHandler(this);

	public RecommendTab(Context paramContext) {
		this.mContext = paramContext;
		this.pageLoader = new HttpRequester(this.mContext, this.handler);
		downloadInit();
	}

	private void downloadInit() {
		this.mDownloadManager = new DownloadManager(this.mContext
				.getContentResolver(), this.mContext.getPackageName());
		downloadUtil = new DownloadRequestBuilder(this.mDownloadManager);
	}

	public static String appendParam(Context paramContext, String paramString) {
		String str = ServiceRequests.buildCommonQuery(paramContext, "");
		if (paramString.contains("?")) {
			return paramString + "&" + str;
		}

		return paramString + "?" + str;
	}

	private static boolean isInsidePageCacheDir(String relativePath) {
		try {
			String baseDir = String.valueOf(AppStoragePaths.pageCacheDir);
			String basePath = new File(baseDir).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			String targetPath = new File(baseDir + relativePath).getCanonicalPath();
			return targetPath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean cacheResourcesFromJson(Context context,
			String paramString) {
		try {
			JSONObject localJSONObject1 = new JSONObject(paramString);
			if (localJSONObject1.optInt("flag") == 1) {
				JSONObject localJSONObject2 = localJSONObject1
						.getJSONObject("result");
				JSONArray localJSONArray1 = localJSONObject2
						.getJSONArray("resource");
				for (int i = 0;; i++) {
					if (i >= localJSONArray1.length()) {
						JSONArray localJSONArray2 = localJSONObject2
								.getJSONArray("htmlData");
						boolean cached = false;
						for (int n = 0; n < localJSONArray2.length(); n++) {
							String str1 = localJSONArray2.getJSONObject(n)
									.getString("html");
							String str2 = localJSONArray2.getJSONObject(n)
									.getString("local");
							if (!isInsidePageCacheDir(str2)) {
								continue;
							}
							boolean bool = FileUtils.writeFile(str1,
									new StringBuilder(String.valueOf(AppStoragePaths.pageCacheDir)).append(str2).toString(),
									false);
							if (bool) {
								cached = true;
							} else {
								continue;
							}
						}
						return cached;
					} else {
						String str3 = localJSONArray1.getJSONObject(i)
								.getString("local");
						String str4 = localJSONArray1.getJSONObject(i)
								.getString("href");
						if (!isInsidePageCacheDir(str3)) {
							continue;
						}
						String str5 = str3.substring(0,
								1 + str3.lastIndexOf("/"));
						String str6 = str3
								.substring(1 + str3.lastIndexOf("/"));
						File localFile = new File(
								new StringBuilder(String.valueOf(AppStoragePaths.pageCacheDir))
										.append(str3).toString());
						// download resources that are neither images nor scripts, and scripts not cached yet
						if ((str3.indexOf("/img/") == -1)
								&& (!str3.endsWith(".js"))
								|| (str3.endsWith(".js")) && (!localFile.exists())) {
							downloadUtil
									.setUrl(str4)
									.setLocalPath(
											new StringBuilder(String.valueOf(AppStoragePaths.pageCacheDir))
													.append(str5).append(str6)
													.toString()).enqueue("downloadImg", false);
						}
					}
				}
			}
		} catch (Exception localException) {
		}
		return false;
	}

	@Override
	public void destroy() {
	}

	public String getDefaultUrl() {
		return getUrl();
	}

	public String getFreeUrl() {
		return "http://s.bookportal.example/mobile/webview/bookIndex?sid=4&v=3&ref=tab_jingxuan_free_";
	}

	public String getNewUrl() {
		return "http://s.bookportal.example/mobile/webview/bookIndex?sid=3&v=3&ref=tab_jingxuan_new_";
	}

	public String getRecommendUrl() {
		return "http://s.bookportal.example/mobile/webview/bookIndex?sid=2&v=3&ref=tab_jingxuan_recomend_";
	}

	public String getUrl() {
		String str;
		if (new File(new StringBuilder(String.valueOf(AppStoragePaths.pageCacheDir)).append(
				"mobile/webview/bookIndex/recommand_index.html").toString()).exists()) {
			str = AppStoragePaths.recommendIndexUrl;
			if (str.contains("/data/data/com.velvinor.reader.ReadingJoy")) {
				return "http://s.bookportal.example/mobile/webview/bookIndex?sid=1&v=3&ref=tab_jingxuan_rank_";
			}
		}else {
		    str =  "http://s.bookportal.example/mobile/webview/bookIndex?sid=1&v=3&ref=tab_jingxuan_rank_";
		}
		if (HttpRequester.getActiveNetwork(this.mContext) != null) {

			this.parserUrl =  appendParam(this.mContext,"http://s.bookportal.example/mobile/webview/bookIndex?sid=1&v=3&ref=tab_jingxuan_rank_");
			this.parserUrl = FileUtils.encode(this.parserUrl);
			this.parserUrl = "http://s.bookportal.example/mobile/webServer/htmlParser?restypes=img&fileName=recommand_index&url="
					+ this.parserUrl ;
			
			this.pageLoader.request(
					this.parserUrl, 5433);
		} 
		return str;
	}

	@Override
	public boolean shouldOverrideUrl(WebView paramWebView, String paramString) {
		return false;
	}

}
