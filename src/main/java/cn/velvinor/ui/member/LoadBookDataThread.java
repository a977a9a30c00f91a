/*
 * Runs loadBookData off the UI thread, then posts UpdateShelfViewTask so the adapter is updated on
 * the UI thread.
 */
package cn.velvinor.ui.member;

class LoadBookDataThread extends Thread {

    final MemberShelfFragment shelfView;

    LoadBookDataThread(MemberShelfFragment shelfView) {
        this.shelfView = shelfView;
    }

    @Override
    public void run() {
        shelfView.loadBookData();
        shelfView.postToUiThread(new UpdateShelfViewTask(this));
        super.run();
    }
}
