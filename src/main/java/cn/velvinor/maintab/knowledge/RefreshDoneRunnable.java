/*
 * Runs on the UI thread after a list refresh and ends the pull-to-refresh state, if the tab has a
 * refresh view.
 */
package cn.velvinor.maintab.knowledge;

class RefreshDoneRunnable implements Runnable {
    final KnowledgeTab outer;

    RefreshDoneRunnable(KnowledgeTab knowledgeTab) {
        this.outer = knowledgeTab;
    }

    @Override
    public void run() {
        if ((this.outer.refreshView != null)) {
            this.outer.refreshView.stopRefresh();
        }
    }
}
