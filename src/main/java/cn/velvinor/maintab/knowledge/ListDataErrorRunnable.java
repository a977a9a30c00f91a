/*
 * Tells the knowledge page that its list load failed with a data error; it does nothing while the
 * tab has no WebView.
 */
package cn.velvinor.maintab.knowledge;

class ListDataErrorRunnable implements Runnable {
    final KnowledgeTab outer;

    ListDataErrorRunnable(KnowledgeTab knowledgeTab) {
        this.outer = knowledgeTab;
    }

    @Override
    public void run() {
        if (this.outer.mWebView != null) {
            this.outer.mWebView.loadUrl("javascript:knowledge_list_fail('dataerror')");
        }
    }
}
