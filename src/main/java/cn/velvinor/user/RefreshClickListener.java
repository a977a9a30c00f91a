/*
 * Spins the refresh icon with the refresh animation when the refresh button is tapped, and starts
 * a RefreshDelayThread that later messages UserView's handler.
 */
package cn.velvinor.user;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class RefreshClickListener implements View.OnClickListener {
    final UserView owner;

    RefreshClickListener(UserView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        Animation anim = AnimationUtils.loadAnimation(this.owner.context, R.anim.refresh);
        this.owner.refreshIcon.startAnimation(anim);
        new RefreshDelayThread(this).start();
    }
}
