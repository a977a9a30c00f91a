/*
 * Receives news_action broadcasts for the knowledge tab and routes them by the flag extra to the
 * tab: a new user logo, an item count update, a tag update or a score for an item.
 */
package cn.velvinor.maintab.knowledge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

class NewsReceiver extends BroadcastReceiver {
    final KnowledgeTab outer;

    NewsReceiver(KnowledgeTab knowledgeTab) {
        super();
        this.outer = knowledgeTab;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that carry no extras are ignored.
        if (intent.getAction().equals("android.intent.action.news_action")) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            String event = extras.getString("flag");
            if ("update_user_logo".equals(event)) {
                String logoUrl = extras.getString("url");
                this.outer.onUserLogoChanged(logoUrl);
            } else if ("dyn_news_item_num".equals(event)) {
                // Passes a one-element list holding the item id to the current presenter and
                // returns, so this case never reaches the score check below.
                String krId = extras.getString("krid");

                ArrayList arrayList = new ArrayList();
                arrayList.add(krId);
                if (this.outer.currentPage != null) {
                    this.outer.currentPage.onListLoaded(arrayList);
                    return;
                }
                return;
            } else if ("update_news_tag".equals(event)) {
                // After the category sync, control falls through to the score check, which this
                // flag does not match.
                this.outer.syncCategories();
            }
            // This check is not part of the else-if chain above; only update_mark_grade reaches
            // submitScore.
            if ("update_mark_grade".equals(event)) {
                String krId = extras.getString("krid");
                String score = extras.getString("score");
                this.outer.submitScore(krId, score);
                return;
            }
        }
        return;
    }
}
