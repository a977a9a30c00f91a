/*
 * Popup menu whose selections run JavaScript through the bar's bridge, with jsFuncs kept parallel
 * to the labels.
 */
package cn.velvinor.webview;

import android.content.Context;

import java.util.ArrayList;

/**
 * popup menu，js回调调用
 */

class JsMenuPopup extends ListPopupMenu {
	final MenuClickListener menuClick;
	private final ArrayList jsFuncs;

    JsMenuPopup(MenuClickListener menuClick,Context context, ArrayList lb, ArrayList jsFuncs) {
		super(context,lb);
		this.menuClick = menuClick;
		this.jsFuncs = jsFuncs;
	}
	@Override
	public void onItemSelected(int position){
		// Position 1 with jsFuncs ["a","b"] loads "javascript:b()"; a position beyond jsFuncs
		// throws.
		String url = "javascript:"+(String)jsFuncs.get(position)+"()";
		menuClick.bar.bridge.loadJavascript(url);
	}

}
