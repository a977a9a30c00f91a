package cn.velvinor.maintab.knowledge;

import android.content.Context;
import android.webkit.WebView;

/**
 * The plain web tabs of MainTabView (modes 2 to 5): a fixed page per mode, no own messages.
 */
public class TabWebViewClient implements TabWebViewListener {

	private final int mode;
	private final Context mContext;

	public TabWebViewClient(int mode, Context context) {
		this.mode = mode;
		this.mContext = context;
	}

	public String getUrl() {
		switch (mode) {
		case 2:
			return "http://s.bookportal.example/mobile/webview/search?v=3&ref=tab_search_";
		case 3:
			return "http://s.bookportal.example/mobile/webview/sortList?v=3&ref=tab_fenlei_";
		case 4:
			return "http://s.bookportal.example/mobile/webview/my?v=3&ref=tab_my_";
		case 5:
			return "http://s.bookportal.example/mobile/webview/freeRead?v=3&ref=tab_free_";
		default:
			return "";
		}
	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String message) {
		return false;
	}

	@Override
	public void destroy() {
	}
}
