/*
 * Runs on the UI thread after loading: it pushes the newly built rows to the adapter, then
 * dismisses the loading indicator if one exists.
 */
package cn.velvinor.ui.member;

class UpdateShelfViewTask implements Runnable {

    final LoadBookDataThread loader;

    UpdateShelfViewTask(LoadBookDataThread loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.shelfView.updateAdapter();
        if (loader.shelfView.loadingView != null) {
            loader.shelfView.loadingView.dismissLoading();
        }
    }
}
