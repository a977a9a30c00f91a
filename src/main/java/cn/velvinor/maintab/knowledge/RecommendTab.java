/*
 * Supplies the URL for the recommendation web tab and keeps a local copy of its page. getUrl
 * returns the cached page when it exists and, if a network is active, asks a server-side parser
 * for the page through pageLoader with request code 5433. RecommendHandler receives that reply and
 * passes it to cacheResourcesFromJson. That method queues downloads of the page's resources and
 * writes its HTML files under AppStoragePaths.pageCacheDir, so a later getUrl call finds the
 * cached index file.
 */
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

	/**
	 * Static and replaced by each new RecommendTab, so the static cacheResourcesFromJson uses
	 * whichever instance was built last. Before any instance exists the field is null, and the
	 * caught exception makes that method return false.
	 */
	private static DownloadRequestBuilder downloadUtil;
	Context mContext;
	private DownloadManager mDownloadManager;
	private HttpRequester pageLoader;
	private String parserUrl;
	/**
	 * Created with the instance so that the HttpRequester built in the constructor can deliver
	 * replies to it.
	 */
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

	/**
	 * Example: "a?x=1" becomes "a?x=1&" followed by the common query, and "a" becomes "a?"
	 * followed by it.
	 */
	public static String appendParam(Context paramContext, String paramString) {
		String commonQuery = ServiceRequests.buildCommonQuery(paramContext, "");
		if (paramString.contains("?")) {
			return paramString + "&" + commonQuery;
		}

		return paramString + "?" + commonQuery;
	}

	/**
	 * Checks every path taken from the JSON. The joined path is resolved with getCanonicalPath, so
	 * ".", ".." and symlinks are followed before the prefix test. With a base of /c/, "a/../../x"
	 * resolves to /x and is rejected, while "a/b.js" gives /c/a/b.js and passes.
	 */
	private static boolean isInsidePageCacheDir(String relativePath) {
		try {
			String baseDir = String.valueOf(AppStoragePaths.pageCacheDir);
			String basePath = new File(baseDir).getCanonicalPath();
			// Appending the separator makes a sibling such as /c2 fail the prefix test against
			// /c/.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			String targetPath = new File(baseDir + relativePath).getCanonicalPath();
			return targetPath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns true only when flag is 1 and at least one HTML file is written. Resource downloads
	 * are queued before the HTML loop and stay queued even if the method later returns false.
	 */
	public static boolean cacheResourcesFromJson(Context context,
			String paramString) {
		try {
			JSONObject json = new JSONObject(paramString);
			if (json.optInt("flag") == 1) {
				JSONObject result = json
						.getJSONObject("result");
				JSONArray resources = result
						.getJSONArray("resource");
				// This loop has no exit condition. It handles resources until i reaches their
				// count, then handles htmlData and returns from inside the loop.
				for (int i = 0;; i++) {
					if (i >= resources.length()) {
						JSONArray htmlData = result
								.getJSONArray("htmlData");
						boolean cached = false;
						for (int n = 0; n < htmlData.length(); n++) {
							String html = htmlData.getJSONObject(n)
									.getString("html");
							String localPath = htmlData.getJSONObject(n)
									.getString("local");
							// Paths that escape the cache directory are skipped, not treated as
							// errors.
							if (!isInsidePageCacheDir(localPath)) {
								continue;
							}
							boolean written = FileUtils.writeFile(html,
									new StringBuilder(String.valueOf(AppStoragePaths.pageCacheDir)).append(localPath).toString(),
									false);
							// A failed write moves on to the next entry; a single successful write
							// is enough for true.
							if (written) {
								cached = true;
							} else {
								continue;
							}
						}
						return cached;
					} else {
						String resourcePath = resources.getJSONObject(i)
								.getString("local");
						String href = resources.getJSONObject(i)
								.getString("href");
						if (!isInsidePageCacheDir(resourcePath)) {
							continue;
						}
						// Splits at the last slash: "js/a/b.js" gives "js/a/" and "b.js". Without
						// a slash the directory is empty and the name is the whole path, so the
						// two parts always rejoin to resourcePath.
						String resourceDir = resourcePath.substring(0,
								1 + resourcePath.lastIndexOf("/"));
						String resourceName = resourcePath
								.substring(1 + resourcePath.lastIndexOf("/"));
						File localFile = new File(
								new StringBuilder(String.valueOf(AppStoragePaths.pageCacheDir))
										.append(resourcePath).toString());
						// download resources that are neither images nor scripts, and scripts not cached yet
						if ((resourcePath.indexOf("/img/") == -1)
								&& (!resourcePath.endsWith(".js"))
								|| (resourcePath.endsWith(".js")) && (!localFile.exists())) {
							// Because && binds tighter than ||, a missing .js file under /img/ is
							// still fetched, and a non-script path outside /img/ is fetched even
							// when the file already exists.
							downloadUtil
									.setUrl(href)
									.setLocalPath(
											new StringBuilder(String.valueOf(AppStoragePaths.pageCacheDir))
													.append(resourceDir).append(resourceName)
													.toString()).enqueue("downloadImg", false);
						}
					}
				}
			}
		} catch (Exception localException) {
		}
		// Reached when flag is not 1 and on any exception, including missing JSON keys.
		return false;
	}

	@Override
	public void destroy() {
	}

	/**
	 * Identical to getUrl, including its network request.
	 */
	public String getDefaultUrl() {
		return getUrl();
	}

	/**
	 * Fixed addresses that differ only in sid and ref; they never consult the cache.
	 */
	public String getFreeUrl() {
		return "http://s.bookportal.example/mobile/webview/bookIndex?sid=4&v=3&ref=tab_jingxuan_free_";
	}

	public String getNewUrl() {
		return "http://s.bookportal.example/mobile/webview/bookIndex?sid=3&v=3&ref=tab_jingxuan_new_";
	}

	public String getRecommendUrl() {
		return "http://s.bookportal.example/mobile/webview/bookIndex?sid=2&v=3&ref=tab_jingxuan_recomend_";
	}

	/**
	 * Returns the cached index URL when recommand_index.html exists in pageCacheDir, and the
	 * online ranking page otherwise. The parser request below is sent whenever a network is
	 * active, whichever URL is returned.
	 */
	public String getUrl() {
		String url;
		if (new File(new StringBuilder(String.valueOf(AppStoragePaths.pageCacheDir)).append(
				"mobile/webview/bookIndex/recommand_index.html").toString()).exists()) {
			url = AppStoragePaths.recommendIndexUrl;
			// If the cached URL contains this internal data path, the online ranking page is
			// returned at once and no refresh request is sent.
			if (url.contains("/data/data/com.velvinor.reader.ReadingJoy")) {
				return "http://s.bookportal.example/mobile/webview/bookIndex?sid=1&v=3&ref=tab_jingxuan_rank_";
			}
		}else {
		    url =  "http://s.bookportal.example/mobile/webview/bookIndex?sid=1&v=3&ref=tab_jingxuan_rank_";
		}
		if (HttpRequester.getActiveNetwork(this.mContext) != null) {

			// The ranking page URL gets the common query, is encoded, and becomes the url
			// parameter of the parser request; the reply reaches RecommendHandler as message 5433.
			this.parserUrl =  appendParam(this.mContext,"http://s.bookportal.example/mobile/webview/bookIndex?sid=1&v=3&ref=tab_jingxuan_rank_");
			this.parserUrl = FileUtils.encode(this.parserUrl);
			this.parserUrl = "http://s.bookportal.example/mobile/webServer/htmlParser?restypes=img&fileName=recommand_index&url="
					+ this.parserUrl ;
			
			this.pageLoader.request(
					this.parserUrl, 5433);
		} 
		return url;
	}

	@Override
	public boolean shouldOverrideUrl(WebView paramWebView, String paramString) {
		return false;
	}

}
