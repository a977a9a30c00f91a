/*
 * Any touch on the settings root closes the reader popups, pops the host back stack when a
 * fragment manager exists, and is consumed.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class SettingsTouchListener implements View.OnTouchListener {

    final ReaderSettingsFragment fragment;
    
    SettingsTouchListener(ReaderSettingsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.closeMenuPanel();
        if (fragment.getHostFragmentManager() != null){
             fragment.getHostFragmentManager().popBackStack();
        }
        return true;
    }

}
