/*
 * Click handler for a row not yet downloaded; it hands its TocItem to the host's downloadChapter.
 */
package cn.velvinor.bookcity;

import android.view.View;

class TocItemClickListener implements android.view.View.OnClickListener {

    @Override
    public void onClick(View view) {
        host.downloadChapter(item);
    }
    
    public TocItemClickListener(CmChapterList list, TocItem item) {
        host = list;
        this.item = item;
    }

    final CmChapterList host;
    TocItem item;

}
