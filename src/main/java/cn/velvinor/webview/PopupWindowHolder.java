/*
 * PopupWindow that keeps a reference to its owning PopupWebViewBase; the constructor arguments
 * pass straight to PopupWindow.
 */
package cn.velvinor.webview;

import android.view.View;
import android.widget.PopupWindow;

class PopupWindowHolder extends PopupWindow {
    final PopupWebViewBase owner;

    PopupWindowHolder(PopupWebViewBase owner, View popupWindow, int width,
	    int height, boolean b) {
	super(popupWindow, width, height, b);
	this.owner = owner;
    }
}
