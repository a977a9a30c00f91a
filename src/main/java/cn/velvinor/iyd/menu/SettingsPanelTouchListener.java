package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attached to panelLayout. It blocks every event, moves included, not only taps.
 */
class SettingsPanelTouchListener implements View.OnTouchListener
{
    SettingsPanelTouchListener(ReaderSettingsFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }

    final ReaderSettingsFragment settingsFragment;

    // Consumes touches so they do not reach the dismissing root view.
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }
}
