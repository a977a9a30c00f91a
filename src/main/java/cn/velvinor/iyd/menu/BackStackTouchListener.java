/*
 * Consumes every touch on the panel's root view. On finger lift, while a fragment tagged
 * TxtReaderCustomBg exists, it calls the owner's finishPage and then pops the activity's fragment
 * back stack.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * 返回栈点击监听：抬起手指时弹出 Fragment
 */
class BackStackTouchListener implements View.OnTouchListener {
    final ReaderCustomBgFragment owner;

    BackStackTouchListener(ReaderCustomBgFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && owner.isCustomBgShowing()) {
            owner.finishPage();
            if (owner.activity != null) {
                owner.activity.getSupportFragmentManager().popBackStack();
            }
        }
        return true;
    }
}
