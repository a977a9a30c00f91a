/*
 * Tells the knowledge page that its list load failed with a network error; it does nothing while
 * the tab has no WebView.
 */
package cn.velvinor.maintab.knowledge;

class ListNetErrorRunnable implements Runnable {
    final KnowledgeTab outer;

    ListNetErrorRunnable(KnowledgeTab knowledgeTab) {
        this.outer = knowledgeTab;
    }

    @Override
    public void run() {
        if (this.outer.mWebView != null) {
            this.outer.mWebView.loadUrl("javascript:knowledge_list_fail('neterror')");
        }
    }
}
