/*
 * Posted to the main looper by BookListLoadThread2 when the cloud list is null or empty. It puts
 * the message into the shelf's message text, shows the message panel and hides the loading panel.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ErrorMessageRunnable implements Runnable{

    final BookListLoadThread2 loader;
	private final String message ;

	ErrorMessageRunnable(BookListLoadThread2 loader,String message){
        this.loader = loader;
		this.message = message ;
	}

	@Override
	public void run() {
        loader.shelf.messageText.setText(message);
        loader.shelf.messagePanel.setVisibility(View.VISIBLE);
        loader.shelf.loadingPanel.setVisibility(View.GONE);
	}
}
