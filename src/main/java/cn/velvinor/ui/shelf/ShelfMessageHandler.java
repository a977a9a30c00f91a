/*
 * When what is 1 and obj is not null, replaces the contents of GridViewShelf.bookList with the
 * delivered list and calls refreshShelf. A null obj keeps the old list, and any other code is
 * ignored.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ShelfMessageHandler extends Handler {
    final GridViewShelf shelf;

    ShelfMessageHandler(GridViewShelf shelf){
        this.shelf = shelf;
    }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
           case 1:{
             if (msg.obj != null) {
                 shelf.bookList.clear();
                 shelf.bookList.addAll((List) msg.obj);
                 shelf.refreshShelf();
             }
             break;
           }
           default:
               break;
		}
	}
}
