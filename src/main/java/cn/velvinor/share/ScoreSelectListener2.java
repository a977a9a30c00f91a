/*
 * Sets the fragment's score to 2 on click, then redraws the stars from that shared score field.
 */
package cn.velvinor.share;

import android.view.View;

class ScoreSelectListener2 implements View.OnClickListener {
    final ShareFragment fragment;

    ScoreSelectListener2(ShareFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        fragment.score = 2;
        fragment.setScoreStars(fragment.score);
    }
}
