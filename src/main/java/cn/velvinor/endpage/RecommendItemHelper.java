package cn.velvinor.endpage;

import android.view.View;

/**
 * Holds the fragment and the second constructor string, kept as bookName. EndPageHandler passes a
 * book id there, and the first string is not kept.
 */
class RecommendItemHelper {
    final String bookName;
    final EndPageFragment fragment;
    
    public RecommendItemHelper(EndPageFragment fragment, String paramString1, String paramString2) {
        this.fragment = fragment;
        this.bookName = paramString2;
    }
    
    /**
     * Each call returns a new listener bound to this helper.
     */
    public View.OnClickListener createClickListener() {
        return new RecommendItemClickListener(this);
    }
}
