/*
 * Sets the fragment's score to 3 on click, then redraws the stars from that shared score field.
 */
package cn.velvinor.share;

import android.view.View;

class ScoreSelectListener3 implements View.OnClickListener {
    final ShareFragment fragment;

    ScoreSelectListener3(ShareFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        fragment.score = 3;
        fragment.setScoreStars(fragment.score);
    }
}
