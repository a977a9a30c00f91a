/*
 * Closes the reader menu when a touch is released (action 1 is ACTION_UP) on its root view, only
 * while the fragment tagged "fragment_web_reader_menu" exists; all touches are consumed.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuDismissTouchListener implements View.OnTouchListener
{
    final ReaderMenuFragment menuFragment;

    MenuDismissTouchListener(ReaderMenuFragment fragment)
    {
        this.menuFragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if(event.getAction() == 1 && this.menuFragment.activity.isFragmentExist("fragment_web_reader_menu")) {
            this.menuFragment.closeMenuPanel();
        }

        return true;
    }
}
