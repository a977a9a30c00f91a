/*
 * Runs refreshShelf on the fragment held by its CheckFirstRunThread; it is posted to the UI thread
 * because refreshShelf changes views.
 */
package cn.velvinor.ui.member;

class RefreshShelfTask implements Runnable {

    final CheckFirstRunThread checker;

    RefreshShelfTask(CheckFirstRunThread checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.shelfView.refreshShelf();
    }
}
