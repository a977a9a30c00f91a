/*
 * Background thread that shows the shelf's loading dialog if one is set, loads the shelf items,
 * and hands them to the shelf handler as message 1.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

import java.util.List;

class LoadShelfThread extends Thread {
	final CombinedGridViewShelf shelf;

	LoadShelfThread(CombinedGridViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void run() {
		if (shelf.loadingDialog != null) {
			shelf.loadingDialog.show();
		}

		List items = shelf.loadItems();
		Message msg = new Message();
		msg.what = 1;
		msg.obj = items;
		shelf.mHandler.sendMessage(msg);
	}
}
