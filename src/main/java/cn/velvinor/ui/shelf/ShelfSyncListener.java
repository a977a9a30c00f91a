/*
 * Sync button handler: gives the sync manager the current shelf's book list, then calls startSync,
 * which may still stop with a toast.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.cloud.CloudSyncManager;

class ShelfSyncListener implements View.OnClickListener{
	final ShelfFragment shelf;
	
	ShelfSyncListener(ShelfFragment shelf){
		this.shelf = shelf;
	}
	@Override
	public void onClick(View v) {
		CloudSyncManager.getReadyInstance().setBookList(ComBinedBookShelfView.instance.getBookList());
		shelf.startSync();
		
	}
	
	
}
