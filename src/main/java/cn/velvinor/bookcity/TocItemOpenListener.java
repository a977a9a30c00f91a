/*
 * Click handler for a downloaded row. When the host has book info, it opens the item's cmChapterId
 * at the host's book path, then pops "fragment_toc" from the host context, cast to
 * IydBaseActivity. Any exception is printed and skips the remaining steps.
 */
package cn.velvinor.bookcity;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;

class TocItemOpenListener implements android.view.View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (host.bookInfo != null)
            try {
                String bookPath = host.getBookPath(item.bookId);
                host.openChapter(bookPath, host.bookInfo, item.cmChapterId);
                ((IydBaseActivity)host.mContext).popFg("fragment_toc");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
    }

    public TocItemOpenListener(CmChapterList list, TocItem item) {
        host = list;
        this.item = item;
    }

    final CmChapterList host;
    TocItem item;

}
