/*
 * Sets the fragment's score to 4 on click, then redraws the stars from that shared score field.
 */
package cn.velvinor.share;

import android.view.View;

class ScoreSelectListener4 implements View.OnClickListener {
    final ShareFragment fragment;

    ScoreSelectListener4(ShareFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        fragment.score = 4;
        fragment.setScoreStars(fragment.score);
    }
}
