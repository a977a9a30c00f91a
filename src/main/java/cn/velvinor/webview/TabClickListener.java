/*
 * Click handler bound to one tab that passes its fixed position to the bar's onTabClicked.
 */
package cn.velvinor.webview;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final WebviewBottomBar bar;
    private final int position;

    TabClickListener(WebviewBottomBar bar, int index) {
		this.bar = bar;
		this.position = index ;
	}

    @Override
	public void onClick(View view) {
		bar.onTabClicked(this.position);
	}
}
