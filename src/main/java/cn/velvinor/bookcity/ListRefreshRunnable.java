/*
 * Rebuilds the layout's children from listAdapter. Old views are removed, each row is created with
 * no recycled view or parent, and row i gets listeners[i]. The listener array's length caps the
 * rows actually added: with 4 items and 2 listeners, only rows 0 and 1 appear.
 */
package cn.velvinor.bookcity;

import android.view.View;

class ListRefreshRunnable implements Runnable {

    @Override
    public void run() {
        observer.listView.removeAllViews();
        int count =observer.listView.listAdapter.getCount();
        int i = 0;
        for (i = 0; i < count; i++) {
        	
            View view = observer.listView.listAdapter.getView(i, null, null);
            if (i >= 0 && i < listeners.length) {
                view.setOnClickListener(listeners[i]);
                observer.listView.addView(view, i);
            }
            
        }
        
    }
    private final View.OnClickListener[] listeners;
    final ListDataObserver observer;

    ListRefreshRunnable(ListDataObserver listdataobserver, View.OnClickListener aonclicklistener[]) {
        observer = listdataobserver;
        listeners = aonclicklistener;
    }
}
