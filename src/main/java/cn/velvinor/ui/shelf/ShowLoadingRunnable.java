/*
 * Posted to the main looper by BookListLoadThread2 when cloud books exist; it hides the message
 * panel and shows the loading panel.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ShowLoadingRunnable implements Runnable{
    final BookListLoadThread2 loader;

    ShowLoadingRunnable(BookListLoadThread2 loader){
        this.loader = loader;
    }

	@Override
	public void run() {
        loader.shelf.messagePanel.setVisibility(View.GONE);
        loader.shelf.loadingPanel.setVisibility(View.VISIBLE);
	}
}
