/*
 * Runs SortManager.mergeSortList on its own thread, using the same list object the caller passed
 * in.
 */
package cn.velvinor.cloud;

import java.util.List;

class SortSyncThread extends Thread {
    final SortManager owner;
    private final List sorts;

    SortSyncThread(SortManager manager, List sortList) {
        this.owner = manager;
        this.sorts = sortList;
    }

    @Override
    public void run() {
        this.owner.mergeSortList(this.sorts);
    }
}
