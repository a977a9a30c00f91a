/*
 * Forwards a tap on the send-book hint to whichever shelf exists; both are checked because
 * setupShelf creates only one.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ShelfRefreshListener implements View.OnClickListener{
	final ShelfFragment shelf;
	
	ShelfRefreshListener(ShelfFragment shelf){
		this.shelf = shelf;
	}
	
	@Override
	public void onClick(View v) {
		
		if(shelf.gridShelf != null){
			shelf.gridShelf.onSendHintClick();
		}
		if(shelf.listShelf != null){
			shelf.listShelf.onSendHintClick();
		}
	}
	
	
}
