/*
 * Sets the rating to five when its view is clicked and redraws all five star images to match.
 */
package cn.velvinor.share;

import android.view.View;

class ScoreFiveClickListener implements View.OnClickListener {
    final ShareFragment owner;

    ScoreFiveClickListener(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.score = 5;
        this.owner.setScoreStars(this.owner.score);
    }
}
