/*
 * Holder for one tab's label and icon resource id; ids not above zero mean no icon.
 */
package cn.velvinor.webview;

class TabItem {
    String text;
    int icon;
    final WebviewBottomBar bar;

    TabItem(WebviewBottomBar webviewBottomBar) {
		this.bar = webviewBottomBar;
	}
	
}
