/*
 * Stores theme index 0 on click and refreshes the theme buttons, so only the day button shows as
 * selected.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderConfig;

class ThemeDayClickListener implements View.OnClickListener
{
    ThemeDayClickListener(ReaderSettingsFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }

    final ReaderSettingsFragment settingsFragment;

    @Override
    public void onClick(View view)
    {
       ReaderConfig.setThemeIndex(0);
       settingsFragment.updateThemeSelection();
    }

}
