/*
 * SharePopup for one book that returns the title, url and summary it was given and anchors to the
 * shelf fragment's view. Its delete action goes to removeRecommend, which removes the
 * recommendation locally and on the server.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.SharePopup;

class RecommendDeleteDialog extends SharePopup {

    final MemberShelfFragment shelfView;
    private final String title;
    private final String url;
    private final String summary;

    RecommendDeleteDialog(MemberShelfFragment shelfView, Context context, String title, String url, String summary) {
        super(context);
        this.shelfView = shelfView;
        this.title = title;
        this.url = url;
        this.summary = summary;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public View getAnchorView() {
        return shelfView.getView();
    }

    @Override
    public void deleteBook(String bookId) {
        shelfView.removeRecommend(bookId);
    }
}
