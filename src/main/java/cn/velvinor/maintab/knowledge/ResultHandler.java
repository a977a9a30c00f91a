/*
 * Handles replies from the tab's HttpRequester by the tag passed to request: 1 for scores, 0 for
 * categories and 5441 for read statistics. arg1 equal to 1 marks success. Any exception is logged
 * and dropped.
 */
package cn.velvinor.maintab.knowledge;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.provider.sync.FeedStore;

import java.util.List;

class ResultHandler extends Handler {
    final KnowledgeTab outer;

    ResultHandler(KnowledgeTab knowledgeTab) {
        super();
        this.outer = knowledgeTab;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                default: {
                    break;
                }
                case 1: {
                    // On success, passes every pending id to the presenter and then drops the
                    // first one. Example: after scoring A and then B, the first reply reports [A,
                    // B] and leaves [B].
                    if (msg.arg1 == 1) {
                        if (this.outer.currentPage != null) {
                            this.outer.currentPage.onListLoaded(this.outer.pendingRateIds);
                        }
                        this.outer.pendingRateIds.remove(0);
                    }
                    break;
                }
                case 5441: {
                    // A statistics reply changes nothing, whether it succeeded or not.
                    if (msg.arg1 != 1) {
                        Object obj = msg.obj;
                        return;
                    }
                    break;
                }
                case 0: {
                    // Category JSON replaces the local tags through FeedStore; a parse error gives
                    // a partial or empty list.
                    if ((msg.arg1 == 1) && (msg.obj != null)) {
                        List list = this.outer.parseCategories(msg.obj.toString());
                        FeedStore.getInstance().saveLocalTags(list);
                    }
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
