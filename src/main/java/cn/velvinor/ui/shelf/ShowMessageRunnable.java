/*
 * Switches CombinedListViewShelf to its message state, the reverse of ShowContentRunnable. It sets
 * and shows the message, then hides the loading panel, content view and footer bar.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ShowMessageRunnable implements Runnable{

    final CombinedListViewShelf shelf;
    private final String message ;

    ShowMessageRunnable(CombinedListViewShelf shelf, String message){
        this.shelf = shelf;
        this.message = message ;
    }

	@Override
	public void run() {
        shelf.messageText.setText(message);
        shelf.messagePanel.setVisibility(View.VISIBLE);
        shelf.loadingPanel.setVisibility(View.GONE);
        shelf.contentView.setVisibility(View.GONE);
        shelf.footerBar.setVisibility(View.GONE);
	}
}
