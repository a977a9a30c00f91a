/*
 * Any touch on the view dismisses the menu. It closes the reader panel, pops the host back stack
 * when a fragment manager exists, and consumes the event.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchListener2 implements View.OnTouchListener {

    final MenuFragment owner;
    
    MenuTouchListener2(MenuFragment owner){
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.closeMenuPanel();
        if (owner.getHostFragmentManager() != null){
            owner.getHostFragmentManager().popBackStack();
        }
        return true;
    }
}
