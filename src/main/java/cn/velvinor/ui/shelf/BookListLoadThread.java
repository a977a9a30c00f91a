/*
 * Background thread that loads the limited shelf book list and hands it to the owner's handler in
 * a message whose what is 1.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

import java.util.List;

class  BookListLoadThread extends Thread {

    final CombinedLastReadListViewShelf owner;
    BookListLoadThread(CombinedLastReadListViewShelf arg1) {
        super();
        owner = arg1;
    }

    public void run() {
        
        // Runs off the UI thread; the list reaches the owner only through the message.
        List list = ShelfHelper.getShelfBooksLimited(owner.mContext);
        
        Message msg = new Message();
        msg.what = 1;
        msg.obj = list;
        ((owner).mHandler).sendMessage(msg);
    }

}
