/*
 * Adapter observer for LinearLayoutForListView: each data change posts a ListRefreshRunnable to
 * the given handler, so rows are rebuilt from listAdapter on that handler's thread.
 */
package cn.velvinor.bookcity;

import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;

class ListDataObserver extends DataSetObserver {

    private final Handler handler;
    final LinearLayoutForListView listView;

    @Override
    public void onChanged() {
        handler.post(new ListRefreshRunnable(this, listeners));
    }

    private final View.OnClickListener[] listeners;

    ListDataObserver(LinearLayoutForListView linearlayoutforlistview, Handler handler1, View.OnClickListener aonclicklistener[]) {
        listView = linearlayoutforlistview;
        handler = handler1;
        listeners = aonclicklistener;
    }
}
