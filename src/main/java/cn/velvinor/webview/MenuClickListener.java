/*
 * Click handler that builds a new JsMenuPopup from its stored label and function lists on each
 * click and shows it above the bottom bar.
 */
package cn.velvinor.webview;

import android.view.View;

import java.util.ArrayList;

class MenuClickListener implements View.OnClickListener {
    final WebviewBottomBar bar;
    private final ArrayList menuNames;
    private final ArrayList menuFuncs;

    MenuClickListener(WebviewBottomBar bar, ArrayList items, ArrayList jsFuncs) {
		this.bar = bar;
		this.menuNames = items;
		this.menuFuncs = jsFuncs;
	}

    @Override
	public void onClick(View view) {
		final JsMenuPopup  menuPopup = new JsMenuPopup(this,
                bar.context, menuNames, menuFuncs);
		// Gravity 80 with a 50 dp offset rounded to pixels: density 2.0 gives (int)(100 + 0.5) =
		// 100 px, the bar height buildTabs uses. Nothing is shown while the bar has no view.
		if (bar.getView() != null)
			menuPopup.getPopup().showAtLocation(bar.getView(), 80, 0,
					(int) (50.0F * bar.density + 0.5D));
	}
}
