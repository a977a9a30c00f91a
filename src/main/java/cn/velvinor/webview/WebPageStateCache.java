/*
 * Process-wide store of per-page state, keyed by page name or URL, where each page holds string
 * entries. Values put with putValue act as pending JavaScript snippets that refreshView runs once
 * and removes. If the page's refreshFlag is set instead, the view is reloaded and the flag is
 * cleared.
 */
package cn.velvinor.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.velvinor.app.AppStoragePaths;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebPageStateCache {
	private static WebPageStateCache instance = null;
	private Map pageStates = new HashMap();

	/**
	 * Created lazily on the first call and shared afterwards.
	 */
	public static WebPageStateCache getInstance() {
		if (instance == null) {
			instance = new WebPageStateCache();
		}
		return instance;
	}

	/**
	 * Returns "" when the page has no state, but null when the page exists without that key.
	 */
	public String getCachedValue(String pageName, String key) {
	    Map state = (Map) pageStates.get(pageName);
	    String res = "";
	    if (state != null) {
		res = (String) state.get(key);
	    }
	    return res;
	}

	public void refreshView(WebView view, String url) {
		if (view != null) {
			// Four local file URLs are swapped for their remote page URLs, so they share the state
			// stored under the remote URL.
			if (AppStoragePaths.attentionFileUrl.contentEquals(url)) {
				url = "http://s.bookapp.example/mobile/reader/bs/knowledge/attention";
			} else if (AppStoragePaths.collectFileUrl.contentEquals(url)) {
				url = "http://s.bookapp.example/mobile/reader/bs/knowledge/collect";
			} else if (AppStoragePaths.latestFileUrl.contentEquals(url)) {
				url = "http://s.bookapp.example/mobile/reader/bs/knowledge/latest";
			} else if (AppStoragePaths.hotFileUrl.contentEquals(url)) {
				url = "http://s.bookapp.example/mobile/reader/bs/knowledge/hotRank";
			}
			Map state = (Map) pageStates.get(url);
	
			if (state != null) {
				// A set refresh flag wins: the page reloads and pending snippets stay for a later
				// call.
				if (consumeRefreshFlag(url)) {
					view.reload();
				} else {
					Iterator it = state.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry ent = (Map.Entry) it.next();
						String val = (String) ent.getValue();
						// Each entry is removed through the iterator before it runs, so every
						// snippet runs only once.
						it.remove();
						view.loadUrl("javascript:" + val);
					}
				}
			}
			
		}
	}

	/**
	 * True only for the value "true"; reading it also clears it, so a second call returns false.
	 */
	public boolean consumeRefreshFlag(String pageName) {
		Map state = (Map) pageStates.get(pageName);
		if (state != null) {
			String flag = (String) state.get("refreshFlag");
			if ((flag != null) && flag.contentEquals("true")) {
				setRefreshFlag(pageName, false);
				return true;
			}
		}
		return false;
	}

	public void setRefreshFlag(String pageName, boolean refreshBook) {
		// Empty or null names are ignored; false removes the entry rather than storing "false".
		if (!TextUtils.isEmpty(pageName)) {
			Map state = (Map) pageStates.get(pageName);
			if (state == null) {
				state = new HashMap();
				pageStates.put(pageName, state);
			}
			if (refreshBook) {
				state.put("refreshFlag", "true");
			} else {
				state.remove("refreshFlag");
			}
		}
	}
	
	/**
	 * Unlike setRefreshFlag, an empty name is stored as a key.
	 */
	public void putValue(String pageName, String key, String value) {
	    Map state = (Map) pageStates.get(pageName);
	    if (state == null) {
		state = new HashMap();
		pageStates.put(pageName, state);
	    }
	    state.put(key, value);
	}
}
