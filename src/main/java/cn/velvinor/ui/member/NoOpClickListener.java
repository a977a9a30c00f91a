/*
 * Click listener that does nothing; attaching it makes the view consume taps.
 */
package cn.velvinor.ui.member;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final MemberShelfAdapter owner;

    NoOpClickListener(MemberShelfAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

    }
}
