/*
 * Tells the knowledge page that loading more items failed with a data error; it does nothing while
 * the tab has no WebView.
 */
package cn.velvinor.maintab.knowledge;

class MoreDataErrorRunnable implements Runnable {
    final KnowledgeTab outer;

    MoreDataErrorRunnable(KnowledgeTab knowledgeTab) {
        this.outer = knowledgeTab;
    }

    @Override
    public void run() {
        if (this.outer.mWebView != null) {
            this.outer.mWebView.loadUrl("javascript:knowledge_list_more_fail('dataerror')");
        }
    }
}
