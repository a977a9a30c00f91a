/*
 * Confirmation dialog for deleting one knowledge item: when the user confirms, it calls the page's
 * delCollect script in the tab's WebView, passing the id captured at construction.
 */
package cn.velvinor.maintab.knowledge;

import android.content.Context;

import cn.velvinor.ui.ConfirmDialog;

class DeleteConfirmDialog extends ConfirmDialog {
    final KnowledgeTab outer;
    private final String knowledgeId;

    DeleteConfirmDialog(KnowledgeTab knowledgeTab, Context context,
            String knowledgeId) {
        super(context);
        this.outer = knowledgeTab;
        this.knowledgeId = knowledgeId;
    }

    @Override
    public void onConfirm() {
        outer.mWebView.loadUrl((new StringBuilder("javascript:delCollect('"))
                .append(this.knowledgeId).append("')").toString());
    }
}
