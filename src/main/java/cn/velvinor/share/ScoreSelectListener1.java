/*
 * Sets the fragment's score to 1 on click, then redraws the stars from that shared score field.
 */
package cn.velvinor.share;

import android.view.View;

class ScoreSelectListener1 implements View.OnClickListener {
    final ShareFragment fragment;

    ScoreSelectListener1(ShareFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        fragment.score = 1;
        fragment.setScoreStars(fragment.score);
    }
}
