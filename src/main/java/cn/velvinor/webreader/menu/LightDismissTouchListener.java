/*
 * Closes the light panel when a touch is released (action 1 is ACTION_UP) on its root view,
 * provided the fragment tagged "fragment_reader_light" is still present; every touch is consumed
 * either way.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class LightDismissTouchListener implements View.OnTouchListener
{
    final ReaderLightFragment fragment;

    LightDismissTouchListener(ReaderLightFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if(event.getAction() == 1 && this.fragment.activity.isFragmentExist("fragment_reader_light")) {
            this.fragment.dismissMenu();
        }

        return true;
    }
}
