package cn.velvinor.endpage;

import android.view.View;

/**
 * Holds the fragment and the second constructor string, kept as bookId. EndPageHandler passes a
 * book id there, and the first string is not kept.
 */
class RecommendItemHelper {
    final String bookId;
    final EndPageFragment fragment;
    
    public RecommendItemHelper(EndPageFragment fragment, String name, String bookId) {
        this.fragment = fragment;
        this.bookId = bookId;
    }
    
    /**
     * Each call returns a new listener bound to this helper.
     */
    public View.OnClickListener createClickListener() {
        return new RecommendItemClickListener(this);
    }
}
