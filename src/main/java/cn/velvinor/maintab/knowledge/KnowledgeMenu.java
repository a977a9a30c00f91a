/*
 * Right-anchored popup menu for the knowledge tab. Each of its three entries dismisses the tab's
 * current more-menu and then calls one script function in the tab's WebView.
 */
package cn.velvinor.maintab.knowledge;

import android.content.Context;

import cn.velvinor.webview.ListPopupMenu;

import java.util.ArrayList;

class KnowledgeMenu extends ListPopupMenu {
    final KnowledgeTab outer;

    KnowledgeMenu(KnowledgeTab knowledgeTab, Context context, ArrayList items) {
        super(context, items);
        this.outer = knowledgeTab;
    }

    @Override
    public String getLocation() {
        return "right";
    }

    @Override
    public void onItemSelected(int position) {
        // Positions follow the order in which KnowledgeTab.showMoreMenu adds the labels: 0 calls
        // writeKnowledge, 1 calls attention and 2 calls cancelAttention. Any other position does
        // nothing and leaves the popup open.
        switch (position) {
            default: {
                return;
            }
            case 0: {
                // The popup is closed through the tab's moreMenu field, which showMoreMenu sets to
                // this menu before showing it.
                this.outer.moreMenu.getPopup().dismiss();
                this.outer.mWebView.loadUrl("javascript:writeKnowledge()");
                return;
            }
            case 1: {
                this.outer.moreMenu.getPopup().dismiss();
                this.outer.mWebView.loadUrl("javascript:attention()");
                return;
            }
            case 2: {
                this.outer.moreMenu.getPopup().dismiss();
                this.outer.mWebView.loadUrl("javascript:cancelAttention()");
                return;
            }

        }
    }
}
