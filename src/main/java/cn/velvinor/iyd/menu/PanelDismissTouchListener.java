/*
 * Closes the settings panel on a finger-up touch while a fragment tagged TxtReaderMore exists.
 * finishPage runs first, then the top back-stack entry is popped if an activity is attached. Every
 * touch is consumed, whether or not the panel closes.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class PanelDismissTouchListener implements View.OnTouchListener
{
    PanelDismissTouchListener(ReaderSettingsFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }

    final ReaderSettingsFragment settingsFragment;

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (settingsFragment.isMoreMenuShown())
            {
                settingsFragment.finishPage();
                if (settingsFragment.activity != null)
                {
                    settingsFragment.activity
						.getSupportFragmentManager().popBackStack();
                }
            }
        }

        return true;
    }
}
