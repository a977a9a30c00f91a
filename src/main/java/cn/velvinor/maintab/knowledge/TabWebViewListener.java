package cn.velvinor.maintab.knowledge;

import android.webkit.WebView;

/**
 * The page shown in MainTabView: it may take a bridge message before the common dispatch
 * (returning true when it handled it), and is destroyed when another page replaces it.
 */
public interface TabWebViewListener {

	boolean shouldOverrideUrl(WebView view, String message);

	void destroy();
}
