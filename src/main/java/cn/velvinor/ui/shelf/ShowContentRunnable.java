/*
 * Switches CombinedListViewShelf to its content state. It shows the loading panel with 7dp of
 * horizontal padding converted to pixels, hides the message panel, and shows the content view and
 * the footer bar.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.pullview.DensityUtil;

class ShowContentRunnable implements Runnable{

    final CombinedListViewShelf shelf;

    ShowContentRunnable(CombinedListViewShelf shelf){
        this.shelf = shelf;
    }

	@Override
	public void run() {
        shelf.loadingPanel.setVisibility(View.VISIBLE);
        shelf.loadingPanel.setPadding(DensityUtil.dipToPx(ReadingJoyApp.iydSysApp,7.0F), 0, DensityUtil.dipToPx(ReadingJoyApp.iydSysApp,7.0F), 0);

        shelf.messagePanel.setVisibility(View.GONE);
        shelf.contentView.setVisibility(View.VISIBLE);
        shelf.footerBar.setVisibility(View.VISIBLE);
	}
}
