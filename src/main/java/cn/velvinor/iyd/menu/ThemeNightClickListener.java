/*
 * Stores theme index 1 on click and refreshes the theme buttons, so only the night button shows as
 * selected.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderConfig;

class ThemeNightClickListener implements View.OnClickListener
{
    ThemeNightClickListener(ReaderSettingsFragment panel)
    {
        this.settingsFragment = panel;
    }

    final ReaderSettingsFragment settingsFragment;

    @Override
    public void onClick(View view)
    {
     ReaderConfig.setThemeIndex(1);
	 settingsFragment.updateThemeSelection();
    }

}
