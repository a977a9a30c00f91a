/*
 * Adapter observer for LinearLayoutForListView: each data change posts a LinearRefreshRunnable to
 * the given handler, so rows are rebuilt on that handler's thread, with click listeners assigned
 * by index.
 */
package cn.velvinor.bookcity;

import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;

class LinearDataObserver extends DataSetObserver {

    private final Handler handler;
    final LinearLayoutForListView listView;

    @Override
    public void onChanged() {
        handler.post(new LinearRefreshRunnable(this, listeners));
    }

    private final View.OnClickListener[] listeners;

    LinearDataObserver(LinearLayoutForListView linearlayoutforlistview, Handler handler1, View.OnClickListener aonclicklistener[]) {
        listView = linearlayoutforlistview;
        handler = handler1;
        listeners = aonclicklistener;
    }
}
